/*
 * Pages through a list of local image file paths, one full-screen page per path, and lets the user
 * share the page currently in front. instantiateItem inflates a page, loads the file into it with
 * Picasso and enables that page's share button only once loading succeeds. setPrimaryItem records
 * the front page in mCurrentView. shareImage later reads that page's bitmap on a worker thread,
 * writes it as a PNG to the static imageFile, and posts back to the calling thread, which opens a
 * send chooser only if the write set the saved flag.
 */
package com.talritec.bangla_sticker.CustomSticker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talritec.bangla_sticker.Database.StickerDataAccessClass;
import com.talritec.bangla_sticker.R;
import com.talritec.bangla_sticker.WebDataAndConnections.ConnectionDetection;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FullScreenImageAdapter extends PagerAdapter {
 /**
  * Every share overwrites this one fixed file on external storage; it is static, so all adapter
  * instances write to the same path.
  */
 public static   File imageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mobio_emoji.png");
    /**
     * Reassigned on each instantiateItem, so it holds the most recently inflated page's image
     * view, which need not be the page shown; sharing reads mCurrentView instead.
     */
    ImageView  iv;

    Context mContext;
    LayoutInflater mLayoutInflater;
    ConnectionDetection cd ;
    public enum TrackerName { APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER,}

    private static final String PROPERTY_ID = "UA-00000000-0";
     StickerDataAccessClass sqLite;

    List<String> list_data = new ArrayList<>();


    File file = null;
    /**
     * Set true by the worker thread only after the PNG is fully written and closed; the posted
     * Runnable checks it to decide whether to share.
     */
    private boolean saved = false;

    int currentIndex = 0;


    public FullScreenImageAdapter(Context context, List<String> list) {
        mContext = context;
        list_data=list;
       mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cd=new ConnectionDetection(mContext);
        sqLite=new StickerDataAccessClass(mContext);
    }

    @Override
    public int getCount() {
        return list_data.size(); // Return the Size of Images
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root itself as the key object, so the page layout's
        // root must be a RelativeLayout or this cast throws.
        return view == ((RelativeLayout) object);

    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //inflate the layout with the view pager
        View itemView = mLayoutInflater.inflate(R.layout.layout_fullscreen_image, container, false);
        iv = (ImageView) itemView.findViewById(R.id.imgDisplay); // Locate the ImageView in layout_fullscreen_image.xml
        final    Button btShare = (Button) itemView.findViewById(R.id.custom_share_button);
        // Disabled until Picasso reports success, so a share cannot start before this page's
        // ImageView has a drawable to save.
        btShare.setEnabled(false);

        // Entries of list_data are file system paths, turned into file URIs for Picasso.
        final Uri imageUri = Uri.fromFile(new File(list_data.get(position)));

        Picasso.with(mContext).load(imageUri)
                .into(iv, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                        btShare.setBackgroundColor(mContext.getResources().getColor(R.color.enabled_new_button_color));
                        btShare.setEnabled(true);


                    }

                    @Override
                    public void onError() {
                        Toast.makeText(mContext,mContext.getString(R.string.no_internet),Toast.LENGTH_SHORT).show();

                    }
                });

        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When cd reports no connection, a centered toast is shown and the save-and-share
                // steps never run.
                if (cd.isInternetConnected()) {
                    shareImage();
                } else {

                    Toast toast= Toast.makeText(mContext, mContext.getString(R.string.no_internet), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });

        // Add the page to the ViewPager
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove the page from the ViewPager
        container.removeView((RelativeLayout) object);

    }

    private View mCurrentView;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The ViewPager passes the page in front, and that is the page shareImage saves; until
        // this is first called mCurrentView is null and the save fails inside its try block.
        mCurrentView = (View) object;

    }

    public void  shareImage(){
        // Cleared first so a true left over from an earlier share cannot make this run share a
        // file that was not written now.
        saved=false;

        // Bound to the looper of the thread calling shareImage; from the button's click listener
        // that is the UI thread, where startActivity then runs.
        final Handler mHandler = new Handler();

        final Runnable mUpdateResults = new Runnable() {
            public void run() {
                // False means the write threw, for example with no front page or a drawable that
                // is not a BitmapDrawable; only an error is logged then.
                if(saved==true){

                    saved=false;

                    try{


                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/png");
                        Uri imageUri = Uri.fromFile(imageFile);
                        share.putExtra(Intent.EXTRA_STREAM, imageUri);
                        // Wraps the send intent in a chooser so the user picks the target app; the
                        // attached stream is a file URI to imageFile.
                        mContext.startActivity(Intent.createChooser(share, "Share Sticker"));

                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                }
                else{
                    Log.e("MainActivity Share", mContext.getString(R.string.error));
                }

            }
        };



        // Saves the currently shown image to imageFile off the UI thread, then shares it on the UI thread
        Thread t = new Thread() {

            public void run() {

                try{


                    ImageView currentImageView = (ImageView)mCurrentView.findViewById(R.id.imgDisplay);
                    BitmapDrawable bd = (BitmapDrawable) currentImageView.getDrawable();
                    Bitmap bmp = bd.getBitmap();


                    FileOutputStream out = new FileOutputStream(imageFile);
                    // PNG is lossless, so the quality argument 100 does not change the output.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    saved = true;


                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }


                // Posted whether or not the write succeeded; the Runnable tells the two cases
                // apart through saved.
                mHandler.post(mUpdateResults);
            }

        };

        t.start();
    }





}
