/*
 * Robolectric tests of the saved-sticker collection screen and its FullScreenImageAdapter. Before
 * each test two solid-colour stickers are written into the hidden sticker folder, with
 * modification times set so their order is known. The tests check that the adapter lists them
 * newest first and that sharing the first page sends the red, newer file. They also check that the
 * new sticker button opens the maker and that sharing without a network only shows a toast.
 */
package com.talritec.bangla_sticker.CustomSticker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talritec.bangla_sticker.Activities.CustomizedStickerActivity;
import com.talritec.bangla_sticker.Activities.CustomizedStickerCollectionActivity;
import com.talritec.bangla_sticker.AppTestSupport;
import com.talritec.bangla_sticker.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class FullScreenImageAdapterTest extends AppTestSupport {
    /**
     * The two saved files, kept so their paths can be matched against the adapter's list.
     */
    private File older;
    private File newer;

    /**
     * Writes a 120 by 120 PNG of one colour under the given name, even when the name ends in .jpg.
     * It then sets the file's modification time, which fixes its place in the list.
     */
    private static File savePng(File folder, String name, int colour, long modified) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified);
        return file;
    }

    @Before
    public void saveTwoStickers() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory() + "/.CustomizeStickerApp");
        // mkdirs on the .temp child also creates the sticker folder itself.
        new File(folder, ".temp").mkdirs();
        new File(folder, ".nomedia").createNewFile();
        // Modification times of 1e12 and 2e12 milliseconds make Image-2, the red one, the newer
        // file.
        older = savePng(folder, "Image-1.jpg", Color.BLUE, 1000000000000L);
        newer = savePng(folder, "Image-2.jpg", Color.RED, 2000000000000L);
    }

    /**
     * Waits until the first page exists and its share button reports enabled, then returns that
     * button.
     */
    private static View firstPageShareButton(CustomizedStickerCollectionActivity activity) throws Exception {
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.collection_pager);
        waitFor(() -> pager.getChildCount() > 0 && pager.getChildAt(0).findViewById(R.id.custom_share_button).isEnabled());
        return pager.getChildAt(0).findViewById(R.id.custom_share_button);
    }

    @Test
    public void collectionPagesSavedStickersNewestFirstAndSharesThePageOnScreen() throws Exception {
        final CustomizedStickerCollectionActivity activity = Robolectric.buildActivity(CustomizedStickerCollectionActivity.class).setup().get();
        FullScreenImageAdapter adapter = (FullScreenImageAdapter) ((ViewPager) activity.findViewById(R.id.collection_pager)).getAdapter();
        assertEquals(2, adapter.getCount());
        // list_data holds absolute paths ordered newest first.
        assertEquals(newer.getAbsolutePath(), adapter.list_data.get(0));
        assertEquals(older.getAbsolutePath(), adapter.list_data.get(1));

        firstPageShareButton(activity).performClick();
        // The share result is waited for because the send intent is not started at once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream decodes to red, so it is the newer file on the first page.
        assertEquals(Color.RED, centerColour(BitmapFactory.decodeFile(stream.getPath())));

        activity.findViewById(R.id.new_sticker_button).performClick();
        assertEquals(CustomizedStickerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareWithoutConnectionShowsTheToast() throws Exception {
        CustomizedStickerCollectionActivity activity = Robolectric.buildActivity(CustomizedStickerCollectionActivity.class).setup().get();
        View share = firstPageShareButton(activity);
        // The network is removed only after the page is ready, so only the share click runs
        // without a connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        share.performClick();
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }
}
