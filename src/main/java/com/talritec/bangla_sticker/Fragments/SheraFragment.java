/*
 * Shows stickers from a local database in a grid. On launches after the first, they are sorted by
 * share count. More rows are paged from the database as the user scrolls to the bottom, and a
 * server request is made once the adapter holds as many items as the database has rows. A search
 * box filters the loaded rows in memory and swaps the grid's adapter between the full and filtered
 * lists; isSearching tells the click handlers which list a position indexes. Long-pressing copies
 * a short URL, registers a share and bumps the stored counter, and onResume refreshes the count at
 * the position kept in Values.clickPostionOfShareButton after a share elsewhere.
 */
package com.talritec.bangla_sticker.Fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talritec.bangla_sticker.Activities.DetailShowerActivity;
import com.talritec.bangla_sticker.Adapter.GridViewAdapter;
import com.talritec.bangla_sticker.Database.SharedPref;
import com.talritec.bangla_sticker.Database.StickerDataAccessClass;
import com.talritec.bangla_sticker.Database.StickerModelClass;
import com.talritec.bangla_sticker.JsonParser.JsonParser;
import com.talritec.bangla_sticker.R;
import com.talritec.bangla_sticker.Utility.ShortURLOperation;
import com.talritec.bangla_sticker.Utility.StickerSearchingInstance;
import com.talritec.bangla_sticker.Utility.StickerShareRegister;
import com.talritec.bangla_sticker.Utility.Values;
import com.talritec.bangla_sticker.WebDataAndConnections.CallBackInterface;
import com.talritec.bangla_sticker.WebDataAndConnections.ConnectionDetection;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Registers itself as the query listener of the action bar search view in onPrepareOptionsMenu.
 */
public class SheraFragment extends Fragment implements SearchView.OnQueryTextListener {
   private GridView gridView;
   private ProgressBar progressBar;
   private GridViewAdapter gridViewAdapter;
   /**
    * Set when a later launch finds no rows in the database; setUserVisibleHint then downloads and
    * attaches the adapter.
    */
   private boolean isNewVersionInstall = false;
   SearchView aSearchView;
   /**
    * True while the grid shows searchList, so click, long-click and resume code index that list
    * instead of inFolderStikcerList.
    */
   boolean isSearching = false;
   /**
    * Recreated in onPrepareOptionsMenu; searchStickers clears it, so the menu must have been
    * prepared before a query arrives.
    */
   List<StickerModelClass> searchList;
   private JsonParser jsonParser;

   private ConnectionDetection connectionDetection;
   private boolean isDownloading;

   private StickerDataAccessClass dataAccessObject;
   /**
    * Rows loaded so far, grown page by page and also published to StickerSearchingInstance for the
    * detail page.
    */
   private List<StickerModelClass> inFolderStikcerList;
   /**
    * Row count of the whole sticker table, refreshed on every load; the scroll listener compares
    * it with the adapter count to choose between paging locally and downloading.
    */
   private int totalNumOfDownloadedSticker;

   private ShortURLOperation shortURLOperationObj;
   private SharedPref sharedPref;

   public SheraFragment() {
      // Required empty public constructor
   }


   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
      // Inflate the layout for this fragment
      View rootView = inflater.inflate(R.layout.fragment_shera, container, false);
      // Without this, onPrepareOptionsMenu is not called and the search view is never wired.
      setHasOptionsMenu(true);
      initViews(rootView);
      initObjects();

