package com.talritec.bangla_sticker.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.talritec.bangla_sticker.Activities.MainActivity;
import com.talritec.bangla_sticker.AppTestSupport;
import com.talritec.bangla_sticker.Database.SharedPref;
import com.talritec.bangla_sticker.R;
import com.talritec.bangla_sticker.Utility.Values;

import org.junit.Test;

public class SheraFragmentTest extends AppTestSupport {

    @Test
    public void mostSharedPagesFromTheDatabaseThenDownloadsTheNextPage() throws Exception {
        MainActivity activity = startMainActivity().get();
        showTab(activity, 1, R.id.gridview_shera);
        final GridView grid = (GridView) activity.findViewById(R.id.gridview_shera);
        waitFor(() -> grid.getChildCount() >= Values.StickerDownloadRange);

        int previous = Integer.MAX_VALUE;
        for (int i = 0; i < Values.StickerDownloadRange; i++) {
            int shares = fromBangla(((TextView) grid.getChildAt(i).findViewById(R.id.tvShareNumber)).getText());
            assertTrue(shares <= previous);
            previous = shares;
        }

        // as a visit to a category screen leaves it
        Values.progressFlag = Values.smallProgressBarr;
        // scrolling to the bottom shows the rest of the database, then fetches the server's next page
        waitFor(() -> {
            grid.setSelection(grid.getAdapter().getCount() - 1);
            return grid.getAdapter().getCount() > Values.DEFAULT_DATA_LIMIT;
        });
        assertEquals(64, storedStickers());
        assertEquals(64, new SharedPref(activity).getDataCount());
    }
}
