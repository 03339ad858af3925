/*
 * Robolectric tests of the category grid screen using AppTestSupport helpers. The first test opens
 * the screen from a category row, checks the stored rows, scrolls to the bottom to load a server
 * page, and closes the screen. The second test opens an empty category and expects its first page
 * to be downloaded. The third test shares from the detail page and checks the count rises once,
 * both stored and shown in the grid after returning.
 */
package com.talritec.bangla_sticker.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talritec.bangla_sticker.AppTestSupport;
import com.talritec.bangla_sticker.Database.StickerDataAccessClass;
import com.talritec.bangla_sticker.R;
import com.talritec.bangla_sticker.Utility.Values;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class CategoryActivityTest extends AppTestSupport {

    /**
     * A fresh data-access object on each call, so the count includes rows the screen has just
     * written.
     */
    private static int storedInCategory(String englishTitle) {
        StickerDataAccessClass data = new StickerDataAccessClass(RuntimeEnvironment.getApplication()).open();
        int count = data.countCategoryWiseStickerData(englishTitle);
        data.close();
        return count;
    }

    @Test
    public void openedFromARowItShowsStoredStickersPagesAtTheBottomAndCloses() throws Exception {
        MainActivity main = startMainActivity().get();
        final ListView list = showCategories(main, 3);
        // Row 2 is the second stored category, because row 0 of the list is the custom sticker
        // entry.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("Love", intent.getStringExtra("category_english"));
        assertEquals("2", intent.getStringExtra("category_id"));

        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.grid_view_category);
        final int stored = storedInCategory("Love");
        // Before any scrolling, the grid holds exactly the stickers stored for the category.
        assertEquals(stored, grid.getAdapter().getCount());
        assertEquals("ভালোবাসা", activity.getSupportActionBar().getTitle());

        // idle at the bottom of the grid: the next page of the category comes from the server
        waitFor(() -> grid.getChildCount() > 0);
        // GridView has no getter for its scroll listener, so the private field is read by
        // reflection.
        AbsListView.OnScrollListener scrollListener = ReflectionHelpers.getField(grid, "mOnScrollListener");
        // First visible 0 and visible count equal to the total count put the last row on screen,
        // as at the bottom of the grid.
        scrollListener.onScroll(grid, 0, grid.getAdapter().getCount(), grid.getAdapter().getCount());
        scrollListener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> grid.getAdapter().getCount() > stored);
        // After the page arrives, the grid and the database agree again, so every downloaded
        // sticker was both stored and shown.
        assertEquals(storedInCategory("Love"), grid.getAdapter().getCount());

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNothingStoredItDownloadsTheCategorysFirstPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("category_english", "Cricket").putExtra("category_id", "4").putExtra("category_bangla", "ক্রিকেট");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.grid_view_category);
        waitFor(() -> grid.getAdapter() != null);
        // The grid and the database both hold eight stickers for a category that started with
        // none.
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals(8, storedInCategory("Cricket"));
    }

    @Test
    public void aShareMadeOnTheDetailPageIsNotCountedAgainAndShowsOnReturn() throws Exception {
        startMainActivity();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("category_english", "Love").putExtra("category_id", "2").putExtra("category_bangla", "ভালোবাসা");
        // The controller is kept so the category screen can be paused and resumed around the
        // share, as when the detail page covers it.
        ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class, intent).setup();
        GridView grid = (GridView) controller.get().findViewById(R.id.grid_view_category);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // peek leaves the intent queued, so the next getNextStartedActivity returns the same one
        // for building the detail page.
        final int keyId = shadowOf(controller.get()).peekNextStartedActivity().getIntExtra("key_id", 0);
        DetailShowerActivity detail = Robolectric.buildActivity(DetailShowerActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        int before = storedShares(keyId);
        StickerDataAccessClass data = new StickerDataAccessClass(detail).open();
        final File bigImage = Values.pickImageFile(data.getASticker(keyId).getSticker_img_name(), Values.getBigImageFolderPath(), Values.JPEG_IMAGE);
        data.close();
        controller.pause();
        // Waits for the big image that the detail page's first page downloads, since a share
        // tapped while the file is missing counts nothing.
        waitFor(() -> bigImage.length() > 0);
        detail.findViewById(R.id.detail_share_button).performClick();
        // Resuming lets the category screen see the share flags that the detail page set.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one more share: the detail page counted it and the category screen did not count
        // it again.
        assertEquals(before + 1, storedShares(keyId));
        // The grid's first cell shows the new count, read back from Bangla digits.
        assertEquals(before + 1, fromBangla(((TextView) grid.getChildAt(0).findViewById(R.id.tvShareNumber)).getText()));
    }
}
