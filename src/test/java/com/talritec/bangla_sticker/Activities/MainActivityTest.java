/*
 * Robolectric tests of the main screen's first start on an empty database. With a connection it
 * stores one page of DEFAULT_DATA_LIMIT stickers, records that count in SharedPref, makes the
 * image folders and shows three tabs. Without one it shows a toast and the tabs but stores
 * nothing.
 */
package com.talritec.bangla_sticker.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;

import com.talritec.bangla_sticker.AppTestSupport;
import com.talritec.bangla_sticker.Database.SharedPref;
import com.talritec.bangla_sticker.Database.StickerDataAccessClass;
import com.talritec.bangla_sticker.R;
import com.talritec.bangla_sticker.Utility.Values;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestSupport {

    @Test
    public void startOnEmptyDatabaseDownloadsFirstPageThenShowsThreeTabs() throws Exception {
        MainActivity activity = startMainActivity().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

        StickerDataAccessClass data = new StickerDataAccessClass(activity).open();
        // The first download fills exactly one page, and the same number is kept as the stored
        // data count.
        assertEquals(Values.DEFAULT_DATA_LIMIT, data.countStickerData());
        data.close();
        assertEquals(Values.DEFAULT_DATA_LIMIT, new SharedPref(activity).getDataCount());
        assertTrue(Values.getMainFolder().isDirectory());
        assertTrue(Values.getBigImageFolder().isDirectory());
        assertTrue(Values.getCategoryfolder().isDirectory());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("সেরা", pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void withoutConnectionItShowsTheToastAndTheTabsAndDownloadsNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as no connection. It is set before the activity is built so
        // that onCreate already sees it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNotNull(((ViewPager) activity.findViewById(R.id.pager)).getAdapter());
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        StickerDataAccessClass data = new StickerDataAccessClass(activity).open();
        // No sticker rows are written when there is no connection.
        assertEquals(0, data.countStickerData());
        data.close();
    }
}
