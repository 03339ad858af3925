/*
 * An adapter that fills a sticker grid. Each cell shows its share count in Bangla digits and a
 * thumbnail. The thumbnail comes from a cached JPG named by sticker id when that file exists,
 * otherwise it is downloaded to that path. Releasing a touch on a cell's bottom bar shares the
 * full-size image if it is cached, or starts its download if not. Either way it records the
 * sharing flag and clicked position in Values and registers the share for that sticker id.
 */
package com.talritec.bangla_sticker.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritec.bangla_sticker.Database.StickerModelClass;
import com.talritec.bangla_sticker.R;
import com.talritec.bangla_sticker.Utility.StickerShareOperation;
import com.talritec.bangla_sticker.Utility.StickerShareRegister;
import com.talritec.bangla_sticker.Utility.Values;
import com.talritec.bangla_sticker.WebDataAndConnections.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * The empty list is replaced in the constructor by the caller's list object.
     */
    private List<StickerModelClass> all_stickers = new ArrayList<>();
    private StickerShareOperation shareObject;

    public GridViewAdapter(Context con, List<StickerModelClass> stickersArray, int specificStickers) {
        this.context = con;
        this.all_stickers = stickersArray;
        this.inflater = LayoutInflater.from(this.context);

        shareObject = new StickerShareOperation(con);
    }

    @Override
    public Object getItem(int pos) {
        // getItem and getItemId return null and 0, so cells are reached only by position into
        // all_stickers.
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public int getCount() {
        // The size is logged on every call, which the grid makes often.
        Values.showLog(Log.WARN, "RAbiun--------->:    all_stickers.size ()", all_stickers.size() + "");
        return all_stickers.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A view is inflated only when no recycled one is passed in, and its holder is kept in the
        // tag.
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_grid_image, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvShare.setText(Values.convertStringToBangla(all_stickers.get(position).getSticker_total_share(), context));
        // Only the file's existence is checked here, unlike the category icons, which must also
        // decode.
        if (Values.pickImageFile(all_stickers.get(position).getSticker_id(), Values.getMainFolderPath(), "jpg").exists()) {
            viewHolder.iv.setImageBitmap(BitmapFactory.decodeFile(Values.getImageFilePath(all_stickers.get(position).getSticker_id(), Values.getMainFolderPath(), "jpg")));
        } else {
            new ImageDownloader(context).downloadImage(all_stickers.get(position).getSticker_thumbnail_url_decrypted(), Values.getImageFilePath(all_stickers.get(position).getSticker_id(), Values.getMainFolderPath(), "jpg"), viewHolder.iv);

        }


        // Consuming DOWN keeps the gesture on this bar so the later UP arrives. UP shares, while
        // CANCEL is consumed without sharing, so a gesture taken over by the parent shares
        // nothing.
        viewHolder.rlBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        return true;

                    case MotionEvent.ACTION_UP:
                        letsShare();
                        return true;

                    case MotionEvent.ACTION_CANCEL:
                        return true;
                }

                return false;
            }

            // Full-size images are cached by image name in the big-image folder. A missing file is
            // only downloaded here, without a target view, while a cached one is handed to the
            // share operation.
            private void letsShare() {

                if (!Values.pickImageFile(all_stickers.get(position).getSticker_img_name(), Values.getBigImageFolderPath(), "jpg").exists()) {
                    new ImageDownloader(context).downloadImage(all_stickers.get(position).getSticker_url_decripted(),
                            Values.getImageFilePath(all_stickers.get(position).getSticker_img_name(), Values.getBigImageFolderPath(), "jpg"));
                } else {
                    shareObject.shareImage(Values.getImageFilePath(all_stickers.get(position).getSticker_img_name(), Values.getBigImageFolderPath(), "jpg"));
                }
                // The flag and position are set whether or not the image was cached, and the share
                // is registered for the sticker id in both cases.
                Values.isSharing = true;
                Values.clickPostionOfShareButton = position;
                StickerShareRegister.shareRegister(context, all_stickers.get(position).getSticker_id(), "http://stickers.example/apps/emoji-app/jsons/share_count");

            }
        });


        return convertView;
    }

    /**
     * Holds the cell's image, bottom bar, share count and progress bar so they are looked up once
     * per inflated view.
     */
    static class ViewHolder {
        ImageView iv;
        RelativeLayout rlBar;
        TextView tvShare;
        ProgressBar pbBar;

        public ViewHolder(View view) {
            this.rlBar = (RelativeLayout) view.findViewById(R.id.rlLowBar);
            this.iv = (ImageView) view.findViewById(R.id.grid_image);
            this.tvShare = (TextView) view.findViewById(R.id.tvShareNumber);
            this.pbBar = (ProgressBar) view.findViewById(R.id.pbProgress);
        }
    }
}
