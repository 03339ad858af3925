package com.talritec.bangla_sticker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.talritec.bangla_sticker.Activities.MainActivity;
import com.talritec.bangla_sticker.Database.StickerDataAccessClass;
import com.talritec.bangla_sticker.Database.StickerModelClass;
import com.talritec.bangla_sticker.Fragments.CategoryFragment;

import com.talritec.bangla_sticker.Utility.StickerSearchingInstance;
import com.talritec.bangla_sticker.Utility.Values;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stickerserver.StickerServer;

/**
 * Runs each test against the sticker server stand-in, with the app's shared flags reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    @BeforeClass
    public static void startServer() throws Exception {
        StickerServer.start();
    }

    @Before
    public void resetSharedState() {
        Values.isSharing = false;
        Values.isFromDetailPage = false;
        Values.clickPostionOfShareButton = 0;
        Values.progressFlag = 0;
        Values.FragmentChooser = -1;
        StickerSearchingInstance.destroyInstance();
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Starts the app as the launcher does and waits until its tabs are shown. */
    public static ActivityController<MainActivity> startMainActivity() throws Exception {
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ((ViewPager) controller.get().findViewById(R.id.pager)).getAdapter() != null);
        return controller;
    }

    /** Shows a tab and waits until its fragment's view is made. */
    public static ViewPager showTab(MainActivity activity, final int position, final int viewId) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> activity.findViewById(viewId) != null);
        return pager;
    }

    /** Opens the categories tab and waits for its six rows, at least laidOutRows of them laid out. */
    public static ListView showCategories(MainActivity activity, final int laidOutRows) throws Exception {
        showTab(activity, 2, R.id.category_list);
        final ListView list = CategoryFragment.categoryListView;
        waitFor(() -> list.getCount() == 6 && list.getChildCount() >= laidOutRows);
        return list;
    }

        /** Taps a view as a finger would: down, then up. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The colour at the middle of a bitmap, or of the bitmap an ImageView shows. */
    public static int centerColour(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    public static int centerColour(ImageView imageView) {
        return imageView.getDrawable() instanceof BitmapDrawable ? centerColour(((BitmapDrawable) imageView.getDrawable()).getBitmap()) : 0;
    }

    /** The shown Bangla share count as a number. */
    public static int fromBangla(CharSequence banglaDigits) {
        int value = 0;
        for (int i = 0; i < banglaDigits.length(); i++) {
            value = value * 10 + (banglaDigits.charAt(i) - '০');
        }
        return value;
    }

    /** The stored stickers, newest first. */
    public static List<StickerModelClass> storedNewestFirst(Context context) {
        StickerDataAccessClass data = new StickerDataAccessClass(context).open();
        List<StickerModelClass> stickers = data.getFullStickerList();
        data.close();
        Collections.sort(stickers, (lhs, rhs) -> Long.compare(Long.parseLong(rhs.getSticker_time()), Long.parseLong(lhs.getSticker_time())));
        return stickers;
    }

    /** How many stickers the database holds. */
    public static long storedStickers() {
        StickerDataAccessClass data = new StickerDataAccessClass(RuntimeEnvironment.getApplication()).open();
        long count = data.countStickerData();
        data.close();
        return count;
    }

    /** The share count stored for a sticker's row id. */
    public static int storedShares(int keyId) {
        StickerDataAccessClass data = new StickerDataAccessClass(RuntimeEnvironment.getApplication()).open();
        int shares = Integer.parseInt(data.getASticker(keyId).getSticker_total_share());
        data.close();
        return shares;
    }

    /** The share count that the server reports for a sticker id. */
    public static int serverShareCount(int stickerId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Values.MAIN_STICKER_URL1).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("limit=1&img_id=" + (stickerId - 1)).getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return new JSONObject(body).getJSONArray("images").getJSONObject(0).getInt("total_share");
        }
    }
}
