/*
 * Creates the app folders, counts the stored stickers, and either builds the three tabs at once or
 * first downloads the default number of stickers into the empty database. While online, the tabs
 * appear only in the download callback; offline, they appear at once. The tabs are fragments made
 * by a FragmentPagerAdapter in a fixed order: New, Most shared, Categories.
 */
package com.talritec.bangla_sticker.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.talritec.bangla_sticker.Database.StickerDataAccessClass;
import com.talritec.bangla_sticker.Fragments.CategoryFragment;
import com.talritec.bangla_sticker.Fragments.NotunFragment;
import com.talritec.bangla_sticker.Fragments.SheraFragment;
import com.talritec.bangla_sticker.R;
import com.talritec.bangla_sticker.Utility.Values;
import com.talritec.bangla_sticker.WebDataAndConnections.CallBackInterface;
import com.talritec.bangla_sticker.WebDataAndConnections.ConnectionDetection;
import com.talritec.bangla_sticker.WebDataAndConnections.DataDownloader;

/**
 * The start: makes the folders, downloads the first stickers into an empty database, then shows
 * the New, Most shared and Categories tabs.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The order must match the switch in getItem; the array length is the tab count.
     */
    private static final int[] TAB_TITLES = {R.string.tab_notun, R.string.tab_shera, R.string.tab_category};
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        viewPager = (ViewPager) findViewById(R.id.pager);

        // Folders are made before any download, so files written later have somewhere to go.
        Values.createMainDirectory();
        Values.createBigImageDirectory();
        Values.createCategoryImageDirectory();

        StickerDataAccessClass dataAccessObject = new StickerDataAccessClass(this);
        dataAccessObject.open();
        // Read once at start; a nonzero count skips the first download entirely.
        long storedStickers = dataAccessObject.countStickerData();
        dataAccessObject.close();

        if (storedStickers > 0) {
            setupTabs();
        } else {
            boolean connected = new ConnectionDetection(this).isInternetConnected();
            // The first page is shown with the big progress dialog, which also advances the
            // stored data count that the Most shared tab pages from.
            Values.progressFlag = Values.bigProgressBar;
            new DataDownloader(this).downloadSticerData(null, null, Values.DEFAULT_DATA_LIMIT, new CallBackInterface() {
                @Override
                public void isDownloadedStatus(boolean aDownloaded) {
                    setupTabs();
                }
            });
            // Without a connection the downloader only shows its toast, so the tabs come at once.
            if (!connected) {
                setupTabs();
            }
        }
    }

    private void setupTabs() {
        // Each call sets a new adapter; getItem makes a fragment only when the adapter has none
        // for that position.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new NotunFragment();
                    case 1:
                        return new SheraFragment();
                    // Position 2, and any higher one, gives the Categories tab.
                    default:
                        return new CategoryFragment();
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }
}
