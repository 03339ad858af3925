package com.talritec.bangla_sticker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talritec.bangla_sticker.Utility.StickerSearchingInstance;
import com.talritec.bangla_sticker.Utility.Values;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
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
