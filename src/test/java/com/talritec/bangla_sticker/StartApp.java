/*
 * Starts the app and waits for its asynchronous loading: the pager's adapter, the category list,
 * then the New tab's first thumbnail. Only after that are the contents printed and the screen
 * drawn. The category tab is opened first only so that its list, reached through the static
 * CategoryFragment.categoryListView, is built before the pager returns to tab 0.
 */
package com.talritec.bangla_sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.talritec.bangla_sticker.Activities.MainActivity;
import com.talritec.bangla_sticker.Database.CategoryModelClass;
import com.talritec.bangla_sticker.Fragments.CategoryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;

/**
 * The README's start command: starts the app as Android would, against the sticker server
 * stand-in, prints what the main screen holds and saves it as target/main-screen.png. Kept out of
 * the normal test run.
 */
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        // setup() runs create, start and resume, so the views exist once it returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        // Tab 2 holds the category list, which is filled only once that fragment is shown.
        pager.setCurrentItem(2);
        // More than one row means server categories have arrived beyond the fixed first row.
        waitFor(() -> CategoryFragment.categoryListView != null && CategoryFragment.categoryListView.getCount() > 1);
        pager.setCurrentItem(0);
        final GridView grid = (GridView) activity.findViewById(R.id.gridView_notun);
        // Waits until the first cell's thumbnail is drawn, so the saved screenshot shows images
        // rather than empty cells.
        waitFor(() -> grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(0).findViewById(R.id.grid_image)).getDrawable() != null);

        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.append(i > 0 ? " | " : "").append(pager.getAdapter().getPageTitle(i));
        }
        System.out.println("Tabs: " + tabs);
        System.out.println("New tab grid: " + grid.getAdapter().getCount() + " stickers");
        ListAdapter categories = CategoryFragment.categoryListView.getAdapter();
        for (int i = 0; i < categories.getCount(); i++) {
            CategoryModelClass category = (CategoryModelClass) categories.getItem(i);
            System.out.println("Category row " + i + ": " + category.getTitleBan() + " (" + category.getTitleEng()
                    + (i > 0 ? ", " + category.getCategoryTotalNumber() + " stickers" : "") + ")");
        }

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the whole window is captured.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory. FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen saved: target/main-screen.png");
    }
}
