/*
 * Tests the JSON download classes against the server with a plain Activity as context. download
 * wraps the asynchronous userPostRequest: the callback fills an AtomicReference, and waitFor polls
 * until it is set. The tests check what reaches the database and SharedPref under each progress
 * flag, which categories are added, and that a wrong or failed answer reports false.
 */
package com.talritec.bangla_sticker.JsonParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talritec.bangla_sticker.AppTestSupport;
import com.talritec.bangla_sticker.Database.CategoryModelClass;
import com.talritec.bangla_sticker.Database.SharedPref;
import com.talritec.bangla_sticker.Database.StickerDataAccessClass;
import com.talritec.bangla_sticker.Utility.StickerShareRegister;
import com.talritec.bangla_sticker.Utility.Values;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

public class JsonParserTest extends AppTestSupport {
    private Activity activity;

    @Before
    public void createActivity() {
        // A bare Activity supplies the Context both constructor arguments need, without the app's
        // own screens.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private boolean download(int offset, int limit) throws Exception {
        return download(offset, limit, Values.MAIN_STICKER_URL1);
    }

    private boolean download(int offset, int limit, String url) throws Exception {
        final AtomicReference<Boolean> status = new AtomicReference<>();
        // Both null arguments are passed on unchanged, and the callback's Boolean is stored by
        // status::set.
        new JsonParser(activity, activity, "loading").userPostRequest(offset, limit, url, null, null, status::set);
        waitFor(() -> status.get() != null);
        // Unboxing is safe here only because waitFor returned once the value was non-null.
        return status.get();
    }

    @Test
    public void stickersAreStoredAndTheDataCountAdvancesOnlyUnderTheBigProgressFlag() throws Exception {
        // Under bigProgressBar, 10 fetched stickers are stored and the data count becomes 10.
        Values.progressFlag = Values.bigProgressBar;
        assertTrue(download(0, 10));
        assertEquals(10, storedStickers());
        assertEquals(10, new SharedPref(activity).getDataCount());

        // Under smallProgressBarr, 5 more are stored, 15 in all, but the data count stays 10.
        Values.progressFlag = Values.smallProgressBarr;
        assertTrue(download(10, 5));
        assertEquals(15, storedStickers());
        assertEquals(10, new SharedPref(activity).getDataCount());
    }

    @Test
    public void categoryParserAddsOnlyCategoriesBeyondTheStoredOnes() throws Exception {
        StickerDataAccessClass data = new StickerDataAccessClass(activity).open();
        // One category is stored first, so the parser must keep it and add only the rest.
        data.addACategory(new CategoryModelClass("1", "Funny", "মজার", "1", "17", "icon"));
        data.close();
        final AtomicReference<Boolean> status = new AtomicReference<>();
        new CategoryJsonParser(activity).userPostRequest("http://primary.example/jsons/category_list", status::set);
        // Waits for TRUE rather than for any value, so a false would leave the test waiting
        // instead of failing here.
        waitFor(() -> Boolean.TRUE.equals(status.get()));

        data.open();
        // 1 stored + 4 added = 5, with Funny still first and Love, the next one, second.
        assertEquals(5, data.countCategoryData());
        assertEquals("Funny", data.getCategoryList().get(0).getTitleEng());
        assertEquals("Love", data.getCategoryList().get(1).getTitleEng());
        data.close();
    }

    @Test
    public void anAnswerThatIsNotTheExpectedJsonOrAFailedRequestIsReportedAsFailed() throws Exception {
        // A URL that answers with an image, not the expected JSON, reports false and stores
        // nothing.
        assertFalse(download(0, 10, "http://stickers.example/images/red.png"));
        assertEquals(0, storedStickers());

        final AtomicReference<Boolean> status = new AtomicReference<>();
        // A path the server does not know yields an error answer, which the category parser
        // reports as false.
        new CategoryJsonParser(activity).userPostRequest("http://backup.example/jsons/none", status::set);
        waitFor(() -> status.get() != null);
        assertFalse(status.get());
    }

    @Test
    public void shareRegisterRaisesTheServersCount() throws Exception {
        final int before = serverShareCount(5);
        // The share is registered asynchronously, so the count is polled until it rises by exactly
        // one.
        StickerShareRegister.shareRegister(activity, "5", Values.sharePostURL1);
        waitFor(() -> serverShareCount(5) == before + 1);
    }
}
