/*
 * Tests the New tab's grid: ordering, share counts in Bangla numerals, thumbnail caching, search,
 * long-press copying and the share bar. Expected values come from the database through
 * storedNewestFirst and fromBangla, and the server count through serverShareCount. The app is
 * therefore checked against stored data rather than fixed numbers. Several tests run an activity
 * lifecycle cycle to check that results and counters hold across a return to the screen.
 */
package com.talritec.bangla_sticker.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritec.bangla_sticker.Activities.MainActivity;
import com.talritec.bangla_sticker.AppTestSupport;
import com.talritec.bangla_sticker.Database.StickerDataAccessClass;
import com.talritec.bangla_sticker.Database.StickerModelClass;
import com.talritec.bangla_sticker.R;
import com.talritec.bangla_sticker.Utility.Values;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

public class NotunFragmentTest extends AppTestSupport {

    /**
     * Uses the child view index, which matches the adapter position because the grid has not been
     * scrolled in these tests.
     */
    private static TextView shareText(GridView grid, int position) {
        return (TextView) grid.getChildAt(position).findViewById(R.id.tvShareNumber);
    }

    @Test
    public void newTabShowsEveryStoredStickerNewestFirstWithBanglaCountsAndCachedThumbnails() throws Exception {
        MainActivity activity = startMainActivity().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gridView_notun);
        List<StickerModelClass> newestFirst = storedNewestFirst(activity);

