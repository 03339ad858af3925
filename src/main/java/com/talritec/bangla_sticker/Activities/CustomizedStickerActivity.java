/*
 * Lets the user compose a sticker from a background picture and one draggable caption, then saves
 * the composed view as an image file on external storage. Pictures come from three places: the
 * camera or gallery through a chooser, an intent extra, or a tap on a side-panel entry. Captions
 * come from a text dialog or from tapping a stored caption. get_custom_stickers posts to a server,
 * adds newly listed stickers to the local database, and then lists every database row as clickable
 * icon, text-image and caption views. The dialogs and the camera result write to the same database
 * and then clear and rebuild those panels, while the imageView tag ("bg" or "not_bg") and the
 * caption text decide whether saving is allowed.
 */
package com.talritec.bangla_sticker.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.builder.Builders;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talritec.bangla_sticker.CustomSticker.SPStickerCount;
import com.talritec.bangla_sticker.Database.CustomStickerModelClass;
import com.talritec.bangla_sticker.Database.StickerDataAccessClass;
import com.talritec.bangla_sticker.R;
import com.talritec.bangla_sticker.Utility.DeviceInformation;
import com.talritec.bangla_sticker.Utility.Values;
import com.talritec.bangla_sticker.WebDataAndConnections.ConnectionDetection;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("All")
public class CustomizedStickerActivity extends AppCompatActivity implements View.OnTouchListener {
    private boolean isBackPressed = false;
    /**
     * Rows shown in the side panels. onSuccess briefly fills it with new entries, but onFinish
     * replaces it with every row read from the database, and the click listeners index into it by
     * position.
     */
    List<CustomStickerModelClass> custom_list = new ArrayList<>();
    /**
     * Colour picked in whichever text dialog is open. Both dialogs write it from their colour
     * spinner and read it on submit, so a value can carry over from one dialog to the next.
     */
    String color_code = "#000000";
    /**
     * Folder of the last image file named. openImageIntent sets it to the .temp folder so
     * onActivityResult can record myDir/fname, and saveImage points it at the save folder.
     */
    String myDir = "";
    String image_url_to_show = "";
    public static boolean isShowing = false;
    String SHOWCASE_ID = "custom_sticker_tutorial";
    private ShowcaseView showcaseView;
    /**
     * Last typeface loaded from assets. When parsing a stored font index fails, views get whatever
     * typeface this still holds from an earlier load, which is null before the first load.
     */
    Typeface final_selected_tf;
    String MY_PREFS_NAME_MIRROR = "mirror_link";
    /**
     * Set to the mirror address when the first request yields no parsed response.
     */
    String custom_sticker_link = "";
    /**
     * Index into fontAssetNames that is stored with a caption. It is set by the font spinners and
     * by text_change_dialog from the stored index.
     */
    int user_selected_font_index = 0;
    /**
     * The "images" array of the last parsed response. onFinish stores its length as the count of
     * stickers already seen.
     */
    JSONArray jArray_accept = null;
    boolean boolean_new_text = false;
    /**
     * Image file of the last tapped panel entry. It is shared by all icon and text listeners, and
     * the download callbacks read it when they complete, not when they start.
     */
    String path;
    /**
     * Random file name chosen by openImageIntent and read back in onActivityResult to record the
     * camera photo.
     */
    String fname;
    /**
     * Request code that openImageIntent sends and onActivityResult checks for.
     */
    private static final int CAMERA_REQUEST = 1888;
    RelativeLayout.LayoutParams layoutParams;
    boolean from_shareactivity = false;
    boolean boolean_replace = false;
    /**
     * File the camera apps are asked to write to. A gallery result replaces it with the picked
     * content Uri.
     */
    private Uri outputFileUri;
    /**
     * Touch position at ACTION_DOWN and the finger's offset from it during a drag.
     */
    float m_dx, m_dy, m_lastTouchX, m_lastTouchY;
    Bitmap photo;
    /**
     * Make text_change_dialog's spinners ignore their first selection callback, which reports
     * position 0 when the spinner is first laid out. Both flags go back to true whenever that
     * dialog closes, so the next dialog skips its first callback too.
     */
    boolean isSpinnerInitial = true, isSpinnerInitial_color = true;
    /**
     * Pixel size from dimens that loadImageIfFromShareActivity resizes a passed-in image to.
     */
    int size_height, size_width;
    /**
     * Read from preferences in onCreate. It stays true, so the tutorial shows, when the preference
     * is absent or reading it fails.
     */
    boolean showTutorial = true;
    String MY_PREFS_TUTORIAL = "custom_tutorial";
    public static File imageFile = new File((Environment.
            getExternalStorageDirectory().getAbsolutePath() + "/sticker_emoji.png"));
    /**
     * Response parsed by onSuccess. Nothing resets it, so once any request in this activity has
     * been parsed, every later onFinish builds panels instead of retrying.
     */
    JSONObject json_obj = null;
    AlertDialog alertDialog;
    StickerDataAccessClass sqLite;
    /**
     * Canvas picture. Its tag is "bg" while the placeholder background is shown and "not_bg" once
     * any picture is loaded; captureImageMethod relies on this.
     */
    ImageView imageView;
    Button btCameraGallery, capture_image, btRemoveImageText, btAddNewText;
    /**
     * Holds the picture and the caption. It sets the drag bounds in onTouch and is the view
     * captured by saveImage.
     */
    AbsoluteLayout rlImageLayout;
    /**
     * The single caption drawn on the picture. It is created in code and removed and re-added
     * whenever a caption is applied.
     */
    TextView tvCustomText;
    /**
     * Font asset paths whose positions must match the font names in R.array.font_selection shown
     * by the spinners and the stored font index.
     */
    String[] fontAssetNames;
    /**
     * Shared layout parameters for every panel image cell (llIV) and caption cell (llTV), built in
     * onCreate from the sizes below.
     */
    LinearLayout.LayoutParams llIV;
    LinearLayout.LayoutParams llTV;
    /**
     * Panel views from the latest loop iteration in get_custom_stickers. Each iteration reassigns
     * them, and the listeners it registers are set on that iteration's views.
     */
    ImageView ivCustomText;
    ImageView ivCustomIcon;
    TextView tvCustom;
    /**
     * Pixel sizes converted from dp in initializeValues.
     */
    int buttonHeight, buttonWidth, buttonMarginLeft, buttonMarginRight, buttonmarginBottom, buttonmarginUp;
    int tvHeight, tvWidth, tvMarginLeft, tvMarginRight, tvmarginBottom, tvmarginUp;
    LinearLayout layoutCustomImage, layoutCustomText;
    /**
     * Candidate and last accepted top-left position of the caption in the image layout. The m_prev
     * values persist between drags, so each drag continues from where the last one ended.
     */
    float m_posX = 0, m_posY = 0, m_prevX = 0, m_prevY = 0;
    /**
     * Blocking spinner, shown only while the database has no custom stickers yet.
     */
    ProgressDialog progress;
    /**
     * Allows one retry against the mirror link for the lifetime of this activity. It is set false
     * before that retry and never set back.
     */
    boolean tryAgain = true;
    /**
     * One dialog reused by every caption's long-press. Each long-press resets its title, message
     * and buttons before showing it.
     */
    AlertDialog alertdialog_rightpanel_textview;
    DeviceInformation deviceInformation;
    /**
     * Keeps the count of server stickers already stored, which onSuccess compares against the
     * response.
     */
    SPStickerCount sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customized_sticker);
        // initializeValues must run first. It looks up the views and creates sqLite, sp and
        // deviceInformation, which the listeners below and get_custom_stickers use.
        initializeValues();
        // Only the canvas caption is draggable; onTouch moves it within rlImageLayout.
        tvCustomText.setOnTouchListener(this);
        btCameraGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageIntent();
            }
        });
        capture_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                captureImageMethod();


            }
        });
        // Returns the canvas to its empty state: placeholder background with tag "bg" and an empty
        // caption, which captureImageMethod refuses to save.
        btRemoveImageText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                imageView.setImageResource(R.drawable.bg);
                imageView.setTag("bg");

                try {
                    // Removing and re-adding the caption with fresh wrap-content parameters drops
                    // the absolute position set by dragging.
                    rlImageLayout.removeView(tvCustomText);
                    rlImageLayout.addView(tvCustomText, new RelativeLayout
                            .LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout
                            .LayoutParams.WRAP_CONTENT));
                } catch (InflateException e) {
                    e.printStackTrace();
                }

                // Text, colour and size are reset here, but the typeface set earlier stays on the
                // view.
                tvCustomText.setText("");
                tvCustomText.setTextColor(Color.parseColor("#000000"));
                tvCustomText.setTextSize(15);
            }
        });

        btAddNewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewTextDialog();

            }
        });


        // Built after initializeValues has computed the pixel sizes, and before the asynchronous
        // onFinish of get_custom_stickers applies them to every panel cell it creates.
        llIV = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        llIV.setMargins(buttonMarginLeft, buttonmarginUp, buttonMarginRight, buttonmarginBottom);
        llTV = new LinearLayout.LayoutParams(tvWidth, tvHeight);
        llTV.setMargins(tvMarginLeft, tvmarginUp, tvMarginRight, tvmarginBottom);

        // Runs before the panel request, so a picture passed in the intent shows right away.
        loadImageIfFromShareActivity();

        // Fetches the server list and builds the side panels. The result arrives after onCreate
        // has returned.
        get_custom_stickers("http://stickers.example/apps/emoji/jsons/custom_sticker");
        try {
            // The preference is written false by showTutorialAtStartUp, so the walkthrough appears
            // on the first visit only.
            SharedPreferences
                    prefs_tutorial_custom = getSharedPreferences(MY_PREFS_TUTORIAL, MODE_PRIVATE);
            showTutorial = prefs_tutorial_custom.getBoolean("show_tutorial_custom", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (showTutorial) {
            showTutorialAtStartUp();
        }

    }


    /**
     * Captures the image layout, picture plus caption, from its drawing cache and writes it to the
     * hidden .CustomizeStickerApp folder. Any exception is printed and the save skipped, and the
     * callers finish the activity regardless.
     */
    public void saveImage() {
        try {

            View root = findViewById(R.id.relative_imageShow);
            root.getRootView().setDrawingCacheEnabled(true);
            root.setDrawingCacheEnabled(true);

            File folder = new File(Environment.getExternalStorageDirectory()
                    + "/.CustomizeStickerApp");
            // The .nomedia file is made only when the folder is first created; by Android
            // convention it keeps media scanners from listing the saved stickers.
            File noMediaFile = new File(folder + "/.nomedia");
            boolean success = true;
            if (!folder.exists()) {

                success = folder.mkdirs();
                try {
                    noMediaFile.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

            }

            // The bitmap must be taken while the cache is enabled, that is, before
            // setDrawingCacheEnabled(false) below. If the cache is null this throws and the outer
            // catch skips the save.
            Bitmap bm = Bitmap.createBitmap(root.getDrawingCache());

            // When mkdirs fails, nothing is written, but the cache is still disabled afterwards.
            if (success) {


                myDir = Environment.getExternalStorageDirectory()
                        + "/.CustomizeStickerApp";

                Random generator = new Random();
                int n = 10000;
                // nextInt(10000) gives 0 to 9999, so a name looks like Image-4821.jpg. This local
                // fname is separate from the field of the same name.
                n = generator.nextInt(n);
                String fname = "Image-" + n + ".jpg";
                File file = new File(myDir, fname);

                // A number already taken is drawn again, so no earlier sticker is overwritten.
                while (file.exists())
                    file = new File(myDir, "Image-" + generator.nextInt(10000) + ".jpg");

                FileOutputStream out = new FileOutputStream(file);
                try {
                    // PNG is lossless, so the quality argument 100 has no effect; the file keeps
                    // its .jpg name.
                    bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }

            }
            root.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Drag the text, keeping it inside the image layout
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            // Records where the finger went down, in the touched view's coordinates, as the
            // reference for this drag.
            case MotionEvent.ACTION_DOWN: {
                m_lastTouchX = event.getX();
                m_lastTouchY = event.getY();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // The offset is measured from the down point and added to the last accepted
                // position, not to the view's current one.
                m_dx = event.getX() - m_lastTouchX;
                m_dy = event.getY() - m_lastTouchY;

                m_posX = m_prevX + m_dx;
                m_posY = m_prevY + m_dy;
                // Accepts a move only if the whole caption stays strictly inside the layout.
                // Example: layout width 600, caption width 100, m_prevX 50 and m_dx 30 give m_posX
                // 80 and a right edge of 180, which is accepted. m_posX 520 gives 620 and is
                // rejected, so the caption stays put and the m_prev values keep the last good
                // position. A position of exactly 0 is also rejected.
                if (m_posX > 0 && m_posY > 0 && (m_posX + v.getWidth()) < rlImageLayout.getWidth() && (m_posY + v.getHeight()) < rlImageLayout.getHeight()) {
                    // AbsoluteLayout parameters place the caption at the new pixel offset and keep
                    // its measured size.
                    v.setLayoutParams(new AbsoluteLayout.LayoutParams(v.getMeasuredWidth(), v.getMeasuredHeight(), (int) m_posX, (int) m_posY));
                    m_prevX = m_posX;
                    m_prevY = m_posY;
                }
            }

            // ACTION_MOVE has no break of its own and continues into this case, which just ends
            // the switch.
            case MotionEvent.ACTION_UP: {
                break;
            }

        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture's
        // events coming to this listener.
        return true;

    }


    /**
     * Posts the device's encrypted id to link_to_hit, stores stickers that are new since the last
     * count in the database, and then rebuilds both side panels from all database rows. Callers
     * clear layoutCustomImage and layoutCustomText first, because this only appends views. When
     * getEncryptedString returns null, nothing is requested and no panel is built.
     */
    public void get_custom_stickers(String link_to_hit) {


        // Checked once, before the request; 0 means there are no rows yet. Only then is the
        // blocking spinner shown and later dismissed. The value is final, so the callbacks see the
        // state at the time of this call.
        sqLite.open();
        final int isStickerAvailableInSqqLite = sqLite.ifCustomStickerAvailable();
        sqLite.close();


        AsyncHttpClient client = new AsyncHttpClient();
        // The same timeout from Values applies to connecting and to the whole request.
        client.setTimeout(Values.DEFAULT_TIMEOUT);
        client.setConnectTimeout(Values.DEFAULT_TIMEOUT);
        RequestParams params = new RequestParams();


        if (deviceInformation.getEncryptedString() != null) {
            params.put("email_id", deviceInformation.getEncryptedString());
            client.post(CustomizedStickerActivity.this, link_to_hit, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    // A spinner appears only on a first load. Later loads rebuild the panels in
                    // the background.
                    if (isStickerAvailableInSqqLite == 0) {

                        progress = new ProgressDialog(CustomizedStickerActivity.this);
                        progress.setMessage(getString(R.string.loading));
                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progress.setIndeterminate(true);
                        progress.setCancelable(false);
                        progress.show();
                    }

                }

                @Override
                public void onFinish() {
                    // Runs once the request is over, after the success or failure callback. The
                    // panels are built from the database rather than from the response, so
                    // stickers stored earlier still appear.
                    super.onFinish();
                    sqLite.open();
                    custom_list = sqLite.getCustomStickers();
                    sqLite.close();
                    // json_obj is set only by onSuccess and is a field. A failed request therefore
                    // still builds panels if an earlier request in this activity succeeded;
                    // otherwise the else branch retries.
                    if (json_obj != null) {
                        if (jArray_accept != null && jArray_accept.length() > 0) {
                            // Saves the array length as the seen count, so the next onSuccess
                            // inserts only entries beyond it. An empty array leaves the old count.
                            sp.setCustomStickerCount(jArray_accept.length());
                        }
                        if (custom_list != null) {
                            if (custom_list.size() > 0) {
                                for (int i = 0; i < custom_list.size(); i++) {
                                    // j is a final copy of i so that the listeners below capture
                                    // this row's index.
                                    final int j = i;

                                    ivCustomIcon = new ImageView(CustomizedStickerActivity.this);
                                    ivCustomIcon.setLayoutParams(llIV);
                                    tvCustom = new TextView(CustomizedStickerActivity.this);
                                    tvCustom.setLayoutParams(llTV);
                                    if (custom_list.get(j).getCustom_sticker_image_icon() !=
                                            null) {
                                        final String temp_image_path_icon = custom_list.get(j)
                                                .getCustom_sticker_image_icon();


                                        // A value containing "http" is treated as a URL and loaded
                                        // by Picasso at up to 250×250. Any other non-empty value
                                        // is a local path, shown only if the file exists and
                                        // decoded at about 100 px per side. The image view is
                                        // added to the panel only in these cases.
                                        if (temp_image_path_icon.contains("http")) {
                                            Picasso.with(CustomizedStickerActivity.this).load
                                                    (temp_image_path_icon).resize(250, 250).centerInside()
                                                    .into(ivCustomIcon);
                                            layoutCustomImage.addView(ivCustomIcon);
                                        } else {
                                            if (!"".equalsIgnoreCase(temp_image_path_icon)) {
                                                File file_new = new File(temp_image_path_icon);
                                                if (file_new.exists()) {

                                                    Uri uri = Uri.fromFile(new File(temp_image_path_icon));
                                                    try {
                                                        ivCustomIcon.setImageBitmap(decodeUri
                                                                (getApplicationContext(), uri,
                                                                        100));
                                                        layoutCustomImage.addView(ivCustomIcon);
                                                    } catch (FileNotFoundException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }
                                        }

                                    }
                                    // Second image per row: the sticker's text image, handled the
                                    // same way as the icon above and added to the same panel.
                                    ivCustomText = new ImageView(CustomizedStickerActivity.this);
                                    ivCustomText.setLayoutParams(llIV);
                                    if (custom_list.get(j).getCustom_sticker_image_text() !=
                                            null) {
                                        final String temp_img_path_text = custom_list.get(j)
                                                .getCustom_sticker_image_text();


                                        if (temp_img_path_text.contains("http")) {
                                            Picasso.with(CustomizedStickerActivity.this).load
                                                    (temp_img_path_text).resize(250, 250).
                                                    centerInside()
                                                    .into(ivCustomText);
                                            layoutCustomImage.addView(ivCustomText);
                                        } else {
                                            if (!"".equalsIgnoreCase(temp_img_path_text)) {
                                                File file_new = new File(temp_img_path_text);
                                                if (file_new.exists()) {

                                                    Uri uri = Uri.fromFile(new File
                                                            (temp_img_path_text));
                                                    try {
                                                        ivCustomText.setImageBitmap(decodeUri
                                                                (getApplicationContext(), uri,
                                                                        100));
                                                        layoutCustomImage.addView(ivCustomText);
                                                    } catch (FileNotFoundException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }
                                        }

                                    }


                                    String custom_sticker_text_font_index =
                                            custom_list
                                                    .get(j)
                                                    .getCustom_sticker_text_font_index();
                                    // A missing or non-numeric index, or one beyond
                                    // fontAssetNames, is caught here, and the previous
                                    // final_selected_tf is applied instead.
                                    try {
                                        int font_to_apply_index = Integer.parseInt
                                                (custom_sticker_text_font_index);
                                        final_selected_tf = Typeface.createFromAsset
                                                (getAssets(),
                                                        fontAssetNames[font_to_apply_index]);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    tvCustom.setTypeface(final_selected_tf);

                                    // The stored colour string goes straight to Color.parseColor,
                                    // so it must be in a form that method accepts, such as
                                    // #RRGGBB.
                                    tvCustom.setTextColor(Color.parseColor(custom_list.get(j)
                                            .getCustom_sticker_text_color()));
                                    String temp_text = custom_list.get(j).getCustom_sticker_text();
                                    // Rows without caption text get no caption cell in the text
                                    // panel.
                                    if (temp_text != null && !temp_text.equalsIgnoreCase("")) {
                                        tvCustom.setText(temp_text);
                                        layoutCustomText.addView(tvCustom);
                                    }

                                    // Tapping an icon shows its image on the canvas. A remote icon
                                    // is cached in .temp as <id>icon.jpg and downloaded on first
                                    // use; a local icon's path comes from the database.
                                    ivCustomIcon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            File folder = new File(Environment
                                                    .getExternalStorageDirectory()
                                                    + "/.CustomizeStickerApp/.temp");
                                            File noMediaFile = new File(folder + "/.nomedia");
                                            boolean success = true;
                                            // The .temp folder and its .nomedia file are created
                                            // on first use. If mkdirs fails, the tap only shows a
                                            // toast.
                                            if (!folder.exists()) {

                                                success = folder.mkdirs();
                                                try {
                                                    noMediaFile.createNewFile();
                                                } catch (IOException e1) {
                                                    e1.printStackTrace();
                                                }

                                            }

                                            if (success) {
                                                if (custom_list.get(j)
                                                        .getCustom_sticker_image_icon()
                                                        .contains("http")) {
                                                    String icon_path = (Environment
                                                            .getExternalStorageDirectory().getAbsolutePath())
                                                            + "/.CustomizeStickerApp/.temp/" +
                                                            custom_list.get(j)
                                                                    .getCustom_sticker_id() + "icon.jpg";
                                                    // Comparing canonical paths means an id that
                                                    // contains separators or ".." cannot place the file
                                                    // outside .temp; the tap is ignored when the check
                                                    // fails.
                                                    if (!isInsideFolder(folder, new File(icon_path))) {
                                                        return;
                                                    }
                                                    path = icon_path;
                                                } else {
                                                    sqLite.open();
                                                    // For a local icon, the database supplies the file
                                                    // path under the "icon" key.
                                                    path = sqLite.getFilePath(custom_list.get(j)
                                                            .getCustom_sticker_id(), "icon");
                                                    sqLite.close();
                                                }
                                            } else {
                                                Toast.makeText(getApplicationContext(),
                                                        "External Memory not accessible", Toast
                                                                .LENGTH_SHORT).show();
                                                return;
                                            }


                                            File file = new File(path);

                                            // An existing file, whether cached or local, is shown
                                            // at once; otherwise Ion downloads the icon URL into
                                            // path.
                                            if (!file.exists()) {
                                                Ion.with(CustomizedStickerActivity.this)
                                                        .load(custom_list.get(j)
                                                                .getCustom_sticker_image_icon())
                                                        .progress(new ProgressCallback() {
                                                            @Override
                                                            public void onProgress(long downloaded, long total) {


                                                            }
                                                        })
                                                        .write(new File(path))
                                                        .setCallback(new FutureCallback<File>() {
                                                            @Override
                                                            public void onCompleted(Exception e,
                                                                                    File file) {


                                                                try {
                                                                    // path is read here, at completion, so tapping
                                                                    // another entry during the download changes which
                                                                    // file is decoded.
                                                                    Uri uri = Uri.fromFile(new File(path));

                                                                    // Decoded at about 180 px per side, the same size
                                                                    // used for camera and gallery pictures.
                                                                    imageView.setImageBitmap
                                                                            (decodeUri
                                                                                    (getApplicationContext(),
                                                                                            uri, 180));
                                                                    imageView.setTag("not_bg");
                                                                } catch (Exception e1) {
                                                                    e1.printStackTrace();
                                                                }
                                                                sqLite.open();

                                                                // Stores path for this sticker id and caption with
                                                                // the "icon" marker; the text-image listener passes
                                                                // "" instead.
                                                                sqLite.changeToHttpURL
                                                                        (custom_list
                                                                                        .get(j)
                                                                                        .getCustom_sticker_id(),
                                                                                custom_list
                                                                                        .get(j)
                                                                                        .getCustom_sticker_text(), path
                                                                                , "icon");
                                                                sqLite.close();

                                                            }
                                                        });

                                            } else {
                                                Uri uri = Uri.fromFile(new File(path));
                                                try {
                                                    imageView.setImageBitmap(decodeUri
                                                            (getApplicationContext(), uri, 180));
                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();
                                                }

                                                // The "not_bg" tag lets captureImageMethod accept
                                                // the canvas once a caption is added.
                                                imageView.setTag("not_bg");
                                            }


                                        }
                                    });


                                    // Same flow as the icon listener, for the text image: the
                                    // cache file is <id>text.jpg, and the database key is "text".
                                    ivCustomText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            File folder = new File(Environment
                                                    .getExternalStorageDirectory()
                                                    + "/.CustomizeStickerApp/.temp");
                                            File noMediaFile = new File(folder + "/.nomedia");
                                            boolean success = true;
                                            if (!folder.exists()) {

                                                success = folder.mkdirs();
                                                try {
                                                    noMediaFile.createNewFile();
                                                } catch (IOException e1) {
                                                    e1.printStackTrace();
                                                }

                                            }

                                            if (success) {
                                                if (custom_list.get(j)
                                                        .getCustom_sticker_image_text()
                                                        .contains("http")) {
                                                    String text_path = (Environment
                                                            .getExternalStorageDirectory().getAbsolutePath())
                                                            + "/.CustomizeStickerApp/.temp/" +
                                                            custom_list.get(j)
                                                                    .getCustom_sticker_id() + "text.jpg";
                                                    // Keeps the cache file inside .temp, as in the icon
                                                    // listener.
                                                    if (!isInsideFolder(folder, new File(text_path))) {
                                                        return;
                                                    }
                                                    path = text_path;
                                                } else {
                                                    sqLite.open();
                                                    path = sqLite.getFilePath(custom_list.get(j)
                                                            .getCustom_sticker_id(), "text");
                                                    sqLite.close();
                                                }
                                            } else {
                                                Toast.makeText(getApplicationContext(),
                                                        "External Memory not accessible", Toast
                                                                .LENGTH_SHORT).show();
                                                return;
                                            }


                                            File file = new File(path);

                                            if (!file.exists()) {
                                                Ion.with(CustomizedStickerActivity.this)
                                                        .load(custom_list.get(j)
                                                                .getCustom_sticker_image_text())
                                                        .progress(new ProgressCallback() {
                                                            @Override
                                                            public void onProgress(long downloaded, long total) {


                                                            }
                                                        })
                                                        .write(new File(path))
                                                        .setCallback(new FutureCallback<File>() {
                                                            @Override
                                                            public void onCompleted(Exception e,
                                                                                    File file) {


                                                                try {
                                                                    Uri uri = Uri.fromFile(new File(path));

                                                                    imageView.setImageBitmap
                                                                            (decodeUri
                                                                                    (getApplicationContext(),
                                                                                            uri, 180));
                                                                    imageView.setTag("not_bg");
                                                                } catch (Exception e1) {
                                                                    e1.printStackTrace();
                                                                }
                                                                sqLite.open();

                                                                // An empty marker distinguishes this text-image
                                                                // update from the icon update above.
                                                                sqLite.changeToHttpURL
                                                                        (custom_list
                                                                                        .get(j)
                                                                                        .getCustom_sticker_id(),
                                                                                custom_list
                                                                                        .get(j)
                                                                                        .getCustom_sticker_text(),
                                                                                path, "");
                                                                sqLite.close();

                                                            }
                                                        });
                                            } else {
                                                Uri uri = Uri.fromFile(new File(path));
                                                try {
                                                    imageView.setImageBitmap(decodeUri
                                                            (getApplicationContext(), uri, 180));
                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();
                                                }

                                                imageView.setTag("not_bg");
                                            }


                                        }
                                    });

                                    // A long press on a panel caption offers to edit the stored
                                    // caption through text_change_dialog.
                                    tvCustom.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View view) {

                                            // The shared dialog is reconfigured on every long
                                            // press, so the buttons always act on this row's index
                                            // j.
                                            alertdialog_rightpanel_textview.setTitle(getString(R
                                                    .string.edit_text_title_3));
                                            alertdialog_rightpanel_textview
                                                    .setMessage(getString(R.string
                                                            .edit_text_title_2));
                                            // The positive button only closes the dialog.
                                            alertdialog_rightpanel_textview.setButton
                                                    (AlertDialog.BUTTON_POSITIVE,
                                                            getString(R.string.btn_later), new
                                                                    DialogInterface
                                                                            .OnClickListener() {
                                                                        @Override
                                                                        public void onClick
                                                                                (DialogInterface
                                                                                         dialog, int

                                                                                         which) {

                                                                            dialog.dismiss();
                                                                        }
                                                                    });
                                            alertdialog_rightpanel_textview.setButton
                                                    (AlertDialog.BUTTON_NEGATIVE, getString(R
                                                                    .string.edit_text)
                                                    , new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface

                                                                                    dialog, int which) {
                                                            // Opens the editor with the stored caption, font
                                                            // index, colour and size. The caption text is also
                                                            // the key text_change_dialog uses to update the row.
                                                            // A stored size that is not a number throws here.
                                                            String text_for_edit = custom_list
                                                                    .get(j).getCustom_sticker_text();
                                                            boolean_replace = true;
                                                            boolean_new_text = false;
                                                            text_change_dialog
                                                                    (text_for_edit,
                                                                            boolean_replace,
                                                                            boolean_new_text,
                                                                            custom_list.get(j)
                                                                                    .getCustom_sticker_text_font_index(), custom_list.get(j)
                                                                                    .getCustom_sticker_text_color(),
                                                                            Float.parseFloat
                                                                                    (custom_list
                                                                                            .get
                                                                                                    (j)
                                                                                            .getCustom_sticker_text_size()));
                                                        }
                                                    });
                                            alertdialog_rightpanel_textview.show();
                                            return true;
                                        }
                                    });


                                    // A tap on a panel caption copies its text, colour and font
                                    // onto the canvas caption.
                                    tvCustom.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(final View view) {


                                            try {
                                                // Re-adding resets the caption's position, as in the
                                                // remove button.
                                                rlImageLayout.removeView(tvCustomText);
                                                rlImageLayout.addView(tvCustomText, new
                                                        RelativeLayout
                                                        .LayoutParams(RelativeLayout
                                                        .LayoutParams.WRAP_CONTENT,
                                                        RelativeLayout
                                                                .LayoutParams.WRAP_CONTENT));
                                            } catch (InflateException e) {
                                                e.printStackTrace();
                                            }

                                            String font_from_db = custom_list.get(j)
                                                    .getCustom_sticker_text_font_index();

                                            try {
                                                // The loaded font is applied both to the tapped
                                                // panel caption and, below, to the canvas caption.
                                                // If it fails, the canvas caption gets the previous
                                                // typeface.
                                                final_selected_tf = Typeface.createFromAsset
                                                        (getAssets(),
                                                                fontAssetNames[Integer.parseInt
                                                                        (font_from_db)]);
                                                ((TextView) view).setTypeface(final_selected_tf);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            tvCustomText.setText(custom_list.get(j)
                                                    .getCustom_sticker_text());
                                            // The canvas caption is set to size 18 here; the size
                                            // stored in the row is not used.
                                            tvCustomText.setTextSize(18);
                                            tvCustomText.setTextColor(Color.parseColor(custom_list.get(j)
                                                    .getCustom_sticker_text_color()));
                                            tvCustomText.setTypeface(final_selected_tf);

                                        }
                                    });

                                }
                            }
                        }
                    } else {
                        // No parsed response: switch to the mirror link, once per activity.
                        if (tryAgain) {
                            if (getApplicationContext() != null) {
                                // retry once with the mirror link
                                custom_sticker_link = "http://mirror.example/jsons/custom_sticker";


                                if (!custom_sticker_link.equals("")) {
                                    // Cleared before the recursive call, so if the mirror's
                                    // request also fails, its onFinish does not retry again.
                                    tryAgain = false;
                                    get_custom_stickers(custom_sticker_link);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    int count_new;

                    // Matches the onStart condition, so a spinner is dismissed only when one was
                    // shown.
                    if (isStickerAvailableInSqqLite == 0) {

                        progress.dismiss();

                    }


                    try {
                        // custom_list briefly holds only the new entries; onFinish replaces it
                        // with the full database list.
                        custom_list.clear();

                        json_obj = new JSONObject(new String(response));
                        // A response without "images" throws here and is caught. json_obj is
                        // already set, so onFinish still builds the panels rather than retrying.
                        jArray_accept = json_obj.getJSONArray("images");
                        // Entries are added only when the server lists more stickers than the
                        // stored count, and they are taken from the start of the array. With a
                        // stored count of 5 and 8 entries, count_new is 3 and entries 0, 1 and 2
                        // are inserted, so new stickers are expected first. An equal or higher
                        // stored count adds nothing.
                        if (sp.getCustomStickerCount() < jArray_accept.length()) {
                            count_new = (jArray_accept.length() - sp.getCustomStickerCount());
                            for (int i = 0; i < count_new; i++) {
                                CustomStickerModelClass stickerJsonModel = new
                                        CustomStickerModelClass();
                                JSONObject obj = jArray_accept.getJSONObject(i);
                                // Each key is optional; a missing one leaves that model field at
                                // its default.
                                if (obj.has("id")) {
                                    String id = obj.getString("id");
                                    stickerJsonModel.setCustom_sticker_id(id);
                                }

                                if (obj.has("image_text")) {
                                    String img_text = obj.getString("image_text");
                                    stickerJsonModel.setCustom_sticker_image_text(img_text);
                                }
                                if (obj.has("image_icon")) {
                                    String img_icon = obj.getString("image_icon");
                                    stickerJsonModel.setCustom_sticker_image_icon(img_icon);
                                }
                                if (obj.has("image_caption")) {
                                    String text = obj.getString("image_caption");
                                    stickerJsonModel.setCustom_sticker_text(text);
                                }
                                custom_list.add(stickerJsonModel);
                                // Each new sticker is written to the database at once, so earlier
                                // inserts survive if a later entry throws.
                                sqLite.open();
                                sqLite.addCustomStickerData(stickerJsonModel);
                                sqLite.close();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {


                    // Dismisses the spinner only when onStart showed it. The retry decision is
                    // made in onFinish.
                    if (isStickerAvailableInSqqLite == 0) {

                        progress.dismiss();


                    }


                }
            });
        }


    }

    /**
     * Opens the caption editor prefilled with a stored caption's text, font, colour and size. On
     * submit it applies the edit to the canvas caption, updates the database row matched by the
     * original text, and rebuilds the panels.
     */
    public void text_change_dialog(String text, Boolean replace,
                                   Boolean new_text, String font_to_apply, String color_code_to_apply,
                                   float size_to_apply) {


        Dialog dialog = new Dialog(this);
        // Not cancelable, so it closes only through the close or submit button, and both reset the
        // spinner flags.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setTitle(getString(R.string.edit_text_title));
        final EditText write_Text = (EditText) dialog.findViewById(R.id.editText_write_Text);
        write_Text.setText(text);
        try {
            // A bad font index is ignored silently, and the dialog keeps the previously loaded
            // typeface.
            int font_index = Integer.parseInt(font_to_apply);
            user_selected_font_index = font_index;
            final_selected_tf = Typeface.createFromAsset
                    (getAssets(), fontAssetNames[font_index]);
            tvCustom.setTypeface(final_selected_tf);
        } catch (Exception e) {

        }

        write_Text.setTypeface(final_selected_tf);
        // Seeds color_code with the stored colour, so submitting without touching the colour
        // spinner keeps it.
        color_code = color_code_to_apply;
        write_Text.setTextColor(Color.parseColor(color_code_to_apply));
        write_Text.setTextSize(size_to_apply);
        Spinner spinner_font_selection = (Spinner) dialog.findViewById(R.id.spinner_font_selection);
        final Spinner spinner_color_selection = (Spinner) dialog.findViewById(R.id.spinner_color_selection);
        SeekBar seekbar_text_size;
        seekbar_text_size = (SeekBar) dialog.findViewById(R.id.seekbar_text_size);
        // The stored size is truncated to an int for the seek bar; for example, 18.5 starts at 18.
        seekbar_text_size.setProgress((int) size_to_apply);
        Button closeButton = (Button) dialog.findViewById(R.id.closeButton);
        final String[] color_name = getResources().getStringArray(R.array
                .color_name);
        final String[] color_values = getResources().getStringArray(R.array.color_values);
        // Both spinners list names from resource arrays; their positions must match color_values
        // and fontAssetNames respectively.
        CustomSpinnerColorAdapter adapter_color = new CustomSpinnerColorAdapter
                (getApplicationContext(), R.layout.view_spinner_item, Arrays.asList
                        (getResources().getStringArray(R.array.color_name)));
        spinner_color_selection.setAdapter(adapter_color);
        CustomSpinnerFontAdapter adapter = new CustomSpinnerFontAdapter
                (getApplicationContext(), R.layout.view_spinner_item, Arrays.asList
                        (getResources().getStringArray(R.array.font_selection)));
        spinner_font_selection.setAdapter(adapter);

        dialog.show();
        // Keeps the soft keyboard from opening automatically over the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Button submitButton = (Button) dialog.findViewById(R.id.declineButton);
        spinner_font_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Skips the layout-time callback for position 0, which would otherwise replace the
                // stored font with the first font.
                if (isSpinnerInitial) {
                    isSpinnerInitial = false;
                } else {
                    try {
                        final_selected_tf = Typeface.createFromAsset
                                (getAssets(), fontAssetNames[i]);
                        write_Text.setTypeface(final_selected_tf);

                        user_selected_font_index = i;
                    } catch (Exception e) {
                        Log.e("TAG", "Could not get typeface");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner_color_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (isSpinnerInitial_color) {
                    isSpinnerInitial_color = false;
                } else {
                    // For an ArrayAdapter the item id equals the position, so this indexes
                    // color_values by the chosen row; picking the third name gives
                    // color_values[2].
                    int i1 = (int) spinner_color_selection.getSelectedItemId();
                    color_code = color_values[i1];
                    write_Text.setTextColor(Color.parseColor(color_code));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        seekbar_text_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Live preview only. The applied size is clamped on submit.
                write_Text.setTextSize(progress);

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the flags lets the next dialog skip its own first spinner callbacks.
                dialog.dismiss();
                isSpinnerInitial = true;
                isSpinnerInitial_color = true;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Re-adding resets the dragged position before the edited caption is applied.
                try {
                    rlImageLayout.removeView(tvCustomText);
                    rlImageLayout.addView(tvCustomText, new RelativeLayout.LayoutParams(RelativeLayout
                            .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                } catch (InflateException e) {
                    e.printStackTrace();
                }
                tvCustomText.setText(write_Text.getText().toString());

                tvCustomText.setTextColor(Color.parseColor(color_code));
                float seekbar_track;
                // Clamps the applied size: progress 0 or less becomes 20, anything above 70
                // becomes 30, and the rest is used as is. For example, 45 stays 45 and 80 becomes
                // 30. seekbar_track keeps the applied value so the stored size matches the canvas.
                if (seekbar_text_size.getProgress() <= 0) {
                    tvCustomText.setTextSize(20);
                    seekbar_track = 20;
                } else if (seekbar_text_size.getProgress() > 70) {
                    tvCustomText.setTextSize(30);
                    seekbar_track = 30;
                } else {
                    tvCustomText.setTextSize(seekbar_text_size.getProgress());
                    seekbar_track = seekbar_text_size.getProgress();
                }

                try {

                    tvCustomText.setTypeface(final_selected_tf);

                } catch (Exception e) {
                    Log.e("TAG", "Could not get typeface");
                }


                // Only non-empty text updates the row. text, the original caption, selects the
                // row, and the new text, font index, colour and size replace its values.
                if (!write_Text.getText().toString().isEmpty()) {
                    try {
                        sqLite.open();


                        sqLite.changeFontColorSize(text, write_Text.getText().toString(), String.valueOf(user_selected_font_index), color_code, String.valueOf(seekbar_track));
                        sqLite.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dialog.dismiss();
                isSpinnerInitial = true;
                isSpinnerInitial_color = true;
                // After 2 seconds, the layoutParams field is replaced with plain wrap-content
                // parameters.
                final Handler handler = new Handler();


                Runnable r = new Runnable() {
                    public void run() {
                        Log.e("MSG", "On RESUME Thread");
                        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    }
                };
                handler.postDelayed(r, 2000);


                // Clears the panels before get_custom_stickers appends fresh views, so the edited
                // caption appears once.
                layoutCustomImage.removeAllViewsInLayout();
                layoutCustomText.removeAllViewsInLayout();
                get_custom_stickers("http://stickers.example/apps/emoji/jsons/custom_sticker");


            }
        });
    }

    /**
     * Lets the user choose between the gallery and each installed camera app. A camera is told to
     * write to a fresh random file in .temp; its folder and name are kept in myDir and fname for
     * onActivityResult.
     */
    private void openImageIntent() {


        myDir = Environment.getExternalStorageDirectory()
                + "/.CustomizeStickerApp/.temp";

        File folder = new File(Environment.getExternalStorageDirectory() +
                "/.CustomizeStickerApp/.temp");
        File noMediaFile = new File(folder + "/.nomedia");
        boolean success = true;
        if (!folder.exists()) {

            success = folder.mkdirs();
            try {
                noMediaFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        }


        // If the folder cannot be created, outputFileUri keeps its previous value, which is null
        // on first use.
        if (success) {

            Random generator = new Random();
            int n = 10000;
            n = generator.nextInt(n);
            fname = "Image-" + n
                    + ".jpg";
            outputFileUri = Uri.fromFile(new File(folder,
                    fname));
        }


// Camera.
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        // One explicit intent is built per activity that handles ACTION_IMAGE_CAPTURE, each
        // carrying the same EXTRA_OUTPUT target.
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            cameraIntents.add(intent);
        }


// Filesystem.
        final Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent,
                "Select Source");

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        // The chooser offers the gallery pick as its main choice and the camera intents as extra
        // entries; both results come back with CAMERA_REQUEST.
        startActivityForResult(chooserIntent, CAMERA_REQUEST);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {


        final boolean isCamera;
        // Cancelled results and other request codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST) {
                // Decides between camera and gallery. No data, or data with neither extras nor a
                // Uri, means the camera, which wrote to outputFileUri. Data with a Uri but no
                // extras means the gallery. When extras are present, it is the camera only if the
                // action is ACTION_IMAGE_CAPTURE.
                if (data == null) {
                    isCamera = true;
                } else {
                    if (data.getExtras() == null) {
                        if (data.getData() != null) {
                            isCamera = false;
                        } else {
                            isCamera = true;
                        }
                    } else {
                        final String action = data.getAction();
                        if (action == null) {
                            isCamera = false;
                        } else {
                            isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                        }
                    }
                }
                if (isCamera) {
                    try {
                        // Loads the full-size photo into the photo field. A failure is printed,
                        // and the canvas still tries the scaled decode below.
                        photo = MediaStore.Images.Media.getBitmap(
                                CustomizedStickerActivity.this.getContentResolver(), outputFileUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        Uri uri = outputFileUri;
                        try {
                            // The scaled decode at about 180 px per side is what the canvas shows.
                            imageView.setImageBitmap(decodeUri(getApplicationContext(), uri, 180));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        imageView.setTag("not_bg");
                        sqLite.open();
                        // Records myDir/fname, the file handed to the camera, as a custom image
                        // row, then rebuilds the panels to include it. Gallery picks are shown but
                        // not stored.
                        sqLite.addCustomImage(myDir + "/" + fname);
                        sqLite.close();

                        layoutCustomImage.removeAllViewsInLayout();
                        layoutCustomText.removeAllViewsInLayout();
                        get_custom_stickers("http://stickers.example/apps/emoji/jsons/custom_sticker");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    try {
                        // A gallery pick uses the returned content Uri, which also replaces
                        // outputFileUri.
                        outputFileUri = data == null ? null : data.getData();

                        Uri uri = outputFileUri;
                        try {
                            imageView.setImageBitmap(decodeUri(getApplicationContext(), uri, 180));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        imageView.setTag("not_bg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


            }
        }

    }

    /**
     * Decodes an image with a power-of-two sample size chosen so both sides stay at least
     * requiredSize. The scale doubles while halving both sides would still leave each at or above
     * requiredSize. Example: 1000×800 with requiredSize 180 passes at 500×400 and 250×200, giving
     * scale 4; the next halving gives 125, below 180, so the loop stops and the bitmap is about
     * 250×200. An image under twice requiredSize on either side decodes at full size.
     */
    public static Bitmap decodeUri(Context c, Uri uri, final int
            requiredSize)
            throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the dimensions into o, without allocating pixels.
        o.inJustDecodeBounds = true;
        InputStream input = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(input, null, o);
        closeInput(input);
        // If the bounds pass cannot read the image, outWidth and outHeight are -1, the loop stops
        // at once, and scale stays 1.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp / 2 < requiredSize
                    || height_tmp / 2 < requiredSize) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        // A second stream is opened because the first was consumed and closed by the bounds pass.
        input = c.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, o2);
        closeInput(input);
        return bitmap;
    }

    /**
     * Close errors are printed, not thrown, so decodeUri fails only when a stream cannot be
     * opened.
     */
    private static void closeInput(InputStream input) {
        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when file's canonical path starts with folder's canonical path plus a separator,
     * so the folder itself and siblings such as .temp2 fail. Any IOException while resolving gives
     * false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public void onBackPressed() {
        // Clears the static isShowing before the default back handling finishes the activity.
        isBackPressed = true;
        isShowing = false;
        super.onBackPressed();

    }


    /**
     * Reads the intent extras, creates the helpers, converts dp sizes to pixels, and finds the
     * views. onCreate relies on all of this before it wires up listeners.
     */
    void initializeValues() {
        /**
         * Getting extras from intent
         */
        if (getIntent() != null) {
            // from_shareactivity changes where captureImageMethod goes after saving;
            // image_url_to_show is a URL or a local path for the canvas.
            from_shareactivity = getIntent().getBooleanExtra("from_shareactivity", false);
            image_url_to_show = getIntent().getStringExtra("image_url_to_show");
        }
        size_width = (int) getApplicationContext().getResources().getDimension(R.dimen
                .image_size_width);
        size_height = (int) getApplicationContext().getResources().getDimension(R.dimen
                .image_size_height);


        alertdialog_rightpanel_textview = new AlertDialog.Builder(this, AlertDialog
                .THEME_HOLO_LIGHT).create();

        // Loaded before any spinner or panel reads a font by index.
        fontAssetNames = getResources().getStringArray(R.array.font_selection_value);
        cd = new ConnectionDetection(this);
        sqLite = new StickerDataAccessClass(this);
        sp = new SPStickerCount(this);
        deviceInformation = new DeviceInformation(this);
        // Panel image cells are 80×120 dp with 10 dp margins; caption cells are 100 dp wide with
        // wrap-content height. At a display density of 2.0, 80 dp becomes 160 px.
        buttonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        buttonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        buttonMarginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        buttonMarginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        buttonmarginBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        buttonmarginUp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        tvHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        tvWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        tvMarginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        tvMarginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        tvmarginBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
        tvmarginUp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        btCameraGallery = (Button) findViewById(R.id.cameraButton);
        imageView = (ImageView) findViewById(R.id.imageView);
        // The placeholder starts with tag "bg", so saving is refused until a picture is loaded.
        imageView.setImageResource(R.drawable.bg);
        imageView.setTag("bg");
        capture_image = (Button) findViewById(R.id.button_forClick);
        btRemoveImageText = (Button) findViewById(R.id.cancel_button);
        btAddNewText = (Button) findViewById(R.id.buttonText);
        alertDialog = new AlertDialog.Builder(this).create();
        rlImageLayout = (AbsoluteLayout) findViewById(R.id.relative_imageShow);
        tvCustomText = new TextView(this);
        tvCustomText.setTextSize(10);
        tvCustomText.setText("");
        layoutCustomImage = (LinearLayout) findViewById(R.id.linearLayoutCustomImage);
        layoutCustomText = (LinearLayout) findViewById(R.id.linearLayoutCustomText);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Alignment rules to the image view are set on the caption's parameters here.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.imageView);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.imageView);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.imageView);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.imageView);

        tvCustomText.setLayoutParams(layoutParams);

        // addView with explicit parameters replaces the ones set on the caption just above, so
        // this wrap-content set is what the layout receives.
        rlImageLayout.addView(tvCustomText, new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Allows saving only when the caption has text and a picture is loaded (tag not "bg").
     * Otherwise a toast names what is missing: the text, the picture, or both.
     */
    void captureImageMethod() {
        if (!tvCustomText.getText().toString().equals("") && !imageView.getTag()
                .toString().equals("bg")) {

            alertDialog.setTitle(getString(R.string.image_save_title));
            alertDialog.setMessage(getString(R.string.image_save_text));
            // The negative button only closes the confirmation.
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "না", new DialogInterface
                    .OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "হ্যাঁ", new DialogInterface
                    .OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {


                    // Both branches save and finish. When the activity was opened from the share
                    // screen, the collection activity is started before finishing.
                    if (!from_shareactivity) {

                        saveImage();
                        finish();

                    } else {
                        saveImage();
                        Intent intent = new Intent(CustomizedStickerActivity.this,
                                CustomizedStickerCollectionActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });

            alertDialog.show();

        } else if (tvCustomText.getText().toString().equals("") && !imageView.getTag().toString
                ().equals("bg")) {
            Toast.makeText(getApplicationContext(), getString(R.string.text_input_warning),
                    Toast.LENGTH_SHORT).show();
        } else if (!tvCustomText.getText().toString().equals("") && imageView.getTag().toString
                ().equals("bg")) {

            Toast.makeText(getApplicationContext(), getString(R.string.image_input_warning),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.image_text_input_warning),
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Opens an empty caption editor. On submit, the cleaned text goes onto the canvas; if the text
     * is non-empty, it is stored as a new row and the panels are rebuilt.
     */
    void addNewTextDialog() {

        Dialog dialog = new Dialog(this);
        // Unlike text_change_dialog, this dialog stays cancelable and starts with no text, font,
        // colour or size.
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setTitle(getString(R.string.custom_text));
        final EditText write_Text = (EditText) dialog.findViewById(R.id.editText_write_Text);
        Spinner spinner_font_selection = (Spinner) dialog.findViewById(R.id.spinner_font_selection);
        final Spinner spinner_color_selection = (Spinner) dialog.findViewById(R.id.spinner_color_selection);
        SeekBar seekbar_text_size;
        seekbar_text_size = (SeekBar) dialog.findViewById(R.id.seekbar_text_size);
        Button closeButton = (Button) dialog.findViewById(R.id.closeButton);
        final String[] color_values = getResources().getStringArray(R.array.color_values);
        CustomSpinnerColorAdapter adapter_color = new CustomSpinnerColorAdapter
                (getApplicationContext(), R.layout.view_spinner_item, Arrays.asList
                        (getResources().getStringArray(R.array.color_name)));
        spinner_color_selection.setAdapter(adapter_color);
        CustomSpinnerFontAdapter adapter = new CustomSpinnerFontAdapter
                (getApplicationContext(), R.layout.view_spinner_item, Arrays.asList
                        (getResources().getStringArray(R.array.font_selection)));
        spinner_font_selection.setAdapter(adapter);

        dialog.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Button submitButton = (Button) dialog.findViewById(R.id.declineButton);


        spinner_font_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Unlike text_change_dialog, no first callback is skipped, so the position-0
                // selection made when the spinner is laid out sets the first font and index 0.
                try {
                    final_selected_tf = Typeface.createFromAsset
                            (getAssets(), fontAssetNames[i]);
                    write_Text.setTypeface(final_selected_tf);

                } catch (Exception e) {
                    Log.e("TAG", "Could not get typeface");
                }
                user_selected_font_index = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        spinner_color_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // As with the font spinner, the layout-time callback sets color_code to
                // color_values[0] when the dialog opens.
                int i1 = (int) spinner_color_selection.getSelectedItemId();
                color_code = color_values[i1];
                write_Text.setTextColor(Color.parseColor(color_code));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        seekbar_text_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                write_Text.setTextSize(progress);

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    rlImageLayout.removeView(tvCustomText);
                    rlImageLayout.addView(tvCustomText, new RelativeLayout.LayoutParams(RelativeLayout
                            .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                } catch (InflateException e) {
                    e.printStackTrace();
                }


                // Collapse runs of whitespace into single spaces
                String[] final_text;
                StringBuilder final_string_builder = new StringBuilder();
                String final_string_to_show;
                // Collapses runs of whitespace: "  hi   there " trims to "hi   there", which
                // contains a space, so it splits into "hi" and "there" and becomes "hi there".
                // Runs of tabs or newlines in text without any space are left as typed.
                if (write_Text.getText().toString().trim().contains(" ")) {
                    final_text = write_Text.getText().toString().trim().split("\\s+");
                    for (String ch : final_text) {
                        final_string_builder.append(ch + " ");
                    }
                    final_string_to_show = final_string_builder.toString().trim();
                    final_string_builder.setLength(0);
                    final_string_builder.trimToSize();
                } else {
                    // Text without a space after trimming is used untrimmed, so " hi " stays " hi
                    // ".
                    final_string_to_show = write_Text.getText().toString();
                }


                tvCustomText.setText(final_string_to_show);
                tvCustomText.setTextColor(Color.parseColor(color_code));
                float seekbar_size;
                // Clamps the applied size: progress 0 or less becomes 14, anything above 30
                // becomes 25, and the rest is used as is. For example, 20 stays 20 and 50 becomes
                // 25.
                if (seekbar_text_size.getProgress() <= 0) {
                    tvCustomText.setTextSize(14);
                    seekbar_size = 14;
                } else if (seekbar_text_size.getProgress() > 30) {
                    tvCustomText.setTextSize(25);
                    seekbar_size = 25;
                } else {
                    tvCustomText.setTextSize(seekbar_text_size.getProgress());
                    seekbar_size = seekbar_text_size.getProgress();
                }
                try {
                    tvCustomText.setTypeface(final_selected_tf);
                } catch (Exception e) {
                    Log.e("TAG", "Could not get typeface");
                }


                // Empty text is not stored and only a toast is shown, though the canvas caption
                // has already been set to that empty text above.
                if (!write_Text.getText().toString().isEmpty()) {
                    try {
                        sqLite.open();
                        // Stores the cleaned text with the font index, colour and clamped size as
                        // a new caption row; the panels are then cleared and rebuilt.
                        sqLite.addCustomText(final_string_to_show, String.valueOf(user_selected_font_index), color_code, String.valueOf(seekbar_size));
                        sqLite.close();
                        layoutCustomImage.removeAllViewsInLayout();
                        layoutCustomText.removeAllViewsInLayout();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    get_custom_stickers("http://stickers.example/apps/emoji/jsons/custom_sticker");
                } else {
                    Toast.makeText(CustomizedStickerActivity.this, getString(R.string.custom_dialogue), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
                final Handler handler = new Handler();


                Runnable r = new Runnable() {
                    public void run() {

                        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    }
                };
                // After 2 seconds, the layoutParams field is replaced with plain wrap-content
                // parameters, as in text_change_dialog.
                handler.postDelayed(r, 2000);


            }
        });
    }


    /**
     * Created in initializeValues.
     */
    ConnectionDetection cd;

    /**
     * Shows a picture passed in through the intent, resized to the dimen size. A value containing
     * "http" loads as a URL and anything else as a local file path; either way the tag becomes
     * "not_bg".
     */
    void loadImageIfFromShareActivity() {
        if (image_url_to_show != null && !image_url_to_show.isEmpty()) {
            if (image_url_to_show.contains("http")) {
                Picasso.with(CustomizedStickerActivity.this).load(image_url_to_show).resize(size_width, size_height)
                        .centerInside().into(imageView);
            } else {
                Uri uri = Uri.fromFile(new File(image_url_to_show));
                Picasso.with(CustomizedStickerActivity.this).load(uri).resize(size_width, size_height)
                        .centerInside().into(imageView);
            }
            imageView.setTag("not_bg");
        }
    }

    /**
     * Runs a three-step walkthrough over the camera, save and add-text buttons. The preference is
     * turned off as soon as it starts, so it shows only once even if the user leaves partway
     * through.
     */
    void showTutorialAtStartUp() {

        showcaseView = new ShowcaseView.Builder(this).setTarget(new ViewTarget(findViewById(R.id.cameraButton))).setStyle(R.style.customShowcaseTheme2).setContentText(getString(R.string.image_input_warning)).setOnClickListener(new View.OnClickListener() {

            // Counts taps on the Next button; each tap moves to the next step, and the third tap
            // hides the overlay.
            int counter = 0;

            @Override
            public void onClick(View v) {
                switch (counter) {
                    case 0:
                        showcaseView.setContentText(getString(R.string.custom_sticker_save_button_tutorial));
                        showcaseView.setShowcase(new ViewTarget(capture_image), true);
                        break;
                    case 1:
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                                .LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // From the second step, the Next button moves to the bottom-left with 20
                        // px margins.
                        layoutParams.setMargins(20, 0, 0, 20);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        showcaseView.setButtonPosition(layoutParams);
                        showcaseView.setContentText(getString(R.string.custom_dialogue));
                        showcaseView.setShowcase(new ViewTarget(btAddNewText), true);
                        break;
                    case 2:
                        showcaseView.hide();
                        // Sets the three highlighted buttons back to full opacity.
                        setAlpha(1, btCameraGallery, capture_image, btAddNewText);
                        break;
                }
                counter++;

            }
        }).build();
        showcaseView.setButtonText(getString(R.string.next));

        SharedPreferences prefs_custom = getSharedPreferences
                (MY_PREFS_TUTORIAL, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs_custom.edit();
        editor.putBoolean("show_tutorial_custom", false);
        // apply writes the preference asynchronously; the in-memory value changes at once.
        editor.apply();

    }

    /**
     * View.setAlpha exists from API 11 (Honeycomb), so on older versions this does nothing.
     */
    private void setAlpha(float alpha, View... views) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            for (View view : views) {
                view.setAlpha(alpha);
            }
        }
    }

    /**
     * Shows each colour name in its own colour. Position n is drawn with color_values[n], so the
     * name and value arrays must have the same order and length.
     */
    private static class CustomSpinnerColorAdapter extends ArrayAdapter<String> {
        /**
         * Field initializers run after the super constructor has stored the context, so
         * getContext() is available here.
         */
        final String[] color_values_for_custom_adapter = getContext().getResources()
                .getStringArray(R.array.color_values);

        private CustomSpinnerColorAdapter(Context context, int resource, List<String> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setTextColor(Color.parseColor(color_values_for_custom_adapter[position]));
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setTextColor(Color.parseColor(color_values_for_custom_adapter[position]));
            return view;
        }
    }

    /**
     * A non-static inner class, so it can read the activity's fontAssetNames. Each row is shown in
     * the font at its own position.
     */
    private class CustomSpinnerFontAdapter extends ArrayAdapter<String> {
        Typeface font;

        private CustomSpinnerFontAdapter(Context context, int resource, List<String> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            // A new Typeface is created from assets on every getView call, including when recycled
            // rows are rebound.
            font = Typeface.createFromAsset(getContext().getAssets(), fontAssetNames[position]);
            view.setTypeface(font);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            font = Typeface.createFromAsset(getContext().getAssets(), fontAssetNames[position]);
            view.setTypeface(font);
            return view;
        }
    }
}
