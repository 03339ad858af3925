/*
 * Shows the stickers stored in the local database in a grid, with a search box in the options menu
 * that filters them as the user types. The list is loaded in onCreateView and again on every
 * resume; searchStickers and setGridAdapterSearch swap the grid between the full list and the
 * matches, and isSearching records which list grid positions refer to. Tapping a sticker opens
 * DetailShowerActivity, and a long press copies its short link, registers the share and increments
 * its stored counter. Static fields in Values carry the share position and flags between this
 * fragment, the detail page and the next onResume.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.talritec.bangla_sticker.Activities.DetailShowerActivity;
import com.talritec.bangla_sticker.Adapter.GridViewAdapter;
import com.talritec.bangla_sticker.Database.StickerDataAccessClass;
import com.talritec.bangla_sticker.Database.StickerModelClass;
import com.talritec.bangla_sticker.R;
import com.talritec.bangla_sticker.Utility.ShortURLOperation;
import com.talritec.bangla_sticker.Utility.StickerSearchingInstance;
import com.talritec.bangla_sticker.Utility.StickerShareRegister;
import com.talritec.bangla_sticker.Utility.Values;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class NotunFragment extends Fragment implements SearchView.OnQueryTextListener {

  private StickerDataAccessClass dataAccessObject;
  private GridView gridView;
  private GridViewAdapter gridViewAdapter;
  /**
   * Holds the full sticker list; each database load replaces this reference with the list the data
   * access call returns.
   */
  private List<StickerModelClass> inFolderStikcerList;
  SearchView aSearchView;
  /**
   * True while the grid shows search results, so click handlers and the share update index
   * searchList instead of the full list.
   */
  boolean isSearching=false;
    /**
     * Created in onPrepareOptionsMenu; searchStickers and the searching branches in onResume need
     * it to exist first.
     */
    List<StickerModelClass> searchList;
    /**
     * Row count from the database, used as the upper bound of the range that is loaded.
     */
    private int totalNumOfDownloadedSticker;
    private ShortURLOperation shortURLOperationObj;
    public NotunFragment() {
        // Required empty public constructor
    }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_notun, container, false);
    // Needed so onPrepareOptionsMenu runs, which creates searchList and wires up the search view.
    setHasOptionsMenu(true);
    // initObjects must run before the load below, which uses dataAccessObject and the list it
    // creates.
    initObjects();
    initViews(view);
    putDataIntoListFromDatabase();
    gridViewAdapter = new GridViewAdapter(getContext(), inFolderStikcerList, 1);
    // With no stickers the grid is left without an adapter.
    if(inFolderStikcerList.size()>0){
        gridView.setAdapter(gridViewAdapter);
    }

    return view;
  }

  private void initObjects() {
    dataAccessObject = new StickerDataAccessClass(getContext());
    inFolderStikcerList=new ArrayList<StickerModelClass>();
    inFolderStikcerList.clear();
    shortURLOperationObj = new ShortURLOperation(getContext());
  }

  private void initViews(View view) {
   gridView=(GridView) view.findViewById(R.id.gridView_notun);
  }

  @Override public void onResume() {
    super.onResume();
      Values.showLog(Values.INFORMATION,"CALLSHARING--------->","Notun Fragment = "+Values.FragmentChooser);
      /* when user share a sticker. this block execute to update this new shared sticker
      counter to database*/
      if(Values.isSharing){
          // Only acts when this fragment was the one chosen; the flag is reset at once so the
          // update happens a single time per share.
          if(Values.FragmentChooser==Values.NOTUNFRAGMENT){
              Values.isSharing=false;
              dataAccessObject.open();
              // The saved share position is an index into whichever list was on screen, so the
              // branch must match isSearching.
              if(isSearching){
                  // When the share came from the detail page, the flag is cleared and no increment
                  // is made here; the entry is still refreshed below.
                  if(!Values.isFromDetailPage)
                  {
                      updateShareNumber(searchList);
                  }
                  else{
                      Values.isFromDetailPage=false;
                  }
                  // Reads the stored total back from the database so the in-memory item shows the
                  // updated count.
                  searchList.get(Values.clickPostionOfShareButton)
                          .setSticker_total_share(dataAccessObject.getASticker(searchList.get(Values.clickPostionOfShareButton)
                              .getAll_sticker_key_id()).getSticker_total_share());
              }else{

                  if(!Values.isFromDetailPage)
                  {
                      updateShareNumber(inFolderStikcerList);
                  }
                  else{
                      Values.isFromDetailPage=false;
                  }
                  inFolderStikcerList.get(Values.clickPostionOfShareButton)
                          .setSticker_total_share(dataAccessObject.getASticker(inFolderStikcerList.get(Values.clickPostionOfShareButton)
                              .getAll_sticker_key_id()).getSticker_total_share());
              }
              dataAccessObject.close();
          }

      }

      // The full list is reloaded on every resume so counts and new stickers appear; a search
      // still on is run again on it, else the adapter is attached when the list is non-empty.
      putDataIntoListFromDatabase();
      gridViewAdapter = new GridViewAdapter(getContext(), inFolderStikcerList, 1);
    if(isSearching){
      searchStickers(aSearchView.getQuery().toString());
    }else if(inFolderStikcerList.size()>0){
      gridView.setAdapter(gridViewAdapter);
      gridViewAdapter.notifyDataSetChanged();
    }
      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override public void onItemClick(AdapterView<?> parent, View view, int position,
              long id) {
              /*open the selected sticker in DetailShowerActivity*/
              Intent intent=new Intent(getActivity(), DetailShowerActivity.class);
              // Marks this fragment as the source so the sharing block in onResume acts on return.
              Values.FragmentChooser = Values.NOTUNFRAGMENT;
              // The detail page swipes through the search results while a search is on.
              StickerSearchingInstance.getInstance().setAll_stickers_search(isSearching ? searchList : null);
              // The position is from the adapter currently set, which isSearching tracks.
              if(isSearching){
                  intent.putExtra("key_id", searchList.get(position).getAll_sticker_key_id());
                  startActivity(intent);
              }else{
                  intent.putExtra("key_id", inFolderStikcerList.get(position).getAll_sticker_key_id());
                  startActivity(intent);
              }

          }
      });
      gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
          @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
              long id) {
              // Saved first because updateShareNumber, and a later onResume, read the position
              // from this static field.
              Values.clickPostionOfShareButton=position;
              // The database is opened here because updateShareNumber expects an open connection.
              dataAccessObject.open();
              if(isSearching){
                  /*copy the share link of the sticker for sharing purpose. */
                  shortURLOperationObj.copyShortUrl(searchList.get(position).getSticker_short_url_decripted());
                  /*register the share of this sticker*/
                  StickerShareRegister.shareRegister(getContext(),searchList.get(position).getSticker_id(), "http://stickers.example/apps/emoji/jsons/share_count");
                  updateShareNumber(searchList);
              }else{
                  /*copy the share link of the sticker for sharing purpose. */
                  shortURLOperationObj.copyShortUrl(inFolderStikcerList.get(position).getSticker_short_url_decripted());
                  /*register the share of this sticker*/
                  StickerShareRegister.shareRegister(getContext(),inFolderStikcerList.get(position).getSticker_id(), "http://stickers.example/apps/emoji/jsons/share_count");
                  updateShareNumber(inFolderStikcerList);
              }

              dataAccessObject.close();
              // Returning true consumes the long press so the item click does not also open the
              // detail page.
              return true;
          }
      });
  }

    /**
     * Increments the counter of the item at the saved share position in the given list; the caller
     * must have opened dataAccessObject.
     */
    private void updateShareNumber(List<StickerModelClass> listOfSharedSticker) {
        dataAccessObject.update_is_like_and_share_counter(listOfSharedSticker.get(Values.clickPostionOfShareButton)
                .getAll_sticker_key_id());
    }

  private List<StickerModelClass> putDataIntoListFromDatabase() {
    double count=0;
    dataAccessObject.open();
    count=dataAccessObject.countStickerData();
    // The count is truncated to an int and passed as a string bound, so 25 stored stickers load
    // the range "0" to "25".
    totalNumOfDownloadedSticker=(int) count;
    inFolderStikcerList.clear();

    // The field now refers to the returned list, so any adapter built earlier still holds the old
    // list; onResume therefore builds a new adapter after loading.
    inFolderStikcerList = dataAccessObject.getStickerListByRangeWithDescendingOrder("0","" + totalNumOfDownloadedSticker,inFolderStikcerList);
    dataAccessObject.close();
    return inFolderStikcerList;
  }


  @Override public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
      // A fresh empty list each time the menu is prepared; earlier results are dropped.
      searchList=new ArrayList<StickerModelClass>();
      // The menu comes with an empty search box, so the grid leaves search mode with it.
      if(isSearching) setGridAdapterSearch(inFolderStikcerList, false);
      MenuItem myActionMenuItem = menu.findItem( R.id.action_search);
      aSearchView = (SearchView) myActionMenuItem.getActionView();
      // Set here too so a share started after opening the menu is credited to this fragment.
      Values.FragmentChooser = Values.NOTUNFRAGMENT;
      /*If Notun Fragment is ADDED to MainActivity, search Listener ready to search*/
      if (isAdded()) {
          aSearchView.setQueryHint(getString(R.string.search_hint));
          aSearchView.setOnQueryTextListener(this);
          SearchManager manager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
          // Ties the search view to the activity's searchable configuration from the
          // SearchManager.
          aSearchView.setSearchableInfo(manager.getSearchableInfo(getActivity().getComponentName()));
      } else {
          // Fragment is not currently added to the Activity
          Values.showLog(Values.INFORMATION,"isAdded......", "Not ADDED");
      }


      // Styles the search view's own text field: white hint text at size 14.
      AutoCompleteTextView searchTextView = (AutoCompleteTextView) aSearchView.findViewById(R.id.search_src_text);
      searchTextView.setHintTextColor(getResources().getColor(android.R.color.white));
      searchTextView.setTextSize(14);
      try {
          // Reaches the private TextView cursor field by reflection to use the app's cursor
          // drawable; any exception is printed and the default cursor stays.
          Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
          mCursorDrawableRes.setAccessible(true);
          mCursorDrawableRes.set(searchTextView, R.drawable.cursor); //This sets the cursor resource ID to the app's cursor drawable
      } catch (Exception e) {
          e.printStackTrace();
      }


  }

  @Override public boolean onQueryTextSubmit(String query) {
      searchStickers(query);
      // Returning false leaves the SearchView's default submit handling in place.
      return false;
  }

  @Override public boolean onQueryTextChange(String newText) {
      // The filter reruns on every keystroke, so clearing the box restores the full grid.
      searchStickers(newText);
      return false;
  }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Case-insensitive substring match on meta tag, image name, Bangla caption and category tag;
     * for text "Cat", a sticker tagged "funny cat" matches. Matches keep the order of the full
     * list.
     */
    private void searchStickers(String text) {
        searchList.clear();
        if(text.length()>0){
            for (StickerModelClass stickerInfo : inFolderStikcerList) {
                if ((stickerInfo.getSticker_meta_tag().toLowerCase().contains(text.toLowerCase())) || (stickerInfo.getSticker_img_name().toLowerCase().contains(text.toLowerCase())) || (stickerInfo.getSticker_bangla_caption().toLowerCase().contains(text.toLowerCase())) || (stickerInfo.getSticker_category_tag().toLowerCase().contains(text.toLowerCase()))) {
                    searchList.add(stickerInfo);
                }
            }
            // Puts the grid into search mode even when nothing matched, which shows an empty grid.
            setGridAdapterSearch(searchList, true);
   /*Setting this all images to sticker searching instance. So that we can
   * swipe image in detail activity*/
            StickerSearchingInstance.getInstance().setAll_stickers_search(searchList);
        }else {
            // Empty text leaves search mode and shows the whole list again.
            setGridAdapterSearch(inFolderStikcerList, false);
        }
    }

    private void setGridAdapterSearch(List<StickerModelClass> searchList, boolean condition) {
        // The flag and the adapter are set together so click handlers always index the list
        // actually displayed; the parameter is that list, not necessarily the searchList field.
        isSearching=condition;
        gridViewAdapter=new GridViewAdapter(getActivity(),searchList,1);
        gridView.setAdapter(gridViewAdapter);
    }
}