        // The grid holds exactly the stickers storedNewestFirst returns, in the same order, which
        // the first three cells' counts confirm.
        assertEquals(newestFirst.size(), grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // The stored count is a Latin-digit string. The cell shows it after
            // Values.convertStringToBangla, so both sides are compared as converted text.
            assertEquals(Values.convertStringToBangla(newestFirst.get(i).getSticker_total_share(), activity), shareText(grid, i).getText().toString());
        }
        // The thumbnail loads asynchronously, so the file check only runs once the first cell has
        // a drawable.
        waitFor(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.grid_image)).getDrawable() != null);
        // The cached thumbnail is a jpg in the main folder, named by the sticker id rather than by
        // its image name.
        assertTrue(Values.pickImageFile(newestFirst.get(0).getSticker_id(), Values.getMainFolderPath(), "jpg").exists());
    }

    @Test
    public void searchNarrowsTheGridAndAnEmptyQueryRestoresIt() throws Exception {
        MainActivity activity = startMainActivity().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView_notun);
        SearchView searchView = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();

        searchView.setQuery("রাগ", false);
        // The Bangla query matches 7 stored stickers and "sticker_7" matches one, so search also
        // matches text beyond the caption.
        assertEquals(7, grid.getAdapter().getCount());
        searchView.setQuery("sticker_7", false);
        assertEquals(1, grid.getAdapter().getCount());
        searchView.setQuery("", false);
        // Clearing the query brings back DEFAULT_DATA_LIMIT items, not the whole table.
        assertEquals(Values.DEFAULT_DATA_LIMIT, grid.getAdapter().getCount());
        // The query is left on before the tab switch, so the check at the end shows whether the
        // New tab keeps it.
        searchView.setQuery("রাগ", false);

        // the Most shared tab binds the same search to its own list
        showTab(activity, 1, R.id.gridview_shera);
        GridView mostShared = (GridView) activity.findViewById(R.id.gridview_shera);
        int shown = mostShared.getAdapter().getCount();
        // The action view is looked up again after the tab switch instead of reusing the earlier
        // reference.
        searchView = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        searchView.setQuery("রাগ", false);
        // Only a strict drop is asserted, because the Most shared tab's count depends on how many
        // pages it has loaded.
        assertTrue(mostShared.getAdapter().getCount() < shown);
        searchView.setQuery("", false);
        assertEquals(shown, mostShared.getAdapter().getCount());

        // a tab switch empties the search box, and the New tab leaves its search with it
        showTab(activity, 0, R.id.gridView_notun);
        assertEquals(Values.DEFAULT_DATA_LIMIT, grid.getAdapter().getCount());
    }

    @Test
    public void onReturnASearchStillOnKeepsItsResultsWithStoredCounts() throws Exception {
        ActivityController<MainActivity> controller = startMainActivity();
        MainActivity activity = controller.get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView_notun);
        SearchView searchView = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        searchView.setQuery("রাগ", false);
        // Idling the main looper lets the filtered grid finish binding before the first cell's
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();
        int sharesBefore = fromBangla(shareText(grid, 0).getText());

        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        // The copied link is kept so that, after the return, it can identify the sticker now in
        // cell 0.
        String copied = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // A full stop-and-restart cycle, not just pause and resume, is what the search must
        // survive.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(7, grid.getAdapter().getCount());
        // The +1 from the long press shows only if the rebuilt cell reads the stored count.
        assertEquals(sharesBefore + 1, fromBangla(shareText(grid, 0).getText()));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        StickerDataAccessClass data = new StickerDataAccessClass(activity).open();
        // The opened screen receives the sticker's database key as "key_id". Loading that row and
        // comparing its short link proves cell 0 still holds the long-pressed sticker.
        StickerModelClass opened = data.getASticker(shadowOf(activity).getNextStartedActivity().getIntExtra("key_id", 0));
        data.close();
        assertEquals(copied, opened.getSticker_short_url_decripted());
    }

    @Test
    public void longPressCopiesTheShortLinkAndCountsTheShare() throws Exception {
        MainActivity activity = startMainActivity().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView_notun);
        StickerModelClass newest = storedNewestFirst(activity).get(0);
        int stickerId = Integer.parseInt(newest.getSticker_id());
        // Read before the long press, because the server's count is raised asynchronously.
        final int serverBefore = serverShareCount(stickerId);

        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(newest.getSticker_short_url_decripted(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The stored short link is an http URL on the sticker host whose last segment is the
        // sticker id, for example /s/12 for id 12.
        assertEquals("http://stickers-main.example/s/" + stickerId, newest.getSticker_short_url_decripted());
        assertEquals(activity.getString(R.string.link_copied_to_clipboard), ShadowToast.getTextOfLatestToast());
        // The local count rises at once, so no wait is needed. The server count at the end is
        // polled instead.
        assertEquals(Integer.parseInt(newest.getSticker_total_share()) + 1, Integer.parseInt(storedNewestFirst(activity).get(0).getSticker_total_share()));
        waitFor(() -> serverShareCount(stickerId) == serverBefore + 1);
    }

    @Test
    public void shareBarDownloadsTheBigImageThenSharesItAndTheCounterRisesOnReturn() throws Exception {
        ActivityController<MainActivity> controller = startMainActivity();
        MainActivity activity = controller.get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView_notun);
        StickerModelClass newest = storedNewestFirst(activity).get(0);
        // The big image is named by img_name, unlike the thumbnail, which is named by the id.
        final File bigImage = Values.pickImageFile(newest.getSticker_img_name(), Values.getBigImageFolderPath(), "jpg");
        int sharesBefore = fromBangla(shareText(grid, 0).getText());

        // The first tap only downloads. No chooser may start until the file has content.
        tap(grid.getChildAt(0).findViewById(R.id.rlLowBar));
        waitFor(() -> bigImage.length() > 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        tap(grid.getChildAt(0).findViewById(R.id.rlLowBar));
        // The second tap finds the file and starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream's Uri path is the downloaded file's absolute path.
        assertEquals(bigImage.getAbsolutePath(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        controller.pause().resume();
        // The grid is looked up again and waited for after resume, because its first child is not
        // there straight away.
        final GridView resumedGrid = (GridView) activity.findViewById(R.id.gridView_notun);
        waitFor(() -> resumedGrid.getChildAt(0) != null);
        grid = resumedGrid;
        // The counter rises only on return from the share sheet, not at the tap.
        assertEquals(sharesBefore + 1, fromBangla(shareText(grid, 0).getText()));
    }
}
