/*
 * Reads and writes the app's SQLite data for three tables: stickers, categories, and custom
 * sticker image/text entries. Callers construct an instance, call open() to fetch the writable
 * database into sqliteDB, run any of the data methods, then call close(). Each data method runs
 * its own query and maps rows to model objects through one of the three private cursor readers:
 * getAStickerFromCursor, getACategoryFromCursor or getCustomStickerbyCursor. Several sticker list
 * methods add rows to a list the caller passes in and return that same list, so repeated calls
 * with moving offsets build up pages. The custom sticker methods fill the first row with an empty
 * slot before appending a new row.
 */
package com.talritec.bangla_sticker.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talritec.bangla_sticker.Utility.Values;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance owns one StickerTable helper and the database handle it returns; the handle stays
 * null until open() runs.
 */
public class StickerDataAccessClass {


    /**
     * Helper created in the constructor; open() and close() both go through it.
     */
    private StickerTable stickerTable;
    /**
     * Null until open(); every data method uses it directly, so calling one before open() throws
     * NullPointerException.
     */
    private SQLiteDatabase sqliteDB;

    /**
     * The Constructor.
     *
     * @param context the context
     */
    public StickerDataAccessClass(Context context) {

        // Only the helper is created here; the database handle is fetched later, in open().
        this.stickerTable = new StickerTable(context);
    }

    /**
     * This is the method through which StickerDataAccessObject opens its database connection.
     *
     * @return this access object with an open database
     * @throws SQLException the sQL exception
     */
    public StickerDataAccessClass open() throws SQLException {
        // Returning this lets a caller chain construction and opening in one expression.
        sqliteDB = stickerTable.getWritableDatabase();
        return this;
    }

    /**
     * StickerDataAccessObject closes its database connection.
     */
    public void close() {
        // The field sqliteDB is not cleared here, so open() must be called again before any
        // further data call.
        stickerTable.close();
    }


    /**
     * Write single sticker data, unless a sticker with the same id already exists.
     *
     * @param stickerModelObject the sticker model object
     */
    public void writeSingleStickerData(StickerModelClass stickerModelObject) {

        // The values are built up front but used only if the duplicate check below finds no row
        // with this sticker id.
        ContentValues values = new ContentValues();

        values.put("all_sticker_id", stickerModelObject.getSticker_id());
        values.put("all_sticker_img_name", stickerModelObject.getSticker_img_name());
        values.put("all_sticker_bangla_caption", stickerModelObject.getSticker_bangla_caption());
        // The URL columns are filled from the *_encrypted getters of the model.
        values.put("all_sticker_URL", stickerModelObject.getSticker_url_encrypted());
        values.put("all_sticker_thumbnail_url", stickerModelObject.getSticker_thumbnail_url_encrypted());
        values.put("all_sticker_meta_tag", stickerModelObject.getSticker_meta_tag());
        values.put("all_sticker_short_url", stickerModelObject.getSticker_short_url_encrypted());
        values.put("all_sticker_total_share", stickerModelObject.getSticker_total_share());
        values.put("all_sticker_time", stickerModelObject.getSticker_time());
        values.put("all_sticker_is_like", stickerModelObject.getSticker_is_like());
        values.put("all_sticker_category_tag", stickerModelObject.getSticker_category_tag());


        // The duplicate check uses all_sticker_id, not the _id row key. For example, if a row with
        // id "42" exists, the count is 1 and nothing is written.
        String queryString = "SELECT COUNT(*) FROM table_all_sticker WHERE all_sticker_id = ?";

        // COUNT(*) always yields exactly one row, so moveToFirst succeeds even on an empty table,
        // with a count of 0.
        Cursor mCursor = sqliteDB.rawQuery(queryString,
                new String[]{String.valueOf(stickerModelObject.getSticker_id())});
        if (mCursor.moveToFirst()) {

            // The count is read as a string and parsed; only a count of zero leads to the insert.
            if (Integer.parseInt(mCursor.getString(0)) == 0) {
                Values.showLog(Values.WARNING, "inserting data", "" + Integer.parseInt(mCursor.getString(0)));
                sqliteDB.insert("table_all_sticker", null, values);

            } else {
                Values.showLog(Values.WARNING, "not inserting data", "" + Integer.parseInt(mCursor.getString(0)));

            }

        }
        // The cursor is closed on both the insert and the skip path.
        mCursor.close();
    }


