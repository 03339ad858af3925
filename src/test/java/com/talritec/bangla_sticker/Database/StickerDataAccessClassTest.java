/*
 * Robolectric tests of StickerDataAccessClass against the app's SQLite tables. One access object
 * is opened before each test and closed after it. The sticker helper derives every field of a row
 * from its id and share count. The tests cover four areas: duplicate writes with URL ciphering in
 * storage, share counting, paging by share count, and category favourites. They also check how
 * custom images and texts fill the slots of existing rows before new rows are added, and the
 * Bangla digit conversion.
 */
package com.talritec.bangla_sticker.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talritec.bangla_sticker.AppTestSupport;
import com.talritec.bangla_sticker.Utility.Values;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class StickerDataAccessClassTest extends AppTestSupport {
    private StickerDataAccessClass data;

    @Before
    public void openDatabase() {
        data = new StickerDataAccessClass(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void closeDatabase() {
        data.close();
    }

    /**
     * Every field comes from the id. The time is "17800000000" followed by the id, so a larger
     * one-digit id is newer. The share count is passed as a string.
     */
    private static StickerModelClass sticker(String id, String share) {
        return new StickerModelClass(id, "img_" + id, "caption " + id, "http://stickers.example/images/" + id + ".png",
                "http://stickers.example/images/thumbs/" + id + ".png", "tag", "http://stickers.example/s/" + id,
                share, "17800000000" + id, "0", "Funny");
    }

    @Test
    public void stickerWrittenTwiceIsStoredOnceWithItsUrlsCiphered() {
        data.writeSingleStickerData(sticker("7", "3"));
        // Writing the same sticker a second time adds no row.
        data.writeSingleStickerData(sticker("7", "3"));
        assertEquals(1, data.countStickerData());

        // Reads the raw column through StickerTable to show that the stored URL differs from the
        // plain one. The model's decrypted getters then give all three URLs back.
        SQLiteDatabase db = new StickerTable(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT all_sticker_URL FROM table_all_sticker", null);
        cursor.moveToFirst();
        assertNotEquals("http://stickers.example/images/7.png", cursor.getString(0));
        cursor.close();

        StickerModelClass stored = data.getFullStickerList().get(0);
        assertEquals("http://stickers.example/images/7.png", stored.getSticker_url_decripted());
        assertEquals("http://stickers.example/images/thumbs/7.png", stored.getSticker_thumbnail_url_decrypted());
        assertEquals("http://stickers.example/s/7", stored.getSticker_short_url_decripted());
    }

    @Test
    public void shareCounterAddsOneAndMarksLiked() {
        data.writeSingleStickerData(sticker("1", "9"));
        // The key id is the table's row id, not the sticker id "1".
        int keyId = data.getFullStickerList().get(0).getAll_sticker_key_id();
        // One call raises the share count from 9 to 10 and sets the like flag to "1".
        data.update_is_like_and_share_counter(keyId);
        assertEquals("10", data.getASticker(keyId).getSticker_total_share());
        assertEquals("1", data.getASticker(keyId).getSticker_is_like());
    }

    @Test
    public void rangePagesByShareCountAsNumbers() {
        data.writeSingleStickerData(sticker("1", "9"));
        data.writeSingleStickerData(sticker("2", "100"));
        data.writeSingleStickerData(sticker("3", "10"));
        // Arguments are offset "0" and count "2", with results appended to the given list.
        // Ordering compares share counts as numbers, giving 100 and then 10; ordering them as
        // strings would put "9" first.
        List<StickerModelClass> page = data.getStickerListByRange("0", "2", new ArrayList<StickerModelClass>());
        assertEquals("100", page.get(0).getSticker_total_share());
        assertEquals("10", page.get(1).getSticker_total_share());
        // The second page is appended to the same list, adding the remaining sticker with 9
        // shares.
        data.getStickerListByRange("2", "2", page);
        assertEquals(3, page.size());
        assertEquals("9", page.get(2).getSticker_total_share());
    }

    @Test
    public void favouriteCategoryIsStoredAndListedFirst() {
        data.addACategory(new CategoryModelClass("1", "Funny", "মজার", "0", "4", "icon"));
        data.addACategory(new CategoryModelClass("2", "Love", "ভালোবাসা", "0", "5", "icon"));
        // Marking id 2 as favourite puts Love first even though it was added second.
        data.updateCategoryFavouriteStatus("2", "1");
        List<CategoryModelClass> categories = data.getCategoryList();
        assertEquals("Love", categories.get(0).getTitleEng());
        assertEquals("1", categories.get(0).getCategoryFavouriteStatus());
        assertEquals("Funny", categories.get(1).getTitleEng());
    }

    @Test
    public void customImageAndTextFillEmptySlotsFirstThenAppendRows() {
        // The first image and the first text both fill the same row, whose id is "custom_image".
        data.addCustomImage("/sdcard/a.jpg");
        data.addCustomText("hello", "1", "#D32F2F", "20");
        List<CustomStickerModelClass> rows = data.getCustomStickers();
        assertEquals(1, rows.size());
        assertEquals("custom_image", rows.get(0).getCustom_sticker_id());
        assertEquals("/sdcard/a.jpg", rows.get(0).getCustom_sticker_image_icon());
        assertEquals("hello", rows.get(0).getCustom_sticker_text());

        // A second image fills the same row's image_text slot.
        data.addCustomImage("/sdcard/b.jpg");
        assertEquals("/sdcard/b.jpg", data.getCustomStickers().get(0).getCustom_sticker_image_text());

        // every image slot is full: a new row follows
        data.addCustomImage("/sdcard/c.jpg");
        // Rows are listed with the newest first, so the new row "2" comes before "custom_image".
        rows = data.getCustomStickers();
        assertEquals(2, rows.size());
        assertEquals("2", rows.get(0).getCustom_sticker_id());
        assertEquals("/sdcard/c.jpg", rows.get(0).getCustom_sticker_image_icon());

        // the new row takes the next text, then every text slot is full: a new row follows
        data.addCustomText("world", "0", "#000000", "14");
        data.addCustomText("again", "0", "#000000", "14");
        rows = data.getCustomStickers();
        assertEquals(3, rows.size());
        // "world" fills row 2's empty text slot; "again" then needs row "3", whose icon is empty
        // because only text was given.
        assertEquals("world", rows.get(1).getCustom_sticker_text());
        assertEquals("3", rows.get(0).getCustom_sticker_id());
        assertEquals("again", rows.get(0).getCustom_sticker_text());
        assertEquals("", rows.get(0).getCustom_sticker_image_icon());
    }

    @Test
    public void shareCountsReadInBanglaDigits() {
        // Each ASCII digit maps to its Bangla digit, so "12" becomes "১২".
        assertEquals("১২", Values.convertStringToBangla("12", RuntimeEnvironment.getApplication()));
    }
}
