/*
 * Robolectric tests of the sticker maker screen, run against the sticker server that the base
 * class starts. Each test begins with startMakerWithTemplates, then drives clicks, dialogs and the
 * main looper. The checks read four things: toasts, the main image view's tag and centre colour,
 * the custom sticker rows in the database, and the files under the hidden sticker folder on
 * external storage. Those files and rows persist within a test, so later steps in a test see what
 * earlier steps wrote.
 */
package com.talritec.bangla_sticker.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.talritec.bangla_sticker.AppTestSupport;
import com.talritec.bangla_sticker.Database.CustomStickerModelClass;
import com.talritec.bangla_sticker.Database.StickerDataAccessClass;
import com.talritec.bangla_sticker.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.List;

public class CustomizedStickerActivityTest extends AppTestSupport {

    /**
     * Builds the activity through setup, so it is created, started and resumed. Then it pumps the
     * main looper until the caption strip holds three children, which means the template captions
     * have arrived. Image counts and caption long-presses in the tests depend on that wait, and
     * waitFor fails with an AssertionError after 20 seconds.
     */
    private static CustomizedStickerActivity startMakerWithTemplates() throws Exception {
        final CustomizedStickerActivity activity = Robolectric.buildActivity(CustomizedStickerActivity.class).setup().get();
        final LinearLayout texts = (LinearLayout) activity.findViewById(R.id.linearLayoutCustomText);
        waitFor(() -> texts.getChildCount() == 3);
        return activity;
    }

    /**
     * Looks only at the direct children of the content frame and returns true for the first one
     * that is a ShowcaseView and shown. It returns false when there is none.
     */
    private static boolean showsTutorial(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ShowcaseView && content.getChildAt(i).isShown()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hidden folder under external storage where saved stickers are written as Image-… files.
     * Template downloads go into its .temp child.
     */
    private static File savedStickerFolder() {
        return new File(Environment.getExternalStorageDirectory() + "/.CustomizeStickerApp");
    }

    @Test
    public void makerShowsTemplatesWarnsWithoutTextAndSavesAPng() throws Exception {
        CustomizedStickerActivity activity = startMakerWithTemplates();
        // Three templates give six image cells, two per template: the second test taps cells 0 and
        // 1 to get template 3's icon and text image.
        assertEquals(6, ((LinearLayout) activity.findViewById(R.id.linearLayoutCustomImage)).getChildCount());

        // an image from the gallery
        activity.findViewById(R.id.cameraButton).performClick();
        // The camera button starts an activity for result. Its intent is kept so the result can be
        // delivered back against that same request.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picked = new File(activity.getCacheDir(), "picked.png");
        // A 200 by 200 image erased to solid blue makes the centre pixel blue however the view
        // scales it.
        Bitmap blue = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Color.BLUE, centerColour((ImageView) activity.findViewById(R.id.imageView)));

        // Saving with an image but no text yet only shows the warning toast.
        activity.findViewById(R.id.button_forClick).performClick();
        assertEquals(activity.getString(R.string.text_input_warning), ShadowToast.getTextOfLatestToast());

        // a text, its runs of spaces collapsed
        activity.findViewById(R.id.buttonText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_write_Text)).setText("শুভ   দিন");
        // Clicking declineButton commits the typed text. The stored row shows the three spaces
        // collapsed to one.
        dialog.findViewById(R.id.declineButton).performClick();
        StickerDataAccessClass data = new StickerDataAccessClass(activity).open();
        List<CustomStickerModelClass> rows = data.getCustomStickers();
        data.close();
        assertEquals("শুভ দিন", rows.get(0).getCustom_sticker_text());