    /**
     * Gets a sticker by its row id.
     *
     * @param id the row id
     * @return the sticker, or null if not found
     */
    public StickerModelClass getASticker(int id) {

        StickerModelClass aSticker = null;

        // The projection lists every column that getAStickerFromCursor reads by name. The id is an
        // int, so concatenating it into the selection can only add digits or a minus sign.
        Cursor mCursor = sqliteDB.query("table_all_sticker", new String[]{
                "_id",
                "all_sticker_id",
                "all_sticker_img_name",
                "all_sticker_bangla_caption",
                "all_sticker_URL",
                "all_sticker_thumbnail_url",
                "all_sticker_meta_tag",
                "all_sticker_short_url",
                "all_sticker_total_share",
                "all_sticker_time",
                "all_sticker_is_like",
                "all_sticker_category_tag"},
                "_id=" + id, null,
                null, null, null);

        // Only the first matching row is mapped; with no match aSticker stays null.
        if (mCursor.moveToFirst()) {
            aSticker = getAStickerFromCursor(mCursor);
        }
        // The cursor is closed whether or not a row was found.
        if ((mCursor != null) && (!mCursor.isClosed())) {
            mCursor.close();
        }

        return aSticker;

    }


    /**
     * Gets the full sticker list.
     *
     * @return the full sticker list
     */
    public List<StickerModelClass> getFullStickerList() {
        List<StickerModelClass> listAllStickers = new ArrayList<StickerModelClass>();
        // SELECT * returns every column, which covers all names the row mapper needs.
        String queryString = "SELECT * FROM table_all_sticker";

        Cursor mCursor = sqliteDB.rawQuery(queryString, null);

        // moveToFirst is false on an empty table, so the result is an empty list. Otherwise the
        // loop runs once per row and advances the cursor after mapping each one.
        if (mCursor.moveToFirst()) {
            for (int i = 0; i < mCursor.getCount(); i++) {
                StickerModelClass aSticker = getAStickerFromCursor(mCursor);
                listAllStickers.add(aSticker);

                mCursor.moveToNext();
            }
        }
        if ((mCursor != null) && (!mCursor.isClosed())) {
            mCursor.close();
        }
        return listAllStickers;
    }


    /**
     * Appends a range of stickers, ordered by total share, to the given list.
     *
     * @return the given list with the stickers appended
     */
    public List<StickerModelClass> getStickerListByRange(String rangefrom, String rangeto, List<StickerModelClass> inFolderStikcerList) {
        // This is the caller's list itself, not a copy, so the rows are added to it and the same
        // object is returned.
        List<StickerModelClass> listAllStickers = inFolderStikcerList;

        // SQLite reads "LIMIT a,b" as offset a and count b. So rangeto is a row count, not an end
        // index. For example, "20" and "10" skip the 20 top-shared rows and return the next 10.
        Cursor mCursor = sqliteDB.query("table_all_sticker", new String[]{
                "_id",
                "all_sticker_id",
                "all_sticker_img_name",
                "all_sticker_bangla_caption",
                "all_sticker_URL",
                "all_sticker_thumbnail_url",
                "all_sticker_meta_tag",
                "all_sticker_short_url",
                "all_sticker_total_share",
                "all_sticker_time",
                "all_sticker_is_like",
                "all_sticker_category_tag"}, null, null, null,
                null, "all_sticker_total_share DESC", rangefrom + "," + rangeto);


        // Rows arrive in descending total-share order and are added after anything already in the
        // list.
        if (mCursor.moveToFirst()) {
            for (int i = 0; i < mCursor.getCount(); i++) {
                StickerModelClass aSticker = getAStickerFromCursor(mCursor);
                listAllStickers.add(aSticker);
                // Each appended sticker's image name is written to the log.
                Values.showLog(Values.ERROR, "Sticker Name", aSticker.getSticker_img_name());

                mCursor.moveToNext();
            }
        }
        if ((mCursor != null) && (!mCursor.isClosed())) {
            mCursor.close();
        }
        return listAllStickers;
    }



    /**
     * Appends one page of stickers ordered by all_sticker_time descending to the caller's list and
     * returns that same list. As in getStickerListByRange, rangefrom is the offset and rangeto is
     * the number of rows.
     */
    public List<StickerModelClass> getStickerListByRangeWithDescendingOrder(String rangefrom, String rangeto, List<StickerModelClass> inFolderStikcerList) {
        List<StickerModelClass> listAllStickers = inFolderStikcerList;

        // This matches the query in getStickerListByRange except for the ORDER BY column, which is
        // all_sticker_time here.
        Cursor mCursor = sqliteDB.query("table_all_sticker", new String[]{
                "_id",
                "all_sticker_id",
                "all_sticker_img_name",
                "all_sticker_bangla_caption",
                "all_sticker_URL",
                "all_sticker_thumbnail_url",
                "all_sticker_meta_tag",
                "all_sticker_short_url",
                "all_sticker_total_share",
                "all_sticker_time",
                "all_sticker_is_like",
                "all_sticker_category_tag"}, null, null, null,
                null, "all_sticker_time DESC", rangefrom + "," + rangeto);


        // Rows are added after whatever the caller's list already holds.
        if (mCursor.moveToFirst()) {
            for (int i = 0; i < mCursor.getCount(); i++) {
                StickerModelClass aSticker = getAStickerFromCursor(mCursor);
                listAllStickers.add(aSticker);
                Values.showLog(Values.ERROR, "Sticker Name", aSticker.getSticker_img_name());

                mCursor.moveToNext();
            }
        }
        if ((mCursor != null) && (!mCursor.isClosed())) {
            mCursor.close();
        }
        return listAllStickers;
    }