      if (!sharedPref.isFirstTime()) {
         // The list was just created empty, so this reads from offset 0 as many rows as the stored
         // data count says were fetched before.
         putDataIntoListFromDatabase(inFolderStikcerList.size(), sharedPref.getDataCount());
         Collections.sort(inFolderStikcerList, new Comparator<StickerModelClass>() {
            @Override
            public int compare(final StickerModelClass lhs, final StickerModelClass rhs) {
               // Sorts by share count, highest first: for lhs "12" and rhs "30" it returns 18, so
               // the sticker with 30 shares comes first. A count that is not an integer string
               // throws NumberFormatException.
               return (Integer.parseInt(rhs.getSticker_total_share()) - Integer.parseInt(lhs.getSticker_total_share()));
            }
         });

         Values.showLog(Values.ERROR, "StickerLog--------->", "___________inFolderStikcerList.size()=   " + inFolderStikcerList.size());
         Values.showLog(Values.ERROR, "StickerLog--------->", "___________sharedPref.getDataCount()=   " + sharedPref.getDataCount());

         gridViewAdapter = new GridViewAdapter(getContext(), inFolderStikcerList, 2);
         // An empty table leaves the adapter unattached; the download in setUserVisibleHint fills
         // the list later.
         if (inFolderStikcerList.size() <= 0) {
            isNewVersionInstall = true;
         } else {
            gridView.setAdapter(gridViewAdapter);
            Values.showLog(Values.ERROR, "adapter", "created");
         }
      }
      return rootView;
   }

   private void initObjects() {
      dataAccessObject = new StickerDataAccessClass(getContext());
      inFolderStikcerList = new ArrayList<>();
      inFolderStikcerList.clear();
      connectionDetection = new ConnectionDetection(getContext());
      shortURLOperationObj = new ShortURLOperation(getContext());
      sharedPref = new SharedPref(getContext());
      // Guard against repeated downloads. onScroll fires many times at the bottom, so it is
      // cleared before a download starts and set again once the attempt has ended.
      isDownloading = true;
      // Each creation marks the server as having stickers, so the bottom-of-grid check may request
      // a download again.
      sharedPref.setStickerAvailableInServer(true);
   }

   @Override
   public void onResume() {
      super.onResume();
      Values.showLog(Values.INFORMATION, "CALLSHARING--------->", "Shera Fragment = " + Values.FragmentChooser);

      /**
       * When the user comes back after sharing a sticker,
       * update the share number
       */
      if(Values.isSharing && (Values.FragmentChooser == Values.SHERAFRAGMENT)){
         // Cleared first so the update runs once per share, even if onResume fires again.
         Values.isSharing = false;
         dataAccessObject.open();
         if(isSearching){

            // When the share came from the detail page, the counter is not incremented here and
            // only the flag is reset.
            if(!Values.isFromDetailPage){
               updateShareNumber(searchList);
            }else {
               Values.isFromDetailPage = false;
            }

            // Copies the stored count back into the in-memory item so its cell shows the new
            // number; the saved position must still be valid in searchList.
            searchList.get(Values.clickPostionOfShareButton).setSticker_total_share(dataAccessObject.getASticker(searchList.get(Values.clickPostionOfShareButton).getAll_sticker_key_id()).getSticker_total_share());
         }else {

            if(!Values.isFromDetailPage){
               updateShareNumber(inFolderStikcerList);
            }else {
               Values.isFromDetailPage = false;
            }

            inFolderStikcerList.get(Values.clickPostionOfShareButton).setSticker_total_share(dataAccessObject.getASticker(inFolderStikcerList.get(Values.clickPostionOfShareButton).getAll_sticker_key_id()).getSticker_total_share());
         }
         dataAccessObject.close();
      }
      /**
       * On the first load the list is still empty, so
       * the first items are loaded from the database
       */
      if (sharedPref.isFirstTime()) {
         // Loads the first page; if the table is still empty, firstTime stays true and the next
         // resume tries again.
         putDataIntoListFromDatabase(inFolderStikcerList.size(), Values.StickerDownloadRange);
         gridViewAdapter = new GridViewAdapter(getContext(), inFolderStikcerList, 2);
         if (inFolderStikcerList.size() > 0) {
            gridView.setAdapter(gridViewAdapter);
            Values.showLog(Values.ERROR, "adapter", "created");
            sharedPref.setFirstTime(false);
         }
      } else {
         // The adapter built in onCreateView is redrawn so counts changed while away appear.
         gridViewAdapter.notifyDataSetChanged();
      }
      // Listeners are set again on each resume; a grid keeps only one scroll listener, so the new
      // one replaces the old.
      gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
         @Override
         public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            Values.showLog(Values.ERROR, "StickerLog--------->", "Shera Fragment isScrollCompleted=  false ");
            Values.showLog(Values.ERROR, "StickerLog--------->", "Shera Fragment gridViewAdapter=   " + gridViewAdapter.getCount());
            Values.showLog(Values.ERROR, "StickerLog--------->", "Shera Fragment totalNumOfDownloadedSticker=   " + totalNumOfDownloadedSticker);
         }

         @Override
         public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            // No last child means no rows are laid out yet, so there is nothing to measure.
            if (gridView.getChildAt(gridView.getChildCount() - 1) != null) {
               if (!isSearching) {
                  // The end is reached only when the last adapter item is visible and its bottom
                  // edge fits inside the grid, for example bottom 980 with grid height 1000.
                  if (gridView.getLastVisiblePosition() == gridView.getAdapter().getCount() - 1 &&
                      gridView.getChildAt(gridView.getChildCount() - 1).getBottom() <= gridView.getHeight()) {
                     // At the bottom: fetch from the server when everything local is shown, otherwise load more from the database
                     if (gridViewAdapter.getCount() == totalNumOfDownloadedSticker) {
                        if (sharedPref.getStickerAvailableInServer() && isDownloading) {
                           isDownloading = false;
                           downloadData();
                        }
                     } else {
                        // Pages locally from the current size, so with 40 rows shown the next read
                        // starts at offset 40 and takes StickerDownloadRange rows.
                        putDataIntoListFromDatabase(inFolderStikcerList.size(), Values.StickerDownloadRange);
                        gridViewAdapter.notifyDataSetChanged();
                     }
                  }
               }
            }
         }
      });

      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            Intent intent = new Intent(getActivity(), DetailShowerActivity.class);
            // Lets onResume recognise that a share started from this fragment.
            Values.FragmentChooser = Values.SHERAFRAGMENT;
            // The detail page swipes through the search results while a search is on.
            StickerSearchingInstance.getInstance().setAll_stickers_search(isSearching ? searchList : null);

            // The same position means a different sticker in each list, so the key comes from the
            // list currently shown.
            if (isSearching) {
               intent.putExtra("key_id", searchList.get(position).getAll_sticker_key_id());
               startActivity(intent);
            } else {
               intent.putExtra("key_id", inFolderStikcerList.get(position).getAll_sticker_key_id());
               startActivity(intent);
            }
         }
      });

      gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
         @Override
         public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            // Kept for updateShareNumber, which reads the position from Values.
            Values.clickPostionOfShareButton = position;
            // Opened for the counter update and the read below; closed again before returning.
            dataAccessObject.open();
            if (isSearching) {
               shortURLOperationObj.copyShortUrl(searchList.get(position).getSticker_short_url_decripted());
               // Reports the sticker id to the share count endpoint.
               StickerShareRegister.shareRegister(getContext(), searchList.get(position).getSticker_id(),"http://stickers.example/apps/emoji/jsons/share_count");
               updateShareNumber(searchList);
            } else {
               shortURLOperationObj.copyShortUrl(inFolderStikcerList.get(position).getSticker_short_url_decripted());
               StickerShareRegister.shareRegister(getContext(), inFolderStikcerList.get(position).getSticker_id(),"http://stickers.example/apps/emoji/jsons/share_count");
               updateShareNumber(inFolderStikcerList);
            }
            // The pressed cell shows the stored count at once.
            StickerModelClass pressed = (isSearching ? searchList : inFolderStikcerList).get(position);
            pressed.setSticker_total_share(dataAccessObject.getASticker(pressed.getAll_sticker_key_id()).getSticker_total_share());
            gridViewAdapter.notifyDataSetChanged();
            dataAccessObject.close();
            // Returning true consumes the long press, so the item click does not also open the
            // detail page.
            return true;
         }
      });
   }

   /**
    * Takes the position from Values.clickPostionOfShareButton, not from a parameter; the caller
    * must have opened dataAccessObject.
    */
   private void updateShareNumber(List<StickerModelClass> listOfSharedSticker) {
      // Updates the share counter of the sticker at the clicked position in the database
      dataAccessObject.update_is_like_and_share_counter(listOfSharedSticker.get(Values.clickPostionOfShareButton).getAll_sticker_key_id());
   }

   private List<StickerModelClass> putDataIntoListFromDatabase(int dataExistIntheList, int dataLimit) {

      // Offset and limit are passed as strings together with the current list, and the returned
      // list replaces the field; the table count is then refreshed.
      dataAccessObject.open();
      inFolderStikcerList = dataAccessObject.getStickerListByRange("" + dataExistIntheList, "" + dataLimit, inFolderStikcerList);
      StickerSearchingInstance.getInstance().setStickerList(this.inFolderStikcerList);
      totalNumOfDownloadedSticker = (int) dataAccessObject.countStickerData();
      dataAccessObject.close();
      return inFolderStikcerList;
   }

   private void initViews(View rootView) {
      progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_shera);
      gridView = (GridView) rootView.findViewById(R.id.gridview_shera);
   }

   @Override
   public void onPrepareOptionsMenu(final Menu menu) {
      super.onPrepareOptionsMenu(menu);
      // A fresh empty list, since the search box shown with the menu starts empty.
      searchList = new ArrayList<>();
      // The menu comes with an empty search box, so the grid leaves search mode with it.
      if (isSearching) setGridAdapterSearch(inFolderStikcerList, false);
      aSearchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
      Values.FragmentChooser = Values.SHERAFRAGMENT;
      Values.showLog(Values.INFORMATION, "isOnprepareOptionMenu......", "OnprepareOptionMenu2");
      // getString and getActivity need the fragment attached to an activity.
      if (isAdded()) {
         Values.showLog(Values.INFORMATION, "isAdded......", "ADDED");
         aSearchView.setQueryHint(getString(R.string.search_hint));
         aSearchView.setOnQueryTextListener(this);
         final SearchManager manager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
         // Links the search view to the searchable configuration of the hosting activity.
         aSearchView.setSearchableInfo(manager.getSearchableInfo(getActivity().getComponentName()));
      } else {
         Values.showLog(Values.INFORMATION, "isAdded......", "Not ADDED");
      }

      // The text field inside the support SearchView, styled with a white hint and smaller text.
      AutoCompleteTextView searchTextView = (AutoCompleteTextView) aSearchView.findViewById(R.id.search_src_text);
      searchTextView.setHintTextColor(getResources().getColor(android.R.color.white));
      searchTextView.setTextSize(14.0f);
      try {
         // Sets the private cursor drawable field of TextView through reflection; if the field is
         // absent, the exception is printed and the default cursor stays.
         Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
         mCursorDrawableRes.setAccessible(true);
         mCursorDrawableRes.set(searchTextView, R.drawable.cursor);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public boolean onQueryTextSubmit(final String query) {
      searchStickers(query);
      // Returning false lets the search view also run its default submit action.
      return false;
   }

   @Override
   public boolean onQueryTextChange(final String newText) {
      // Filters again on every keystroke.
      searchStickers(newText);
      return false;
   }

   private void searchStickers(final String query) {
      searchList.clear();
      // An empty query restores the full list and leaves search mode.
      if (query.length() > 0) {
         for (StickerModelClass info : inFolderStikcerList) {
            // Case-insensitive substring match on meta tag, image name, Bangla caption or category
            // tag; query "Cat" matches a category tag "cats". Only rows already loaded are
            // searched, not the whole table.
            if (info.getSticker_meta_tag().toLowerCase().contains(query.toLowerCase()) || info.getSticker_img_name().toLowerCase().contains(query.toLowerCase()) || info.getSticker_bangla_caption().toLowerCase().contains(query.toLowerCase()) || info.getSticker_category_tag().toLowerCase().contains(query.toLowerCase())) {
               searchList.add(info);
            }
         }
         setGridAdapterSearch(searchList, true);
         StickerSearchingInstance.getInstance().setAll_stickers_search(searchList);
      } else {
         setGridAdapterSearch(inFolderStikcerList, false);
      }
   }

   private void setGridAdapterSearch(final List<StickerModelClass> list, final boolean isSearching) {
      // The parameter shadows the field, so this sets the fragment's mode.
      this.isSearching = isSearching;
      // A new adapter each time keeps gridViewAdapter pointing at the list on screen, which the
      // scroll and long-click handlers notify.
      gridViewAdapter = new GridViewAdapter(getActivity(), list, 2);
      gridView.setAdapter(gridViewAdapter);
   }

   @Override
   public void setUserVisibleHint(final boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      // isNewVersionInstall is only set in onCreateView, so the views exist when this branch runs.
      if (isVisibleToUser && isNewVersionInstall) {
         downloadData();
         // Attaches the adapter over the still-empty list; the download callback refills that list
         // and notifies it.
         gridView.setAdapter(gridViewAdapter);
         isNewVersionInstall = false;
      }
   }

   private void downloadData() {
      if (connectionDetection.isInternetConnected()) {
         // The number of stickers already fetched is sent as the starting point of the request.
         int dataCount = sharedPref.getDataCount();
         Values.showLog(Values.INFORMATION, "StickerLog--------->", "Shera Fragment dataCount=   " + sharedPref.getDataCount());
         progressBar.setVisibility(View.VISIBLE);
         Values.progressFlag = Values.bigProgressBar;
         jsonParser = new JsonParser(getContext(), getActivity(), getString(R.string.loading));
         // Asks for DEFAULT_DATA_LIMIT more stickers; the callback runs when the request ends.
         jsonParser.userPostRequest(dataCount, Values.DEFAULT_DATA_LIMIT, "http://stickers.example/apps/emoji/index.php/jsons/facebook", null, null, new CallBackInterface() {
            @Override
            public void isDownloadedStatus(boolean status) {
               if (status) {
                  // The new rows sort in among those shown by share count, so the shown rows
                  // and one range more are read again from the start.
                  int shown = inFolderStikcerList.size();
                  inFolderStikcerList.clear();
                  // With 40 rows shown, rows 0 to 40 plus StickerDownloadRange are read again in
                  // sorted order.
                  putDataIntoListFromDatabase(0, shown + Values.StickerDownloadRange);
                  gridViewAdapter.notifyDataSetChanged();
               }
               // Failed or not, the next scroll to the bottom may try again.
               progressBar.setVisibility(View.GONE);
               isDownloading = true;
            }
         });
      } else {
         Values.showToastShort(getActivity(), getString(R.string.no_internet));
         // Without a connection nothing is requested, and the flag is reset so a later scroll may
         // retry.
         isDownloading = true;
      }
   }
}
