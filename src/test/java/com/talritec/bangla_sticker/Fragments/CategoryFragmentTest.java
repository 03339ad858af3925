/*
 * Drives the category list on the main screen through Robolectric and checks it against the
 * category rows the database holds. The row helper reads adapter positions, while clicks go to
 * child views. Child index and adapter position agree only when the list is scrolled to the top,
 * so the second test covers the scrolled case. storedFavourite reads the database directly, so the
 * assertions prove that a star click is persisted and not just redrawn.
 */
package com.talritec.bangla_sticker.Fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.talritec.bangla_sticker.Activities.CustomizedStickerCollectionActivity;
import com.talritec.bangla_sticker.Activities.MainActivity;
import com.talritec.bangla_sticker.AppTestSupport;
import com.talritec.bangla_sticker.Database.CategoryModelClass;
import com.talritec.bangla_sticker.Database.StickerDataAccessClass;
import com.talritec.bangla_sticker.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

public class CategoryFragmentTest extends AppTestSupport {

    /**
     * Returns the adapter item, not the view, so it works for any position whether or not that row
     * is on screen.
     */
    private static CategoryModelClass row(ListView list, int position) {
        return (CategoryModelClass) list.getAdapter().getItem(position);
    }

    private static String storedFavourite(MainActivity activity, String englishTitle) {
        // The list is read in full and the connection closed before the search, so the loop runs
        // on a detached list. An unknown title gives null.
        StickerDataAccessClass data = new StickerDataAccessClass(activity).open();
        List<CategoryModelClass> categories = data.getCategoryList();
        data.close();
        for (CategoryModelClass category : categories) {
            if (category.getTitleEng().equals(englishTitle)) {
                return category.getCategoryFavouriteStatus();
            }
        }
        return null;
    }

    @Test
    public void customStickerRowComesFirstThenServerCategoriesAndTheStarMovesThem() throws Exception {
        MainActivity activity = startMainActivity().get();
        final ListView list = showCategories(activity, 5);

        // Row 0 is the custom-sticker entry. Its Bangla title comes from a string resource, not
        // from the database.
        assertEquals("Custom Sticker", row(list, 0).getTitleEng());
        assertEquals(activity.getString(R.string.custom_sticker), row(list, 0).getTitleBan());
        assertEquals("Funny", row(list, 1).getTitleEng());
        assertEquals("17", row(list, 1).getCategoryTotalNumber());
        assertEquals("Festival", row(list, 3).getTitleEng());

        // Child 3 is position 3 only because the list starts at its top here. Starring moves the
        // row up to position 1, just below the fixed custom row.
        list.getChildAt(3).findViewById(R.id.ivFav).performClick();
        waitFor(() -> "Festival".equals(row(list, 1).getTitleEng()));
        assertEquals("1", storedFavourite(activity, "Festival"));

        list.getChildAt(1).findViewById(R.id.ivFav).performClick();
        // Unstarring sends the row to position 5, the last of the six rows (custom row plus five
        // categories), while row 0 stays the custom entry.
        waitFor(() -> "Festival".equals(row(list, 5).getTitleEng()));
        assertEquals("0", storedFavourite(activity, "Festival"));
        assertEquals("Custom Sticker", row(list, 0).getTitleEng());

        // A click on row 0 opens the custom-sticker collection rather than a category screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(CustomizedStickerCollectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A 320×320 dp screen cannot show all six rows at once, so after scrolling, view index and
     * adapter position differ.
     */
    @Test
    @Config(qualifiers = "w320dp-h320dp")
    public void theStarMovesRowsAlsoWithTheListScrolledDown() throws Exception {
        MainActivity activity = startMainActivity().get();
        final ListView list = showCategories(activity, 2);
        // Scrolling to position 5 leaves a first visible position above 1, so the last child is
        // row 5 but child 0 is not row 0.
        list.setSelection(5);
        waitFor(() -> list.getFirstVisiblePosition() > 1 && list.getLastVisiblePosition() == 5);

        final String last = row(list, 5).getTitleEng();
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.ivFav).performClick();
        // The starred row jumps from 5 to 1, and the row that was 4 becomes the new row 5.
        waitFor(() -> last.equals(row(list, 1).getTitleEng()));
        assertEquals("1", storedFavourite(activity, last));

        final String next = row(list, 5).getTitleEng();
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.ivFav).performClick();
        // A newly starred row goes ahead of the earlier favourite: next takes row 1 and pushes
        // last to row 2.
        waitFor(() -> next.equals(row(list, 1).getTitleEng()) && last.equals(row(list, 2).getTitleEng()));

        list.setSelection(2);
        waitFor(() -> list.getFirstVisiblePosition() == 2);
        // With position 2 first on screen, child 0 is row 2, which holds last. Unstarring it sends
        // it back to the end.
        list.getChildAt(0).findViewById(R.id.ivFav).performClick();
        waitFor(() -> last.equals(row(list, 5).getTitleEng()));
        assertEquals("0", storedFavourite(activity, last));
    }
}