    /**
     * Appends the stickers with the given time stamp to the given list.
     *
     * @param time_Stamp the time_ stamp
     * @return the given list with the stickers appended
     */
    public List<StickerModelClass> getStickerListByDate(String time_Stamp, List<StickerModelClass> inFolderStikcerList) {
        List<StickerModelClass> listAllStickers = inFolderStikcerList;

        // The time stamp is bound as a parameter and must equal the stored string exactly. There
        // is no limit, and the row order is whatever SQLite returns.
        Cursor mCursor = sqliteDB.query("table_all_sticker", new String[]{
                "_id",
                "all_sticker_id",
                "all_sticker_img_name",
                "all_sticker_bangla_caption",
                "all_sticker_URL",
                "all_sticker_thumbnail_url",
                "all_sticker_meta_tag",
                "all_sticker_short_url",
                "all_sticker_total_share",
                "all_sticker_time",
                "all_sticker_is_like",
                "all_sticker_category_tag"}, "all_sticker_time=?", new String[]{time_Stamp}, null,
                null, null);


        // If no row has that exact time, the caller's list comes back unchanged.
        if (mCursor.moveToFirst()) {
            for (int i = 0; i < mCursor.getCount(); i++) {

                StickerModelClass aSticker = getAStickerFromCursor(mCursor);

                listAllStickers.add(aSticker);

                Values.showLog(Values.ERROR, "Sticker Name", aSticker.getSticker_img_name());

                mCursor.moveToNext();
            }
        }
        if ((mCursor != null) && (!mCursor.isClosed())) {
            mCursor.close();
        }
        return listAllStickers;
    }


    /**
     * get sticker list of last 15days
     */