        activity.findViewById(R.id.button_forClick).performClick();
        // Confirms the save dialog. Idling lets the posted save work run before the checks on
        // finishing and on the written file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        File[] saved = savedStickerFolder().listFiles((dir, name) -> name.startsWith("Image-"));
        assertEquals(1, saved.length);
        // The PNG signature starts with one non-text byte followed by the ASCII letters PNG.
        // Reading bytes 1 to 3 therefore checks the saved content is PNG whatever the file name
        // says.
        byte[] signature = new byte[4];
        try (RandomAccessFile file = new RandomAccessFile(saved[0], "r")) {
            file.readFully(signature);
        }
        assertEquals("PNG", new String(signature, 1, 3, "US-ASCII"));
    }

    @Test
    public void tutorialShowsOnceAndATemplateTapDownloadsItsImageAndACaptionEditIsStored() throws Exception {
        CustomizedStickerActivity activity = startMakerWithTemplates();
        // The tutorial overlay appears on the first start but not on a second instance built in
        // the same test, so it shows only once.
        assertTrue(showsTutorial(activity));
        assertFalse(showsTutorial(Robolectric.buildActivity(CustomizedStickerActivity.class).setup().get()));
        LinearLayout images = (LinearLayout) activity.findViewById(R.id.linearLayoutCustomImage);
        final ImageView imageView = (ImageView) activity.findViewById(R.id.imageView);

        // newest template first: template 3's icon
        images.getChildAt(0).performClick();
        // Tapping the first cell downloads template 3's icon into .temp as 3icon.jpg. The wait
        // ends when the file has bytes and the image view's centre colour matches the decoded
        // file.
        final File icon = new File(savedStickerFolder(), ".temp/3icon.jpg");
        waitFor(() -> icon.length() > 0 && centerColour(imageView) == centerColour(BitmapFactory.decodeFile(icon.getAbsolutePath())));
        // A shown template image sets the tag to "not_bg"; the last test shows it stays "bg" when
        // nothing could be downloaded.
        assertEquals("not_bg", imageView.getTag());
        StickerDataAccessClass data = new StickerDataAccessClass(activity).open();
        // The database maps the pair template "3" and kind "icon" to the downloaded file's path.
        assertEquals(icon.getAbsolutePath(), data.getFilePath("3", "icon"));
        data.close();
        images.getChildAt(1).performClick();
        final File text = new File(savedStickerFolder(), ".temp/3text.jpg");
        waitFor(() -> text.length() > 0 && centerColour(imageView) == centerColour(BitmapFactory.decodeFile(text.getAbsolutePath())));

        final LinearLayout texts = (LinearLayout) activity.findViewById(R.id.linearLayoutCustomText);
        Dialog dialog = editFirstCaption(texts, "শুভ রাত্রি");
        ((Spinner) dialog.findViewById(R.id.spinner_font_selection)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.spinner_color_selection)).setSelection(2);
        // Idles so the spinners' selection events are delivered before the size is changed.
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) dialog.findViewById(R.id.seekbar_text_size)).setProgress(25);
        dialog.findViewById(R.id.declineButton).performClick();
        // Stored as words, font index 1, colour "#388E3C" from spinner position 2, and size 25
        // kept as the float "25.0".
        assertEquals("শুভ রাত্রি|1|#388E3C|25.0", storedCaption(activity, "3"));

        // editing only the words keeps the caption's own font, colour and size
        waitFor(() -> texts.getChildCount() == 3);
        // Changes only the words and leaves the dialog's font, colour and size controls untouched.
        editFirstCaption(texts, "শুভ রাত্রি!").findViewById(R.id.declineButton).performClick();
        assertEquals("শুভ রাত্রি!|1|#388E3C|25.0", storedCaption(activity, "3"));

        // the reloaded templates show their images from the stored paths
        waitFor(() -> images.getChildCount() == 6);
        // The files are already on disk, so the image shows at once with no wait.
        images.getChildAt(0).performClick();
        assertEquals(centerColour(BitmapFactory.decodeFile(icon.getAbsolutePath())), centerColour(imageView));
        images.getChildAt(1).performClick();
        assertEquals(centerColour(BitmapFactory.decodeFile(text.getAbsolutePath())), centerColour(imageView));
    }

    @Test
    public void aTemplateTapWhenTheTempFolderCannotBeMadeOnlyWarns() throws Exception {
        // Creates a plain file where the sticker folder belongs, so neither that folder nor its
        // .temp child can be made.
        assertTrue(savedStickerFolder().createNewFile());
        CustomizedStickerActivity activity = startMakerWithTemplates();
        LinearLayout images = (LinearLayout) activity.findViewById(R.id.linearLayoutCustomImage);
        images.getChildAt(0).performClick();
        images.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both taps end with this warning, and the image view keeps its "bg" tag because no
        // template image was shown.
        assertEquals("External Memory not accessible", ShadowToast.getTextOfLatestToast());
        assertEquals("bg", activity.findViewById(R.id.imageView).getTag());
    }

    /**
     * Long-presses the first caption, whose alert dialog offers editing on its negative button. It
     * then fills the edit dialog that follows with the given words. Each idle lets the dialog
     * open, or the text change's posted work run, before the next step.
     */
    private static Dialog editFirstCaption(LinearLayout texts, String words) {
        texts.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_write_Text)).setText(words);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** The stored words, font, colour and size of the template's caption. */
    private static String storedCaption(Activity activity, String id) {
        StickerDataAccessClass data = new StickerDataAccessClass(activity).open();
        String caption = null;
        // Scans every row. If several rows carry the id the last one wins, and the result is null
        // when none match.
        for (CustomStickerModelClass row : data.getCustomStickers()) {
            if (id.equals(row.getCustom_sticker_id())) {
                caption = row.getCustom_sticker_text() + "|" + row.getCustom_sticker_text_font_index() + "|"
                        + row.getCustom_sticker_text_color() + "|" + row.getCustom_sticker_text_size();
            }
        }
        data.close();
        return caption;
    }
}
