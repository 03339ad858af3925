/*
 * Robolectric tests of the sticker detail pager, which is opened from a grid's first cell in a
 * main-screen tab or a category screen. The helpers click that cell, take the intent the tapping
 * activity started and build DetailShowerActivity from it, so the pager lists what that grid
 * lists. The share test compares three counts: the stored share count, the Bangla count on the
 * page and the count the server reports. It also checks that returning to the tab does not count
 * the share again. The last test follows the customise button into the maker.
 */
package com.talritec.bangla_sticker.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritec.bangla_sticker.AppTestSupport;
import com.talritec.bangla_sticker.Database.StickerModelClass;
import com.talritec.bangla_sticker.R;
import com.talritec.bangla_sticker.Utility.StickerSearchingInstance;
import com.talritec.bangla_sticker.Utility.Values;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

public class DetailShowerActivityTest extends AppTestSupport {

    /**
     * Checks only the pages the pager currently holds as children, so the caption must be on the
     * current page or a neighbour.
     */
    private static boolean showsCaption(ViewPager pager, String caption) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (caption.equals(((TextView) pager.getChildAt(i).findViewById(R.id.detail_caption)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** Opens the detail page from the Most shared tab's first cell. */
    private static ActivityController<DetailShowerActivity> openFromMostShared(MainActivity main) throws Exception {
        // Tab 1 is the most shared tab, whose title the main screen test checks as "সেরা".
        showTab(main, 1, R.id.gridview_shera);
        final GridView grid = (GridView) main.findViewById(R.id.gridview_shera);
        waitFor(() -> grid.getChildCount() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DetailShowerActivity.class, intent).setup();
    }

    /** Opens the detail page from a grid's first cell. */
    private static ViewPager openFirstCell(Activity from, GridView grid) {
        // The grid's item click starts the detail page with startActivity. That captured intent
        // builds the activity, and its pager is returned.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return (ViewPager) Robolectric.buildActivity(DetailShowerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get().findViewById(R.id.detail_pager);
    }

    @Test
    public void detailSwipesThroughTheListOfTheScreenItWasOpenedFrom() throws Exception {
        MainActivity main = startMainActivity().get();
        GridView newGrid = (GridView) main.findViewById(R.id.gridView_notun);
        ViewPager pager = openFirstCell(main, newGrid);
        assertEquals(newGrid.getAdapter().getCount(), pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // The new tab lists stickers newest first, so page 1 shows the second newest stored
        // sticker.
        assertTrue(showsCaption(pager, storedNewestFirst(main).get(1).getSticker_bangla_caption()));

        SearchView searchView = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // The search query narrows the new tab's grid to 7 stickers, and the detail page opened
        // afterwards pages only those. Clearing the query brings back the full list.
        searchView.setQuery("রাগ", false);
        assertEquals(7, openFirstCell(main, newGrid).getAdapter().getCount());
        searchView.setQuery("", false);
        assertEquals(newGrid.getAdapter().getCount(), openFirstCell(main, newGrid).getAdapter().getCount());

        // A category screen built with the extras a category row passes; its pager must match that
        // screen's grid, not the main tabs.
        Intent intent = new Intent(main, CategoryActivity.class)
                .putExtra("category_english", "Love").putExtra("category_id", "2").putExtra("category_bangla", "ভালোবাসা");
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        GridView categoryGrid = (GridView) category.findViewById(R.id.grid_view_category);
        assertEquals(categoryGrid.getAdapter().getCount(), openFirstCell(category, categoryGrid).getAdapter().getCount());
    }

    @Test
    public void detailSwipesThroughItsListAndSharesOnceAsTheTabSeesIt() throws Exception {
        ActivityController<MainActivity> mainController = startMainActivity();
        MainActivity main = mainController.get();
        // Pausing the main screen first lets the later resume act as a return from the detail
        // page.
        mainController.pause();
        DetailShowerActivity activity = openFromMostShared(main).get();
        // The shared searching instance holds the list the detail page pages through. The base
        // class destroys it before each test.
        List<StickerModelClass> list = StickerSearchingInstance.getInstance().getStickerList();
        final StickerModelClass first = list.get(0);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.detail_pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(showsCaption(pager, first.getSticker_bangla_caption()));
        // The share count is shown in Bangla digits.
        assertEquals(Values.convertStringToBangla(first.getSticker_total_share(), activity),
                ((TextView) pager.getChildAt(0).findViewById(R.id.detail_share_count)).getText().toString());

        pager.setCurrentItem(1);
        assertTrue(showsCaption(pager, list.get(1).getSticker_bangla_caption()));
        pager.setCurrentItem(0);

        // the big image is downloaded into its folder and shown
        final File bigImage = Values.pickImageFile(first.getSticker_img_name(), Values.getBigImageFolderPath(), Values.JPEG_IMAGE);
        waitFor(() -> bigImage.length() > 0 && ((ImageView) pager.getChildAt(0).findViewById(R.id.detail_image)).getDrawable() != null);

        // The server and stored counts are recorded before any share so that exactly one increment
        // can be checked.
        final int stickerId = Integer.parseInt(first.getSticker_id());
        final int serverBefore = serverShareCount(stickerId);
        int storedBefore = storedShares(first.getAll_sticker_key_id());

        // without the big image a tap only downloads it and counts nothing
        assertTrue(bigImage.delete());
        activity.findViewById(R.id.detail_share_button).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(storedBefore, storedShares(first.getAll_sticker_key_id()));
        waitFor(() -> bigImage.length() > 0);

        activity.findViewById(R.id.detail_share_button).performClick();
        // Sharing starts a chooser whose wrapped ACTION_SEND intent carries the big image file as
        // its stream.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(bigImage.getAbsolutePath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // One share raises the stored and shown counts at once. The server's count rises later, so
        // it is polled.
        assertEquals(storedBefore + 1, storedShares(first.getAll_sticker_key_id()));
        assertEquals(storedBefore + 1, fromBangla(((TextView) pager.getChildAt(0).findViewById(R.id.detail_share_count)).getText()));
        waitFor(() -> serverShareCount(stickerId) == serverBefore + 1);

        // back on the tab the share is not counted again, and the new count shows
        mainController.resume();
        GridView grid = (GridView) main.findViewById(R.id.gridview_shera);
        // Idling runs the tab's refresh. The stored count still shows one share, and the grid cell
        // now shows the new count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(storedBefore + 1, storedShares(first.getAll_sticker_key_id()));
        assertEquals(storedBefore + 1, fromBangla(((TextView) grid.getChildAt(0).findViewById(R.id.tvShareNumber)).getText()));
    }

    @Test
    public void customiseOpensTheMakerWithTheStickersImage() throws Exception {
        MainActivity main = startMainActivity().get();
        DetailShowerActivity activity = openFromMostShared(main).get();
        StickerModelClass first = StickerSearchingInstance.getInstance().getStickerList().get(0);
        final File bigImage = Values.pickImageFile(first.getSticker_img_name(), Values.getBigImageFolderPath(), Values.JPEG_IMAGE);
        waitFor(() -> bigImage.length() > 0);

        // Customise starts the maker with two extras: a flag saying it came from here, and the big
        // image's path.
        activity.findViewById(R.id.detail_customise_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomizedStickerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("from_shareactivity", false));
        assertEquals(bigImage.getAbsolutePath(), intent.getStringExtra("image_url_to_show"));

        // Built from that intent, the maker shows the big image at once. Its tag is "not_bg", and
        // its centre colour comes to match the file.
        CustomizedStickerActivity maker = Robolectric.buildActivity(CustomizedStickerActivity.class, intent).setup().get();
        final ImageView image = (ImageView) maker.findViewById(R.id.imageView);
        assertEquals("not_bg", image.getTag());
        waitFor(() -> centerColour(image) == centerColour(BitmapFactory.decodeFile(bigImage.getAbsolutePath())));
    }
}
