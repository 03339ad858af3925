/*
 * Shows the stickers of one category in a grid, keyed by the "category_english", "category_bangla"
 * and "category_id" extras of the launching intent. On create it reads the category from the local
 * database; if the database has none, it downloads a first batch and reads the rows back in the
 * download callback. When the user stops scrolling at the bottom, the next batch is downloaded
 * starting after the last sticker's id, and the database rows beyond the list's current length are
 * appended before the adapter is notified. The list categoryWiseStickerList is shared by the
 * adapter setup, the click and scroll listeners and onResume, which also applies pending share
 * counts and paces interstitial ads.
 */
package com.talritec.bangla_sticker.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talritec.bangla_sticker.Adapter.GridViewAdapter;
import com.talritec.bangla_sticker.Database.StickerDataAccessClass;
import com.talritec.bangla_sticker.Database.StickerModelClass;
import com.talritec.bangla_sticker.R;
import com.talritec.bangla_sticker.Utility.Values;
import com.talritec.bangla_sticker.WebDataAndConnections.CallBackInterface;
import com.talritec.bangla_sticker.WebDataAndConnections.DataDownloader;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends AppCompatActivity {
    private StickerDataAccessClass dataAccessObject;
    private List<StickerModelClass> categoryWiseStickerList;
    private ProgressBar progressBar;
    private DataDownloader dataDownloaderObj;
    private Toolbar toolbar;
    private GridViewAdapter gridViewAdapter;
    private GridView gridview;
    /**
     * Set to true whenever a scroll ends at the bottom and back to false when that download
     * succeeds; no code in this class reads it.
     */
    private boolean isDataDownloadByScroll = false;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category);
        initviews();
        initObjects();

        loadAdBanner();
        loadInterstitialAd();


        // If the English category name is empty, nothing is loaded and the grid stays empty. The
        // extras bundle is read without a null check, so the launching intent must carry it.
        if (!getIntent().getExtras().getString("category_english").equals("")) {
            dataAccessObject.open();
            // The category is queried once for this size check and again on the next line to fetch
            // the rows.
            if (dataAccessObject.getCategoryWiseStickerListNormalOrder(getIntent().getExtras().getString("category_english")).size()
                    > 0) {
                categoryWiseStickerList = dataAccessObject.getCategoryWiseStickerListNormalOrder(getIntent().getExtras().getString("category_english"));
                dataAccessObject.close();
                gridViewAdapter = new GridViewAdapter(this, categoryWiseStickerList, -1);
                gridview.setAdapter(gridViewAdapter);

            } else {
                // The shared progress flag is set before each download call made in this class.
                Values.progressFlag = Values.smallProgressBarr;
                // A sticker id of "0" requests the first batch, while paging passes the id of the
                // last loaded sticker; an empty category_id extra is sent as an empty string.
                String stickeer_id = "0";
                String category_id = "";
                if (!getIntent().getExtras().getString("category_id").equals("")) {
                    category_id = getIntent().getExtras().getString("category_id");
                }


                progressBar.setVisibility(View.VISIBLE);
                // The database opened above stays open until this callback reads the new rows, and
                // is closed whatever the result.
                dataDownloaderObj.downloadSticerData(stickeer_id, category_id, Values.CATEGORY_DATA_LIMIT, new CallBackInterface() {
                    @Override
                    public void isDownloadedStatus(boolean isDownload) {
                        if (isDownload) {
                            categoryWiseStickerList = dataAccessObject.getCategoryWiseStickerListNormalOrder(getIntent().getExtras().getString("category_english"));
                            dataAccessObject.close();
                            gridViewAdapter = new GridViewAdapter(CategoryActivity.this, categoryWiseStickerList, -1);
                            gridview.setAdapter(gridViewAdapter);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            // The database is closed on failure as well, and the list stays empty.
                            dataAccessObject.close();
                            progressBar.setVisibility(View.GONE);
                            Values.showLog(Log.WARN, "No new data Found", "====" + categoryWiseStickerList.size());
                        }
                    }
                });
            }
        }


        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                Intent intent = new Intent(CategoryActivity.this, DetailShowerActivity.class);
                // The detail screen is opened by the sticker's key id, not by its grid position,
                // and swipes through this category.
                intent.putExtra("key_id", categoryWiseStickerList.get(pos).getAll_sticker_key_id());
                intent.putExtra("category_english", getIntent().getExtras().getString("category_english"));
                startActivity(intent);
            }
        });


        gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            // These fields keep the latest values from onScroll so that isScrollCompleted can test
            // them when the scroll state changes.
            int currentFirstVisibleItem;
            int currentVisibleItemCount;
            int totalItemCount;
            int currentScrollState;


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollState = scrollState;

                // isScrollCompleted has a side effect: besides testing the position, it starts the
                // next download when the grid is idle at the bottom.
                if (isScrollCompleted())
                    isDataDownloadByScroll = true;

            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Positions are recorded only once the list has items, so while it is empty
                // currentVisibleItemCount stays 0 and no paging download can start.
                if (categoryWiseStickerList.size() > 0) {

                    currentFirstVisibleItem = firstVisibleItem;
                    currentVisibleItemCount = visibleItemCount;
                    this.totalItemCount = totalItemCount;

                }
            }

            private boolean isScrollCompleted() {
                boolean isCompleted = false;
                Values.progressFlag = Values.smallProgressBarr;
                String stickeer_id = "";
                String category_id = "";

                if (!getIntent().getExtras().getString("category_id").equals("")) {
                    category_id = getIntent().getExtras().getString("category_id");
                }

                // With an empty list the sticker id stays "", but the check below cannot pass in
                // that case.
                if (categoryWiseStickerList.size() > 0) {
                    stickeer_id = categoryWiseStickerList.get(categoryWiseStickerList.size() - 1).getSticker_id();
                    Values.showLog(Log.WARN, "scrollcompleted", "==last sticker id==" + stickeer_id);
                }

                // The test needs the grid idle, something visible, and the last visible item at or
                // past the total. For example, first visible 12 plus 9 visible gives 21, which is
                // at least a total of 21, so a download starts. Every idle stop at the bottom
                // starts another one.
                if (this.currentScrollState == SCROLL_STATE_IDLE
                        && this.currentVisibleItemCount > 0
                        && (this.currentFirstVisibleItem + this.currentVisibleItemCount) >= this.totalItemCount) {
                    isCompleted = true;
                    progressBar.setVisibility(View.VISIBLE);
                    Values.showLog(Values.INFORMATION, "scrollcompleted", "===============downloading==========");

                    dataDownloaderObj.downloadSticerData(stickeer_id, category_id, Values.CATEGORY_DATA_LIMIT, new CallBackInterface() {
                        @Override
                        public void isDownloadedStatus(boolean isDownload) {
                            Values.showLog(Log.WARN, "beforeSize", "====" + categoryWiseStickerList.size());
                            if (isDownload) {
                                Values.showLog(Log.WARN, "new data Found", "====" + categoryWiseStickerList.size());
                                isDataDownloadByScroll = false;

                                //try to pagenation
                                if (!getIntent().getExtras().getString("category_english").equals("")) {
                                    // The database is opened only on this path and closed just
                                    // below, after the append.
                                    dataAccessObject.open();


                                    Values.showLog(Log.VERBOSE, "scrollcompleted", "==database vs list==" + dataAccessObject.getCategoryWiseStickerListNormalOrder(getIntent().getExtras().getString("category_english")).size() + " vs " + categoryWiseStickerList.size());

                                    // New rows exist when the category's database count is larger
                                    // than the list. Because both use the same normal-order query,
                                    // the extra rows are those past the list's end.
                                    if (dataAccessObject.getCategoryWiseStickerListNormalOrder(getIntent().getExtras().getString("category_english")).size() > categoryWiseStickerList.size()) {

                                        Values.showLog(Log.VERBOSE, "scrollcompleted", "==i am working good==" + dataAccessObject.getCategoryWiseStickerListNormalOrder(getIntent().getExtras().getString("category_english")).size() + " vs " + categoryWiseStickerList.size());

                                        // Appends database rows from the list's current size up to
                                        // the database count. For example, with a list of 20 and
                                        // 30 rows, indices 20 to 29 are added. The category is
                                        // re-queried on each pass.
                                        for (int i = categoryWiseStickerList.size(); i < dataAccessObject.getCategoryWiseStickerListNormalOrder(getIntent().getExtras().getString("category_english")).size(); i++) {

                                            categoryWiseStickerList.add(dataAccessObject.getCategoryWiseStickerListNormalOrder(getIntent().getExtras().getString("category_english")).get(i));
                                            Values.showLog(Log.WARN, "scrollcompleted", "==adding new data==" + categoryWiseStickerList.size());


                                        }

                                    }
                                    dataAccessObject.close();
                                }


                                // The list is non-empty only after one of the loading paths in
                                // onCreate has created gridViewAdapter, so this guard keeps the
                                // call off a null adapter.
                                if (categoryWiseStickerList.size() > 0) {

                                    gridViewAdapter.notifyDataSetChanged();
                                }

                            } else {
                                Values.showLog(Log.WARN, "No new data Found", "====" + categoryWiseStickerList.size());
                            }
                            // The progress bar is hidden whether or not new data arrived.
                            progressBar.setVisibility(View.GONE);

                        }
                    });
                }
                return isCompleted;
            }
        });


    }

    private void initObjects() {
        dataAccessObject = new StickerDataAccessClass(this);
        categoryWiseStickerList = new ArrayList<>();
        categoryWiseStickerList.clear();


        dataDownloaderObj = new DataDownloader(this);

    }

    private void initviews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The Bangla name becomes the toolbar title only when it is non-empty; otherwise the title
        // is left as set by the layout and theme.
        if (!getIntent().getExtras().getString("category_bangla").equalsIgnoreCase("")) {
            getSupportActionBar().setTitle(getIntent().getExtras().getString("category_bangla"));
        }


        gridview = (GridView) findViewById(R.id.grid_view_category);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);


    }

    /**
     * The toolbar's up arrow closes this screen; every item still goes on to the superclass and
     * returns its result.
     */
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The isSharing flag is set outside this class. It is cleared here so that a share is
        // applied only once per return to this screen.
        if (Values.isSharing) {
            Values.isSharing = false;
            dataAccessObject.open();
            // A share made on the detail page was counted there; that page swipes through this
            // category in the same order, so the position indexes this grid too.
            if (!Values.isFromDetailPage) {
                updateShareNumber(categoryWiseStickerList);
            } else {
                Values.isFromDetailPage = false;
            }
            // The sticker's total share count is reloaded from the database into the list entry at
            // the shared click position, which must lie within this list. The database opened
            // above must still be open for this read.
            categoryWiseStickerList.get(Values.clickPostionOfShareButton).setSticker_total_share(dataAccessObject.getASticker(categoryWiseStickerList.get(Values.clickPostionOfShareButton).getAll_sticker_key_id()).getSticker_total_share());
            dataAccessObject.close();
        }

        // The list is non-empty only after one of the loading paths in onCreate has created
        // gridViewAdapter, so this guard keeps the call off a null adapter.
        if (categoryWiseStickerList.size() > 0) {
            gridViewAdapter.notifyDataSetChanged();
        }


        // The counter lives in Values, so resumes of any screen that bumps it count together. For
        // example, with a divisor of 3, resumes 1 and 2 do nothing and resume 3 resets it to 0. An
        // ad is shown only if one has loaded, so a missed chance waits another full cycle.
        Values.full_screen_ad_count = Values.full_screen_ad_count + 1;
        if (Values.full_screen_ad_count % Values.AD_FULL_SCREEN_DIVISOR == 0) {
            Values.full_screen_ad_count = 0;

            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                // An interstitial ad object can be shown once, so a fresh one is requested right
                // after showing.
                loadInterstitialAd();
            }
        }
    }


    /**
     * Increments the counter of the sticker at the shared share-button position through its key
     * id; the caller must have opened the database first.
     */
    private void updateShareNumber(List<StickerModelClass> listOfSharedSticker) {
        dataAccessObject.update_is_like_and_share_counter(listOfSharedSticker.get(Values.clickPostionOfShareButton).getAll_sticker_key_id());
    }

    /**
     * Requests a banner ad for this screen's ad view. The listener only logs each event and makes
     * the view visible once an ad has loaded.
     */
    private void loadAdBanner() {
        final AdView adView = (AdView) findViewById(R.id.adViewCategoryActivity);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                Values.showLog(Log.WARN, "setAdListener", "onAdClosed()");
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Values.showLog(Log.WARN, "setAdListener", "onAdFailedToLoad()");
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                Values.showLog(Log.WARN, "setAdListener", "onAdLeftApplication()");
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                Values.showLog(Log.WARN, "setAdListener", "onAdOpened()");
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                Values.showLog(Log.WARN, "setAdListener", "onAdLoaded()");
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * Replaces mInterstitialAd with a new instance and starts loading it; this runs on create and
     * after each show. The listener methods only pass each event on to the superclass.
     */
    private void loadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(CategoryActivity.this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

    }

}
