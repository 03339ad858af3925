/*
 * Loads one sticker list in onCreate, picks its source from the intent and shared search state,
 * and opens a pager at the sticker whose key id came in. The share and customise buttons act on
 * the pager's current item. Sharing needs the big image file: when it is missing, a tap only
 * starts the download, and a later tap shares. After a share, the database counter rises, the
 * page's model takes the stored count, the pager rebuilds its pages, and static flags in Values
 * record the share and its position for the screen below.
 */
package com.talritec.bangla_sticker.Activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritec.bangla_sticker.Database.StickerDataAccessClass;
import com.talritec.bangla_sticker.Database.StickerModelClass;
import com.talritec.bangla_sticker.R;
import com.talritec.bangla_sticker.Utility.StickerSearchingInstance;
import com.talritec.bangla_sticker.Utility.StickerShareOperation;
import com.talritec.bangla_sticker.Utility.StickerShareRegister;
import com.talritec.bangla_sticker.Utility.Values;
import com.talritec.bangla_sticker.WebDataAndConnections.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a sticker's big image, caption and share count, and swipes through the list it was
 * opened from, in that screen's order: a category screen's stickers, a tab's search results, the
 * Most shared tab's loaded stickers, or the New tab's stickers, newest first.
 */
public class DetailShowerActivity extends AppCompatActivity {
    /**
     * Opened and closed around each read or write, here and in shareSticker.
     */
    private StickerDataAccessClass dataAccessObject;
    /**
     * Page index and list index are the same; the list is never reordered after loading.
     */
    private List<StickerModelClass> stickerList;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_shower);
        dataAccessObject = new StickerDataAccessClass(this);

        // Defaults to 0 when the extra is absent; if no sticker has that key, positionOf returns
        // -1.
        int keyId = getIntent().getIntExtra("key_id", 0);
        String category = getIntent().getStringExtra("category_english");
        StickerSearchingInstance searchingInstance = StickerSearchingInstance.getInstance();
        dataAccessObject.open();
        // The checks run in order: a category extra beats a search result, a search result beats
        // the Most shared tab's list, and otherwise every stored sticker is loaded.
        if (category != null) {
            stickerList = dataAccessObject.getCategoryWiseStickerListNormalOrder(category);
        } else if (searchingInstance.getAll_stickers_search() != null) {
            stickerList = searchingInstance.getAll_stickers_search();
        } else if (Values.FragmentChooser == Values.SHERAFRAGMENT) {
            stickerList = searchingInstance.getStickerList();
        } else {
            // The range runs from 0 to the stored count, so the whole table is read, for example
            // "0" to "120" for 120 rows.
            stickerList = dataAccessObject.getStickerListByRangeWithDescendingOrder("0", "" + dataAccessObject.countStickerData(), new ArrayList<StickerModelClass>());
        }
        dataAccessObject.close();

        viewPager = (ViewPager) findViewById(R.id.detail_pager);
        viewPager.setAdapter(new DetailPagerAdapter());
        // For -1, ViewPager clamps a negative item to 0, so the first page shows.
        viewPager.setCurrentItem(positionOf(stickerList, keyId));

        findViewById(R.id.detail_share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSticker(viewPager.getCurrentItem());
            }
        });
        findViewById(R.id.detail_customise_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the current page's sticker, so the editor gets whatever is on screen now,
                // not the sticker the screen opened with.
                StickerModelClass sticker = stickerList.get(viewPager.getCurrentItem());
                Intent intent = new Intent(DetailShowerActivity.this, CustomizedStickerActivity.class);
                intent.putExtra("from_shareactivity", true);
                // The local big image is preferred when the file exists; otherwise the editor gets
                // the deciphered remote URL.
                intent.putExtra("image_url_to_show", bigImageFile(sticker).exists()
                        ? bigImageFilePath(sticker) : sticker.getSticker_url_decripted());
                startActivity(intent);
            }
        });
    }

    /**
     * Linear scan that returns the first match, or -1 for an empty list or no match.
     */
    private static int positionOf(List<StickerModelClass> list, int keyId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAll_sticker_key_id() == keyId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The path string that downloads write to and that the decoder and share read from.
     */
    private static String bigImageFilePath(StickerModelClass sticker) {
        return Values.getImageFilePath(sticker.getSticker_img_name(), Values.getBigImageFolderPath(), Values.JPEG_IMAGE);
    }

    /**
     * The File whose existence decides between showing or sharing the image and downloading it.
     */
    private static File bigImageFile(StickerModelClass sticker) {
        return Values.pickImageFile(sticker.getSticker_img_name(), Values.getBigImageFolderPath(), Values.JPEG_IMAGE);
    }

    /**
     * Downloads the big image when it is missing, as the grid's share bar does, and counts
     * nothing. Else shares it, registers the share and counts it here, so the screen below only
     * refreshes its counter, and shows the stored count.
     */
    private void shareSticker(int position) {
        StickerModelClass sticker = stickerList.get(position);
        if (!bigImageFile(sticker).exists()) {
            // Returns before any counting, so a tap on a sticker whose image is not yet saved
            // never raises its share count.
            new ImageDownloader(this).downloadImage(sticker.getSticker_url_decripted(), bigImageFilePath(sticker));
            return;
        }
        new StickerShareOperation(this).shareImage(bigImageFilePath(sticker));
        // Registers the share with the server by sticker id, in addition to the local count below.
        StickerShareRegister.shareRegister(this, sticker.getSticker_id(), Values.sharePostURL1);
        dataAccessObject.open();
        dataAccessObject.update_is_like_and_share_counter(sticker.getAll_sticker_key_id());
        // Reads the count back from the database instead of adding one in memory, so the page
        // shows the stored value.
        sticker.setSticker_total_share(dataAccessObject.getASticker(sticker.getAll_sticker_key_id()).getSticker_total_share());
        dataAccessObject.close();
        // With getItemPosition returning POSITION_NONE, this drops and rebuilds the pages, and the
        // new pages read the updated count.
        viewPager.getAdapter().notifyDataSetChanged();
        Values.isSharing = true;
        Values.isFromDetailPage = true;
        // Records which page was shared so the screen that opened this one can refresh that item's
        // counter.
        Values.clickPostionOfShareButton = position;
    }

    /**
     * Inflates a page per position straight from stickerList and uses the page view itself as the
     * pager's key object.
     */
    private class DetailPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return stickerList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is made again on notifyDataSetChanged, so a share shows its new count.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            StickerModelClass sticker = stickerList.get(position);
            View page = LayoutInflater.from(DetailShowerActivity.this).inflate(R.layout.item_detail_page, container, false);
            ImageView imageView = (ImageView) page.findViewById(R.id.detail_image);
            // A saved image is decoded at once; otherwise the download fills this page's ImageView
            // when it finishes.
            if (bigImageFile(sticker).exists()) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(bigImageFilePath(sticker)));
            } else {
                new ImageDownloader(DetailShowerActivity.this).downloadImage(sticker.getSticker_url_decripted(), bigImageFilePath(sticker), imageView);
            }
            ((TextView) page.findViewById(R.id.detail_caption)).setText(sticker.getSticker_bangla_caption());
            ((TextView) page.findViewById(R.id.detail_share_count)).setText(Values.convertStringToBangla(sticker.getSticker_total_share(), DetailShowerActivity.this));
            // The page must be added to the container here and returned, since isViewFromObject
            // compares the view to this returned object.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page inflated in instantiateItem; the object is that same view.
            container.removeView((View) object);
        }
    }
}
