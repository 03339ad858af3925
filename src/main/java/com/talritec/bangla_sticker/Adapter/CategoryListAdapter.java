/*
 * An adapter that builds the rows of a category list. Each row shows a Bangla title, a sticker
 * count in brackets, an icon and a favourite star. The icon is decoded from a cached PNG named by
 * the English title, or downloaded to that path when no readable copy exists. Rows titled "Custom
 * Sticker" (any case) hide the count and the star and get no icon or click handling. Tapping the
 * star flips the status between "0" and "1" in both the list entry and the database, then moves
 * the entry. A new favourite goes to index 1 and an unfavourited entry goes to the end. The tap
 * then animates and tints rows of CategoryFragment.categoryListView and rebinds the list.
 */
package com.talritec.bangla_sticker.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritec.bangla_sticker.Database.CategoryModelClass;
import com.talritec.bangla_sticker.Database.StickerDataAccessClass;
import com.talritec.bangla_sticker.Fragments.CategoryFragment;
import com.talritec.bangla_sticker.R;
import com.talritec.bangla_sticker.Utility.Values;
import com.talritec.bangla_sticker.WebDataAndConnections.ImageDownloader;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * The caller's list object itself is kept, not a copy, so the reordering done by star taps
     * changes the caller's list as well.
     */
    private ArrayList<CategoryModelClass> categoryList;
    /**
     * One data-access object is created per adapter and opened and closed around each single query
     * or update.
     */
    private StickerDataAccessClass stickerAccessObject;


    public CategoryListAdapter(Context context, ArrayList<CategoryModelClass> categoryList) {

        this.context = context;
        this.categoryList = categoryList;
        stickerAccessObject = new StickerDataAccessClass(context);

    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an entry's id changes whenever a star tap reorders the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // A view is inflated only when none is recycled, and its ViewHolder is kept in the view's
        // tag so the child lookups run once per view.
        if (convertView == null) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.category_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Recycled views are rebound to new positions, so the star carries the current position as
        // a string that the click handler parses back.
        viewHolder.imgFav.setTag("" + position);
        viewHolder.txtTitle.setText(categoryList.get(position).getTitleBan());

            if (categoryList.get(position).getTitleEng().equalsIgnoreCase("Custom Sticker"))
            {
               viewHolder.tvCategoryNumber.setVisibility(View.GONE);
                viewHolder.imgFav.setVisibility(View.GONE);
            }
            else
            {

                viewHolder.tvCategoryNumber.setVisibility(View.VISIBLE);
                viewHolder.imgFav.setVisibility(View.VISIBLE);
                // The database is held open only for the count query and closed again at the close
                // call below.
                stickerAccessObject.open();
                long number;
                if (stickerAccessObject.countCategoryWiseStickerData(categoryList.get(position).getTitleEng()) > 0)
                {
                    number = stickerAccessObject.countCategoryWiseStickerData(categoryList.get(position).getTitleEng());
                }

                stickerAccessObject.close();

                // The shown count comes from the model's total, e.g. a total of 12 displays
                // "(12)".
                viewHolder.tvCategoryNumber.setText("(" + categoryList.get(position).getCategoryTotalNumber() + ")");

                // Download the icon unless a readable cached copy exists
                if ((!Values.pickImageFile(categoryList.get(position).getTitleEng(), Values.getCategoryFolderPath(), "png").exists() ||
                        BitmapFactory.decodeFile(Values.getImageFilePath(categoryList.get(position).getTitleEng(), Values.getCategoryFolderPath(), "png")) == null) &&
                        (!categoryList.get(position).getTitleEng().equalsIgnoreCase("Custom Sticker")))
                {
                    // The image view is passed along so the downloader can fill it; the file lands
                    // at the same path that the cache check looked for.
                    new ImageDownloader(context).downloadImage(categoryList.get(position).getCategory_icon_name(), Values.getImageFilePath(categoryList.get(position).getTitleEng(), Values.getCategoryFolderPath(), "png"), viewHolder.ivCatIcon);
                }
                else
                {
                    // This branch runs only when the cached file exists and decodes, so the file
                    // is decoded a second time here to set the bitmap.
                    viewHolder.ivCatIcon.setImageBitmap(BitmapFactory.decodeFile(Values.getImageFilePath(categoryList.get(position).getTitleEng(), Values.getCategoryFolderPath(), "png")));
                }

                // A null status skips this whole block, so the star image is not set for that row.
                final String fav_status = categoryList.get(position).getCategoryFavouriteStatus();
                Log.e("FAV", "______________" + fav_status);

                // "1" shows the active star and any other integer the normal one. A non-numeric
                // status throws inside parseInt, is caught and printed, and leaves the star image
                // unchanged.
                if (fav_status != null) {
                    int status = 0;
                    try {
                        if (!categoryList.get(position).getTitleEng().equalsIgnoreCase("Custom Sticker"))
                        {
                        viewHolder.tvCategoryNumber.setVisibility(View.VISIBLE);
                        viewHolder.imgFav.setVisibility(View.VISIBLE);
                        Values.showLog(Log.DEBUG,"CategoryNameFavWise------->",categoryList.get(position).getTitleBan()+categoryList.get(position).getCategoryFavouriteStatus() );
                        status = Integer.parseInt(fav_status);
                        if (status == 1) {
                            viewHolder.imgFav.setImageResource(R.drawable.f_active);
                        } else {
                            viewHolder.imgFav.setImageResource(R.drawable.f_normal);
                        }
                        }
                        else
                        {
                            viewHolder.tvCategoryNumber.setVisibility(View.GONE);
                            viewHolder.imgFav.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // A final copy lets the anonymous listener reach this row's views.
                final ViewHolder holder = viewHolder;
                viewHolder.imgFav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only an exact "0" counts as not favourite. "1", null or any other value
                        // takes the else branch and is stored as "0".
                        if ("0".equals(categoryList.get(Integer.parseInt(v.getTag().toString())).getCategoryFavouriteStatus())) {
                            categoryList.get(Integer.parseInt(v.getTag().toString())).setCategoryFavouriteStatus("1");
                            stickerAccessObject.open();
                            // The database row is found by the entry's id, not by its list
                            // position, so the update survives reordering.
                            stickerAccessObject.updateCategoryFavouriteStatus(categoryList.get(Integer.parseInt(v.getTag().toString())).getId(), "1");
                            stickerAccessObject.close();
                            holder.imgFav.setImageResource(R.drawable.f_active);
                            CategoryModelClass categoryObject = categoryList.get(position);
                            categoryList.remove(position);
                            // Removing then inserting at 1 moves the entry to the second slot and
                            // shifts the entries between down by one. For example, the entry at 5
                            // moves to 1 and those at 1 to 4 move to 2 to 5, while index 0 keeps
                            // its entry.
                            categoryList.add(1, categoryObject);
                            Animation anim = AnimationUtils.loadAnimation(context, R.anim.list_item_bottom_to_top);
                            // Child indexes count from the first visible row, so this animates the
                            // second visible row, not a fixed list position.
                            View view = parent.getChildAt(1);
                            view.startAnimation(anim);

                            // Clears the highlight on the row above the last visible one (its child
                            // index counts from the first visible row) and marks child 1 with the
                            // pressed colour. An alpha of 50 out of 255 keeps the mark faint.
                            CategoryFragment.categoryListView.getChildAt(CategoryFragment.categoryListView.getLastVisiblePosition() - 1 - CategoryFragment.categoryListView.getFirstVisiblePosition()).setBackgroundColor(0); // sets the background color to normal
                            CategoryFragment.categoryListView.clearChoices();
                            CategoryFragment.categoryListView.requestLayout();
                            CategoryFragment.categoryListView.getChildAt(1).setBackgroundColor(context.getResources().getColor(R.color.list_background_pressed));
                            CategoryFragment.categoryListView.getChildAt(1).getBackground().setAlpha(50);

                        } else {
                            categoryList.get(Integer.parseInt(v.getTag().toString())).setCategoryFavouriteStatus("0");
                            stickerAccessObject.open();
                            stickerAccessObject.updateCategoryFavouriteStatus(categoryList.get(Integer.parseInt(v.getTag().toString())).getId(), "0");
                            stickerAccessObject.close();
                            holder.imgFav.setImageResource(R.drawable.f_normal);
                            CategoryModelClass categoryObject = categoryList.get(position);
                            categoryList.remove(position);

                            // Inserting at size() appends: with 10 entries, removal leaves 9 and
                            // the entry goes back in at index 9, the last slot.
                            categoryList.add(categoryList.size(), categoryObject);
                            Animation anim = AnimationUtils.loadAnimation(context, R.anim.abc_slide_in_top);
                            // The index is last visible minus one minus first visible. For
                            // example, with rows 3 to 9 visible it is 5, the second-to-last
                            // visible row.
                            View view = parent.getChildAt(CategoryFragment.categoryListView.getLastVisiblePosition() - 1 - CategoryFragment.categoryListView.getFirstVisiblePosition());
                            view.startAnimation(anim);

                            // This mirrors the favourite branch: the tint is cleared from child 1
                            // and put on the second-to-last visible row with the same faint alpha.
                            CategoryFragment.categoryListView.getChildAt(1).setBackgroundColor(0); // sets the background color to normal
                            CategoryFragment.categoryListView.clearChoices();
                            CategoryFragment.categoryListView.requestLayout();
                             CategoryFragment.categoryListView.getChildAt(CategoryFragment.categoryListView.getLastVisiblePosition() - 1 - CategoryFragment.categoryListView.getFirstVisiblePosition()).setBackgroundColor(context.getResources().getColor(R.color.list_background_pressed));
                            CategoryFragment.categoryListView.getChildAt(CategoryFragment.categoryListView.getLastVisiblePosition() - 1 - CategoryFragment.categoryListView.getFirstVisiblePosition()).getBackground().setAlpha(50);

                        }
                        // Rebinding every row refreshes the position tags, titles and stars to
                        // match the new order.
                        notifyDataSetChanged();

                    }
                });
            }




        return convertView;
    }

    /**
     * Caches the four child views of a row so getView does not search the layout on every bind.
     */
    static class ViewHolder {
        ImageView imgFav;
        ImageView ivCatIcon;
        TextView txtTitle;
        TextView tvCategoryNumber;

        public ViewHolder(View convertView) {
            this.imgFav = (ImageView) convertView.findViewById(R.id.ivFav);
            this.ivCatIcon = (ImageView) convertView.findViewById(R.id.iv_cat_icon);
            this.txtTitle = (TextView) convertView.findViewById(R.id.title);
            this.tvCategoryNumber = (TextView) convertView.findViewById(R.id.tvImageNumber);
        }
    }
}
