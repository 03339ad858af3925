/*
 * Builds the categories tab list. A fixed first entry leads to the custom sticker collection, and
 * the stored categories follow. Stored rows show at once. When a network is connected, the
 * category list is also requested from the server, and the list reloads when the request reports
 * success and the fragment is still attached. A category row opens CategoryActivity with its
 * English title, id and Bangla title.
 */
package com.talritec.bangla_sticker.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talritec.bangla_sticker.Activities.CategoryActivity;
import com.talritec.bangla_sticker.Activities.CustomizedStickerCollectionActivity;
import com.talritec.bangla_sticker.Adapter.CategoryListAdapter;
import com.talritec.bangla_sticker.Database.CategoryModelClass;
import com.talritec.bangla_sticker.Database.StickerDataAccessClass;
import com.talritec.bangla_sticker.JsonParser.CategoryJsonParser;
import com.talritec.bangla_sticker.R;
import com.talritec.bangla_sticker.WebDataAndConnections.CallBackInterface;
import com.talritec.bangla_sticker.WebDataAndConnections.ConnectionDetection;

import java.util.ArrayList;

/**
 * The categories tab: a "Custom Sticker" row, then the stored categories, favourites first.
 */
public class CategoryFragment extends Fragment {
    /**
     * Static and reassigned on every onCreateView, so it always points at the latest fragment's
     * list.
     */
    public static ListView categoryListView;
    /**
     * List index equals row position, because the adapter gets this list directly with the
     * placeholder at 0.
     */
    private ArrayList<CategoryModelClass> categoryList;

    public CategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        categoryListView = (ListView) view.findViewById(R.id.category_list);
        loadCategories();

        if (new ConnectionDetection(getActivity()).isInternetConnected()) {
            // The reply can arrive after the fragment has left its activity; the isAdded check
            // then skips the reload, which needs getActivity and getString.
            new CategoryJsonParser(getActivity()).userPostRequest("http://primary.example/jsons/category_list", new CallBackInterface() {
                @Override
                public void isDownloadedStatus(boolean aDownloaded) {
                    if (aDownloaded && isAdded()) {
                        loadCategories();
                    }
                }
            });
        }

        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Row 0 is the custom sticker collection; favouriting never moves it.
                if (position == 0) {
                    startActivity(new Intent(getActivity(), CustomizedStickerCollectionActivity.class));
                } else {
                    // Position 1 is the first stored category, because row 0 is the placeholder
                    // added in loadCategories.
                    CategoryModelClass category = categoryList.get(position);
                    Intent intent = new Intent(getActivity(), CategoryActivity.class);
                    intent.putExtra("category_english", category.getTitleEng());
                    intent.putExtra("category_id", category.getId());
                    intent.putExtra("category_bangla", category.getTitleBan());
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    private void loadCategories() {
        // A new list on each load, so a reload after the server reply replaces rows instead of
        // doubling them.
        categoryList = new ArrayList<>();
        // The placeholder entry that keeps the custom sticker row at index 0, ahead of the
        // database categories.
        categoryList.add(new CategoryModelClass("", "Custom Sticker", getString(R.string.custom_sticker), "0", "", ""));
        StickerDataAccessClass dataAccessObject = new StickerDataAccessClass(getActivity());
        dataAccessObject.open();
        categoryList.addAll(dataAccessObject.getCategoryList());
        dataAccessObject.close();
        // A new adapter on each load, so the view shows the fresh list.
        categoryListView.setAdapter(new CategoryListAdapter(getActivity(), categoryList));
    }
}
