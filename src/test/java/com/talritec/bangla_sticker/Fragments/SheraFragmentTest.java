/*
 * Tests the Most shared tab: paging from the database and then from the server, retry after a
 * failed connection, and a long press counted exactly once. Rows come from
 * StickerSearchingInstance's shared list and the database through storedStickers and storedShares.
 * Loading is driven only by moving the selection to the grid's last item until the adapter grows.
 */
package com.talritec.bangla_sticker.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.talritec.bangla_sticker.Activities.MainActivity;
import com.talritec.bangla_sticker.AppTestSupport;
import com.talritec.bangla_sticker.Database.SharedPref;
import com.talritec.bangla_sticker.Database.StickerModelClass;
import com.talritec.bangla_sticker.R;
import com.talritec.bangla_sticker.Utility.StickerSearchingInstance;
import com.talritec.bangla_sticker.Utility.Values;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SheraFragmentTest extends AppTestSupport {

    private static GridView showMostShared(MainActivity activity) throws Exception {
        showTab(activity, 1, R.id.gridview_shera);
        final GridView grid = (GridView) activity.findViewById(R.id.gridview_shera);
        // Waits until at least Values.StickerDownloadRange cells are laid out, so that later child
        // lookups find a view.
        waitFor(() -> grid.getChildCount() >= Values.StickerDownloadRange);
        return grid;
    }

    /** Scrolls to the bottom until the grid shows more than the given number of stickers. */
    private static void scrollPast(final GridView grid, final int count) throws Exception {
        // The selection is reset on every poll, so each retry can start the next page load. A
        // single jump could load once and then stall.
        waitFor(() -> {
            grid.setSelection(grid.getAdapter().getCount() - 1);
            return grid.getAdapter().getCount() > count;
        });
    }

    private static int shownShares(GridView grid, int position) {
        return fromBangla(((TextView) grid.getChildAt(position).findViewById(R.id.tvShareNumber)).getText());
    }

    @Test
    public void mostSharedPagesFromTheDatabaseThenDownloadsTheNextPage() throws Exception {
        MainActivity activity = startMainActivity().get();
        GridView grid = showMostShared(activity);

        // as a visit to a category screen leaves it
        Values.progressFlag = Values.smallProgressBarr;
        // scrolling to the bottom shows the rest of the database, then fetches the server's next page
        scrollPast(grid, Values.DEFAULT_DATA_LIMIT);
        // 64 stored stickers means the next server page was fetched and saved after the database
        // rows ran out. The data count moves to the same total.
        assertEquals(64, storedStickers());
        assertEquals(64, new SharedPref(activity).getDataCount());

        // further scrolling shows every stored sticker once, in share order
        scrollPast(grid, 63);
        List<StickerModelClass> shown = StickerSearchingInstance.getInstance().getStickerList();
        Set<Integer> keys = new HashSet<>();
        for (int i = 0; i < shown.size(); i++) {
            // HashSet.add returns false on a repeat, so any duplicate key fails at once. The i ==
            // 0 guard skips the order check for the first item.
            assertTrue(keys.add(shown.get(i).getAll_sticker_key_id()));
            assertTrue(i == 0 || Integer.parseInt(shown.get(i).getSticker_total_share()) <= Integer.parseInt(shown.get(i - 1).getSticker_total_share()));
        }
        // Exactly 64 unique keys, so no sticker is missing and none is shown twice.
        assertEquals(64, keys.size());
    }

    @Test
    public void aScrollAfterTheNoInternetToastTriesAgain() throws Exception {
        MainActivity activity = startMainActivity().get();
        GridView grid = showMostShared(activity);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see no connection. The original NetworkInfo is kept
        // to restore it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        waitFor(() -> {
            grid.setSelection(grid.getAdapter().getCount() - 1);
            // Scrolling is repeated until the no-internet toast is the latest one, so the failed
            // fetch has run.
            return activity.getString(R.string.no_internet).equals(ShadowToast.getTextOfLatestToast());
        });

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Once the network is back, the same scroll must start a fetch again and reach 64 stored
        // stickers.
        scrollPast(grid, Values.DEFAULT_DATA_LIMIT);
        assertEquals(64, storedStickers());
    }

    @Test
    public void longPressShowsTheStoredCountOnceAlsoAfterReturn() throws Exception {
        ActivityController<MainActivity> controller = startMainActivity();
        GridView grid = showMostShared(controller.get());
        StickerModelClass first = StickerSearchingInstance.getInstance().getStickerList().get(0);
        // The stored count is read by the sticker's database key, not by grid position, so a
        // re-sort cannot mislead it.
        int before = storedShares(first.getAll_sticker_key_id());

        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, storedShares(first.getAll_sticker_key_id()));
        assertEquals(before + 1, shownShares(grid, 0));

        // After pause and resume both the database and the cell must still show +1. A second
        // increment on return would give +2.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, storedShares(first.getAll_sticker_key_id()));
        assertEquals(before + 1, shownShares(grid, 0));
    }
}