    public List<StickerModelClass> getStickerListofLastFifteenDays() {
        //get only the stickers of the last fifteen days from database
        List<StickerModelClass> stickerList = new ArrayList<StickerModelClass>();
        // The whole table is read and the fifteen-day filter is applied in Java, not in SQL.
        String selectQuery = "SELECT * FROM table_all_sticker";

        Cursor cursor = sqliteDB.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {

                // all_sticker_time is expected to hold epoch milliseconds as text, since it is
                // compared with System.currentTimeMillis().
                String sticker_time = cursor.getString(cursor.getColumnIndex("all_sticker_time"));
                // 15*24*60*60*1000 is 1,296,000,000 ms, which fits in an int, so the product does
                // not overflow before it is subtracted from the long clock value. The cutoff is
                // recomputed for each row.
                long fifteenDaysAgo = (System.currentTimeMillis() - 15 * 24 * 60 * 60 * 1000);

                // The comparison is strict, so a sticker stamped exactly at the cutoff is
                // excluded. Long.parseLong sits outside the try, so a time that is not a whole
                // number propagates NumberFormatException to the caller.
                if (Long.parseLong(sticker_time) > fifteenDaysAgo) {
                    // Only the mapping is guarded: a row that fails to map is skipped with a stack
                    // trace, and the loop goes on with the next row.
                    try {
                        StickerModelClass aSticker = getAStickerFromCursor(cursor);
                        stickerList.add(aSticker);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return stickerList;
    }


    /**
     * Appends a range of liked stickers, ordered by total share, to the given list.
     *
     * @param rangefrom the rangefrom
     * @return the given list with the liked stickers appended
     */
    public List<StickerModelClass> getStickerListByIsLike(String rangefrom, String rangeto, List<StickerModelClass> inFolderStikcerList) {
        List<StickerModelClass> listAllStickers = inFolderStikcerList;

        // The projection lists is_like before time, which does not matter because the mapper looks
        // columns up by name. Only rows whose is_like equals 1 are returned, the value that
        // update_is_like_and_share_counter writes.
        Cursor mCursor = sqliteDB.query("table_all_sticker", new String[]{
                "_id",
                "all_sticker_id",
                "all_sticker_img_name",
                "all_sticker_bangla_caption",
                "all_sticker_URL",
                "all_sticker_thumbnail_url",
                "all_sticker_meta_tag",
                "all_sticker_short_url",
                "all_sticker_total_share",
                "all_sticker_is_like",
                "all_sticker_time",
                "all_sticker_category_tag"}, "all_sticker_is_like=1", null, null,
                null, "all_sticker_total_share DESC", rangefrom + "," + rangeto);


        // As in the other range methods, rangefrom is the offset and rangeto is the count, and the
        // rows are added to the caller's list.
        if (mCursor.moveToFirst()) {
            for (int i = 0; i < mCursor.getCount(); i++) {

                StickerModelClass aSticker = getAStickerFromCursor(mCursor);

                listAllStickers.add(aSticker);

                Values.showLog(Values.ERROR, "Sticker Name", aSticker.getSticker_img_name());

                mCursor.moveToNext();
            }
        }
        if ((mCursor != null) && (!mCursor.isClosed())) {
            mCursor.close();
        }
        return listAllStickers;
    }


    /**
     * Gets the newest 20 stickers of a category.
     *
     * @return the sticker list of the category
     */
    public List<StickerModelClass> getStickerListByCategory(String categoryTag) {
        List<StickerModelClass> listAllStickers = new ArrayList<>();

        // The LIKE pattern wraps the tag in %, so it matches any tag string that contains
        // categoryTag; "fun" also matches "funny". Ordering by _id descending with a limit of 20
        // returns the 20 rows with the highest _id values.
        Cursor mCursor = sqliteDB.query(true, "table_all_sticker", new String[]{
                "_id",
                "all_sticker_id",
                "all_sticker_img_name",
                "all_sticker_bangla_caption",
                "all_sticker_URL",
                "all_sticker_thumbnail_url",
                "all_sticker_meta_tag",
                "all_sticker_short_url",
                "all_sticker_total_share",
                "all_sticker_is_like",
                "all_sticker_time",
                "all_sticker_category_tag"}, "all_sticker_category_tag LIKE ? ",
                new String[]{"%" + categoryTag + "%"},
                null, null, "_id DESC"
                , " 20");

        // The result is a fresh list, empty when no tag matches.
        if (mCursor.moveToFirst()) {
            for (int i = 0; i < mCursor.getCount(); i++) {

                StickerModelClass aSticker = getAStickerFromCursor(mCursor);

                listAllStickers.add(aSticker);

                Values.showLog(Values.ERROR, "Sticker Name", aSticker.getSticker_img_name());

                mCursor.moveToNext();
            }
        }
        if ((mCursor != null) && (!mCursor.isClosed())) {
            mCursor.close();
        }
        return listAllStickers;
    }


    /**
     * Returns every sticker whose category tag contains category_tag as a substring, in a new list
     * with no ordering or limit.
     */
    public List<StickerModelClass> getCategoryWiseStickerListNormalOrder(String category_tag) {
        List<StickerModelClass> listCatWiseStickers = new ArrayList<>();

        // A null projection selects all columns, which covers what the mapper needs. Any % or _
        // characters inside category_tag also act as LIKE wildcards.
        Cursor mCursor = sqliteDB.query(true, "table_all_sticker", null, "all_sticker_category_tag LIKE ? ",
                new String[]{"%" + category_tag + "%"}, null, null, null, null);
        if (mCursor.moveToFirst()) {
            for (int i = 0; i < mCursor.getCount(); i++) {
                StickerModelClass aSticker = getAStickerFromCursor(mCursor);
                listCatWiseStickers.add(aSticker);
                mCursor.moveToNext();
            }
        }
        if ((mCursor != null) && (!mCursor.isClosed())) {
            mCursor.close();
        }
        return listCatWiseStickers;
    }


    /**
     * Counts every row in the sticker table without loading any of them.
     */
    public long countStickerData() {
        return DatabaseUtils.queryNumEntries(sqliteDB, "table_all_sticker");
    }


    /**
     * Runs the same query as getCategoryWiseStickerListNormalOrder and returns its row count, so
     * the two methods agree on how many stickers a category has.
     */
    public int countCategoryWiseStickerData(String category_tag) {
        int numberOfStickers = 0;
        List<StickerModelClass> listCatWiseStickers = new ArrayList<>();

        Cursor mCursor = sqliteDB.query(true, "table_all_sticker", null, "all_sticker_category_tag LIKE ? ",
                new String[]{"%" + category_tag + "%"}, null, null, null, null);
        // With no matching rows moveToFirst is false and the count stays 0.
        if (mCursor.moveToFirst()) {
            numberOfStickers = mCursor.getCount();
        }
        if ((mCursor != null) && (!mCursor.isClosed())) {
            mCursor.close();
        }
        return numberOfStickers;
    }


    /**
     * return a list of available categories
     */
    public ArrayList<String> getCategoryListFromStickerTable() {
        ArrayList<String> categoryList = new ArrayList<>();
        // DISTINCT compares whole tag strings, so two tag values that differ in any character
        // become separate entries. A NULL tag, if present, would add a null entry.
        String selectQuery = "SELECT DISTINCT all_sticker_category_tag FROM table_all_sticker";

        Cursor cursor = sqliteDB.rawQuery(selectQuery, null);
        // The finally block closes the cursor even if reading fails. In that case the entries read
        // before the failure are still returned.
        try {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {

                    String aCategory = cursor.getString(0);
                    categoryList.add(aCategory);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return categoryList;
    }


    /**
     * Marks the sticker with the given _id as liked and adds one to its stored share count, in a
     * single update.
     */
    public void update_is_like_and_share_counter(int sticker_id) {
        //using to update is_like & and share counter
        String share_counter = "";
        String query = "SELECT * FROM table_all_sticker WHERE _id=" + sticker_id;

        Cursor cursor = sqliteDB.rawQuery(query, null);
        // The loop keeps the value from the last row read; a match on _id normally gives one row.
        if (cursor.moveToFirst()) {
            do {
                share_counter = cursor.getString(cursor.getColumnIndex("all_sticker_total_share"));


            } while (cursor.moveToNext());
        }

        //Convert Share_counter to int & update it with increment of 1 and cast back to String

        try {
            // For example, a stored "7" becomes "8". If no row matched, share_counter is still "",
            // the parse fails and is caught, and the update below matches no row either. A stored
            // value that is not a number is written back unchanged.
            int share_count_int = Integer.parseInt(share_counter);

            share_counter = String.valueOf(share_count_int + 1);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Both values are stored as strings; the like flag "1" is what getStickerListByIsLike
        // filters on.
        ContentValues values = new ContentValues();
        values.put("all_sticker_total_share", share_counter);
        values.put("all_sticker_is_like", "1");
        // The update uses the same _id as the read above, so it changes the row whose counter was
        // just read.
        sqliteDB.update("table_all_sticker", values,
                "_id = ?", new String[]{String.valueOf(sticker_id)});

        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.close();
        }
    }


    /**
     * Overwrites the share count, with no increment, for rows that match both the sticker id and
     * the image name. If no row matches, nothing changes.
     */
    public void updateTotalShare(String photo_id, String img_name, String total_share) {

        //using to update total share

        ContentValues values = new ContentValues();
        values.put("all_sticker_total_share", total_share);

        sqliteDB.update("table_all_sticker", values,
                "all_sticker_id = ? AND all_sticker_img_name = ?",
                new String[]{photo_id, img_name});

    }


    /**
     * Gets the sticker from cursor.
     *
     * @param aCursor the a cursor
     * @return the sticker from cursor
     */
    private StickerModelClass getAStickerFromCursor(Cursor aCursor) {

        // Reads from the cursor's current row by column name, so the caller must position the
        // cursor first, and the projection must include all twelve columns; getColumnIndex returns
        // -1 for a missing one.
        StickerModelClass aSticker = new StickerModelClass();

        // The table's _id row key goes into the key id field, which is separate from the sticker
        // id in all_sticker_id.
        aSticker.setAll_sticker_key_id(aCursor.getInt(aCursor.getColumnIndex("_id")));
        aSticker.setSticker_id(aCursor.getString(aCursor.getColumnIndex("all_sticker_id")));
        aSticker.setSticker_img_name(aCursor.getString(aCursor.getColumnIndex("all_sticker_img_name")));
        // The stored URL values are passed to the plain URL setters.
        aSticker.setSticker_url(aCursor.getString(aCursor.getColumnIndex("all_sticker_URL")));
        aSticker.setSticker_thumbnail_url(aCursor.getString(aCursor.getColumnIndex("all_sticker_thumbnail_url")));
        aSticker.setSticker_short_url(aCursor.getString(aCursor.getColumnIndex("all_sticker_short_url")));
        aSticker.setSticker_total_share(aCursor.getString(aCursor.getColumnIndex("all_sticker_total_share")));
        aSticker.setSticker_is_like(aCursor.getString(aCursor.getColumnIndex("all_sticker_is_like")));
        aSticker.setSticker_time(aCursor.getString(aCursor.getColumnIndex("all_sticker_time")));
        aSticker.setSticker_category_tag(aCursor.getString(aCursor.getColumnIndex("all_sticker_category_tag")));
        aSticker.setSticker_bangla_caption(aCursor.getString(aCursor.getColumnIndex("all_sticker_bangla_caption")));
        aSticker.setSticker_meta_tag(aCursor.getString(aCursor.getColumnIndex("all_sticker_meta_tag")));

        return aSticker;
    }


    // ......................category related methods......................... //

    /**
     * add a category to the category table
     *
     * @param aCategoryObject a category object to be added
     */
    public void addACategory(CategoryModelClass aCategoryObject) {
        // No existence check is made before the insert, unlike in writeSingleStickerData. Existing
        // categories are changed through updateCategoryData or updateCategoryFavouriteStatus.
        ContentValues values = new ContentValues();

        values.put("category_id", aCategoryObject.getId());
        values.put("category_name_eng", aCategoryObject.getTitleEng());
        values.put("category_name_ban", aCategoryObject.getTitleBan());
        values.put("category_fav", aCategoryObject.getCategoryFavouriteStatus());
        values.put("category_total_image", aCategoryObject.getCategoryTotalNumber());
        values.put("category_icon", aCategoryObject.getCategory_icon_name());

        sqliteDB.insert("table_category", null, values);

    }


    /**
     * return a list of available categories
     *
     * @return an array list of categories
     */
    public ArrayList<CategoryModelClass> getCategoryList() {
        ArrayList<CategoryModelClass> categoryList = new ArrayList<>();
        // Ordering by category_fav descending puts the higher favourite values first. Categories
        // with equal values come in whatever order SQLite returns.
        String selectQuery = "SELECT * FROM table_category ORDER BY category_fav DESC";

        Cursor cursor = sqliteDB.rawQuery(selectQuery, null);
        // A failure while reading is caught, and the categories mapped so far are returned; the
        // finally block closes the cursor either way.
        try {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {

                    CategoryModelClass aCategory = getACategoryFromCursor(cursor);
                    categoryList.add(aCategory);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
        }

        return categoryList;
    }


    /**
     * update existing category data
     */
    public void updateCategoryData(String _id, String _title_eng, String _title_ban, String _total_image_number, String _category_icon_name) {

        // category_fav is not included in these values, so a category's stored favourite status
        // survives this update.
        ContentValues values = new ContentValues();
        values.put("category_name_eng", _title_eng);
        values.put("category_name_ban", _title_ban);
        values.put("category_total_image", _total_image_number);
        values.put("category_icon", _category_icon_name);

        // Rows are matched on category_id, the category's own id, not on the _id row key.
        sqliteDB.update("table_category", values,
                "category_id = ?", new String[]{_id});
    }


    /**
     * update favourite category status data
     */
    public void updateCategoryFavouriteStatus(String _id, String _category_fav_state) {


        Log.e("ID " + _id, "______Fav_________" + _category_fav_state);
        ContentValues values = new ContentValues();
        values.put("category_fav", _category_fav_state);

        // i is the number of rows changed; it is 0 when no category has that id.
        int i = sqliteDB.update("table_category", values,
                "category_id = ? ", new String[]{_id});

        Log.e("number", "______________" + i);
    }


    /**
     * this method count the number of categories present in category table
     *
     * @return the number of existing categories
     */
    public long countCategoryData() {
        return DatabaseUtils.queryNumEntries(sqliteDB, "table_category");
    }


    /**
     * get an category object from cursor
     *
     * @param cursor the cursor positioned on a category row
     * @return a category object
     */
    private CategoryModelClass getACategoryFromCursor(Cursor cursor) {
        // Every field is read as a string by column name, so the cursor must include all six
        // category columns.
        CategoryModelClass aCategory = new CategoryModelClass();

        aCategory.setId(cursor.getString(cursor.getColumnIndex("category_id")));
        aCategory.setTitleEng(cursor.getString(cursor.getColumnIndex("category_name_eng")));
        aCategory.setTitleBan(cursor.getString(cursor.getColumnIndex("category_name_ban")));
        aCategory.setCategoryFavouriteStatus(cursor.getString(cursor.getColumnIndex("category_fav")));
        aCategory.setCategoryTotalNumber(cursor.getString(cursor.getColumnIndex("category_total_image")));
        aCategory.setCategory_icon_name(cursor.getString(cursor.getColumnIndex("category_icon")));

        return aCategory;
    }


    // ......................category related methods ends......................... //


    // ......................Custom_sticker related methods starts......................... //

    //get data for custom sticker creation...
    public ArrayList<CustomStickerModelClass> getCustomStickers() {
        ArrayList<CustomStickerModelClass> stickerList = new ArrayList<>();
        // Ordering by _id descending returns the most recently inserted entries first.
        String selectQuery = "SELECT * FROM table_custom_image_text ORDER BY _id DESC";

        Cursor cursor = sqliteDB.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                // The do-while is safe here because moveToFirst has already confirmed that at
                // least one row exists.
                do {
                    stickerList.add(getCustomStickerbyCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
        }

        return stickerList;
    }

    /**
     * Check If Custom Sticker Available
     */
    public int ifCustomStickerAvailable() {
        // Returns the number of rows rather than a boolean; 0 means there are no custom entries.
        int count = 0;
        String[] columns = new String[]{"_id"};
        // Only _id is selected, because the row count is all that is used.
        Cursor cursor = sqliteDB.query("table_custom_image_text", columns, null, null, null, null, null);
        count = cursor.getCount();
        cursor.close();
        return count;
    }


    /**
     * Returns the stored text image path or icon path of the custom sticker entry with the given id.
     * If no entry matches, returns ""
     */
    public String getFilePath(String id, String image_type) {

        // If no row has this custom_id, the empty default is returned.
        String url_to_send = "";
        String query = "SELECT * FROM table_custom_image_text WHERE custom_id= ?";
        Cursor cursor = sqliteDB.rawQuery(query, new String[]{id});
        // When several rows share the id, the value from the last row read wins.
        if (cursor.moveToFirst()) {
            do {
                // The match is case-insensitive. "text" picks the text image column; any other
                // value, not only "icon", picks the icon column.
                if (image_type.equalsIgnoreCase("text")) {
                    url_to_send = cursor.getString(cursor.getColumnIndex("custom_image_text"));
                } else {
                    url_to_send = cursor.getString(cursor.getColumnIndex("custom_image_icon"));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return url_to_send;

    }


    /**
     * Stores a new icon or text image path for a custom sticker entry
     */
    public void changeToHttpURL(String id, String text, String img_path, String image_type) {

        ContentValues values = new ContentValues();
        // The full-table read is only used to check whether the table has any rows.
        String query = "SELECT * FROM table_custom_image_text";
        Cursor cursor = sqliteDB.rawQuery(query, null);
        // The type "icon" sets the icon column of the rows matching id and text; any other type
        // sets their text image column. An empty table changes nothing.
        if (cursor.moveToFirst()) {
            if (image_type.equalsIgnoreCase("icon")) {
                values.put("custom_image_icon", img_path);
                sqliteDB.update("table_custom_image_text", values, "custom_id = ? AND custom_text = ?",
                        new String[]{id, text});
            } else {
                values.put("custom_image_text", img_path);
                sqliteDB.update("table_custom_image_text", values, "custom_id = ? AND custom_text = ?",
                        new String[]{id, text});
            }

        }

        // The cursor is closed whether or not an update ran.
        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.close();
        }
    }


    //Add Custom Sticker Data

    public void addCustomStickerData(CustomStickerModelClass jsonModel) {
        // The font, color and size are always set to the defaults "0", "#000000" and "20"; the
        // model's own style fields are not written.
        ContentValues values = new ContentValues();

        // custom_id is what getFilePath looks entries up by.
        values.put("custom_id", jsonModel.getCustom_sticker_id());
        values.put("custom_image_icon", jsonModel.getCustom_sticker_image_icon());
        values.put("custom_image_text", jsonModel.getCustom_sticker_image_text());
        values.put("custom_text", jsonModel.getCustom_sticker_text());
        values.put("custom_text_font", "0");
        values.put("custom_text_color", "#000000");
        values.put("custom_text_size", "20");

        sqliteDB.insert("table_custom_image_text", null, values);
    }


    //Change Font, Color & Size of Custom Text

    public void changeFontColorSize(String old_text, String new_text, String selected_font_index, String color_code, String text_size) {

        // Rows are matched by their current text, so every row holding old_text gets the new text
        // and style. For example, changing "hi" to "hello" updates all "hi" rows.
        ContentValues values = new ContentValues();
        values.put("custom_text", new_text);
        values.put("custom_text_font", selected_font_index);
        values.put("custom_text_color", color_code);
        values.put("custom_text_size", text_size);
        sqliteDB.update("table_custom_image_text", values, "custom_text = ?", new String[]{old_text});

    }


    //Add Image to DB for Custom_sticker Creator


    public void addCustomImage(String image_path) {

        // One ContentValues object is shared by the two fill-an-empty-slot branches below; only
        // one of them runs before the method returns.
        ContentValues values = new ContentValues();
        String query = "SELECT * FROM table_custom_image_text";
        Cursor cursor = sqliteDB.rawQuery(query, null);

        // A non-empty table goes through the scan below; an empty table gets a first row created
        // in the else branch.
        if (cursor.getCount() > 0) { //if the table has rows
            if (cursor.moveToFirst()) {
                do {
                    int key_id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String img_id = cursor.getString(cursor.getColumnIndex("custom_id"));
                    String img_url_icon = cursor.getString(cursor.getColumnIndex("custom_image_icon"));
                    String img_url_text = cursor.getString(cursor.getColumnIndex("custom_image_text"));
                    String img_text = cursor.getString(cursor.getColumnIndex("custom_text"));

                    // Rows are scanned in query order. The first row with an empty icon path gets
                    // the image, and otherwise the first row with an empty text image path gets
                    // it. Each update is matched on custom_id and custom_text.
                    if (img_url_icon.isEmpty()) {
                        values.put("custom_image_icon", image_path);
                        sqliteDB.update("table_custom_image_text", values, "custom_id = ? AND custom_text = ?",
                                new String[]{img_id, img_text});
                        cursor.close();
                        return;
                    } else if (img_url_text.isEmpty()) {
                        values.put("custom_image_text", image_path);
                        sqliteDB.update("table_custom_image_text", values, "custom_id = ? AND custom_text = ?",
                                new String[]{img_id, img_text});
                        cursor.close();
                        return;
                    } else {
                        // A new row is appended only when the scan reaches the row whose _id
                        // equals the row count. For example, with rows 1 to 3 all filled, row 3
                        // triggers an insert with custom_id 4.
                        if (cursor.getCount() == key_id) {
                            ContentValues valuesImage = new ContentValues();
                            // This branch uses a numeric custom_id one past the current _id, while
                            // the empty-table branch uses the fixed "custom_image".
                            valuesImage.put("custom_id", (key_id + 1));
                            valuesImage.put("custom_image_icon", image_path);
                            // The empty custom_text leaves a slot that addCustomText can fill
                            // later.
                            valuesImage.put("custom_text", "");
                            valuesImage.put("custom_text_font", "0");
                            valuesImage.put("custom_text_color", "#0040ff");
                            valuesImage.put("custom_text_size", "20");
                            sqliteDB.insert("table_custom_image_text", null, valuesImage);
                            cursor.close();
                            return;
                        }

                    }
                } while (cursor.moveToNext());

            }
        } else { //if the table is empty

            ContentValues valuesImage = new ContentValues();
            // The very first image row gets the fixed custom_id "custom_image" rather than a
            // number.
            valuesImage.put("custom_id", "custom_image");
            valuesImage.put("custom_image_icon", image_path);
            valuesImage.put("custom_text", "");
            valuesImage.put("custom_text_font", "0");
            valuesImage.put("custom_text_color", "#0040ff");
            valuesImage.put("custom_text_size", "20");
            sqliteDB.insert("table_custom_image_text", null, valuesImage);
        }

        // Reached only on the empty-table path or when the scan ends without a return; every other
        // path closes the cursor itself.
        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.close();
        }

    }


    //Add Text to DB for Custom_sticker Creator

    public void addCustomText(String text, String font_index, String color, String text_size) {

        ContentValues values = new ContentValues();
        String query = "SELECT * FROM table_custom_image_text";
        Cursor cursor = sqliteDB.rawQuery(query, null);

        // As in addCustomImage, a non-empty table is scanned and an empty one gets a first row.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    int key_id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String img_id = cursor.getString(cursor.getColumnIndex("custom_id"));
                    String img_url = cursor.getString(cursor.getColumnIndex("custom_image_icon"));
                    String custom_text = cursor.getString(cursor.getColumnIndex("custom_text"));
                    // The first row in query order with empty text receives the text and its
                    // style. The update is matched on custom_id and the icon path, since the text
                    // column is still empty.
                    if (custom_text.isEmpty()) {
                        values.put("custom_text", text);
                        values.put("custom_text_font", font_index);
                        values.put("custom_text_color", color);
                        values.put("custom_text_size", text_size);
                        sqliteDB.update("table_custom_image_text", values, "custom_id = ? AND custom_image_icon = ?",
                                new String[]{img_id, img_url});
                        cursor.close();
                        return;
                    } else {
                        // This follows the same rule as addCustomImage: append a row only when at
                        // the row whose _id equals the row count. For example, with rows 1 and 2
                        // all holding text, a new row with custom_id 3 is inserted.
                        if (cursor.getCount() == key_id) {
                            ContentValues valuesText = new ContentValues();
                            valuesText.put("custom_id", (key_id + 1));
                            // The empty icon path leaves a slot that addCustomImage fills the next
                            // time an image is added.
                            valuesText.put("custom_image_icon", "");
                            valuesText.put("custom_text", text);
                            valuesText.put("custom_text_font", font_index);
                            valuesText.put("custom_text_color", color);
                            valuesText.put("custom_text_size", text_size);
                            sqliteDB.insert("table_custom_image_text", null, valuesText);
                            cursor.close();
                            return;
                        }
                    }
                } while (cursor.moveToNext());
            }
        } else {

            ContentValues valuesText = new ContentValues();
            // The very first text row gets the fixed custom_id "custom_text" rather than a number.
            valuesText.put("custom_id", "custom_text");
            valuesText.put("custom_image_icon", "");
            valuesText.put("custom_text", text);
            valuesText.put("custom_text_font", font_index);
            valuesText.put("custom_text_color", color);
            valuesText.put("custom_text_size", text_size);
            sqliteDB.insert("table_custom_image_text", null, valuesText);

        }


        // Reached only on the empty-table path or when the scan ends without inserting or
        // updating.
        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.close();
        }
    }


    //get sticker data by cursor

    private CustomStickerModelClass getCustomStickerbyCursor(Cursor cursor) {
        // Reads seven columns by name from the current row; the _id key is not copied into the
        // model.
        CustomStickerModelClass jsonModel = new CustomStickerModelClass();

        jsonModel.setCustom_sticker_id(cursor.getString(cursor.getColumnIndex("custom_id")));
        jsonModel.setCustom_sticker_image_icon(cursor.getString(cursor.getColumnIndex("custom_image_icon")));
        jsonModel.setCustom_sticker_image_text(cursor.getString(cursor.getColumnIndex("custom_image_text")));
        jsonModel.setCustom_sticker_text(cursor.getString(cursor.getColumnIndex("custom_text")));
        jsonModel.setCustom_sticker_text_font_index(cursor.getString(cursor.getColumnIndex("custom_text_font")));
        jsonModel.setCustom_sticker_text_color(cursor.getString(cursor.getColumnIndex("custom_text_color")));
        jsonModel.setCustom_sticker_text_size(cursor.getString(cursor.getColumnIndex("custom_text_size")));

        return jsonModel;
    }
// ......................Custom_sticker related methods ends......................... //

}
