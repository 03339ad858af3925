/*
 * A SQLiteOpenHelper for version 1 of the database file. It builds each CREATE TABLE statement by
 * joining column names with the type and separator fragments that BaseDbHelper supplies. onCreate
 * runs the three statements the first time the database is opened and the file does not exist yet.
 */
package com.talritec.bangla_sticker.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the three tables that StickerDataAccessClass reads and writes.
 */
public class StickerTable extends SQLiteOpenHelper implements BaseDbHelper {
    private static final String DATABASE_NAME = "bangla_sticker.db";
    /**
     * SQLiteOpenHelper compares this with the stored version and calls onUpgrade when this value
     * is higher.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * _id is the integer primary key; share count, time and like flag are integers, and the other
     * columns are text.
     */
    private static final String CREATE_TABLE_ALL_STICKER = "CREATE TABLE table_all_sticker ("
            + "_id" + INTEGER_PRIMARY + COMMA_SEP
            + "all_sticker_id" + TEXT_TYPE + COMMA_SEP
            + "all_sticker_img_name" + TEXT_TYPE + COMMA_SEP
            + "all_sticker_bangla_caption" + TEXT_TYPE + COMMA_SEP
            + "all_sticker_URL" + TEXT_TYPE + COMMA_SEP
            + "all_sticker_thumbnail_url" + TEXT_TYPE + COMMA_SEP
            + "all_sticker_meta_tag" + TEXT_TYPE + COMMA_SEP
            + "all_sticker_short_url" + TEXT_TYPE + COMMA_SEP
            + "all_sticker_total_share" + INTEGER_TYPE + COMMA_SEP
            + "all_sticker_time" + INTEGER_TYPE + COMMA_SEP
            + "all_sticker_is_like" + INTEGER_TYPE + COMMA_SEP
            + "all_sticker_category_tag" + TEXT_TYPE + ")";

    /**
     * The total image count is stored as text and the favourite flag as an integer.
     */
    private static final String CREATE_TABLE_CATEGORY = "CREATE TABLE " + CategoryTableEntity.TABLE_NAME + " ("
            + CategoryTableEntity._ID + INTEGER_PRIMARY + COMMA_SEP
            + CategoryTableEntity.CATEGORY_ID + TEXT_TYPE + COMMA_SEP
            + CategoryTableEntity.CATEGORY_NAME_ENG + TEXT_TYPE + COMMA_SEP
            + CategoryTableEntity.CATEGORY_NAME_BAN + TEXT_TYPE + COMMA_SEP
            + CategoryTableEntity.CATEGORY_TOTAL_IMAGE + TEXT_TYPE + COMMA_SEP
            + CategoryTableEntity.CATEGORY_FAV + INTEGER_TYPE + COMMA_SEP
            + CategoryTableEntity.CATEGORY_ICON + TEXT_TYPE + ")";

    /**
     * The two DEFAULT '' columns get empty text rather than NULL when an insert leaves them out.
     */
    private static final String CREATE_TABLE_CUSTOM = "CREATE TABLE " + CustomStickerTableEntity.TABLE_NAME + " ("
            + CustomStickerTableEntity._ID + INTEGER_PRIMARY + COMMA_SEP
            + CustomStickerTableEntity.CUSTOM_ID + TEXT_TYPE + COMMA_SEP
            + CustomStickerTableEntity.CUSTOM_TEXT + TEXT_TYPE + COMMA_SEP
            + CustomStickerTableEntity.CUSTOM_TEXT_FONT + TEXT_TYPE + COMMA_SEP
            + CustomStickerTableEntity.CUSTOM_TEXT_COLOR + TEXT_TYPE + COMMA_SEP
            + CustomStickerTableEntity.CUSTOM_IMAGE_ICON + TEXT_TYPE + " DEFAULT ''" + COMMA_SEP
            + CustomStickerTableEntity.CUSTOM_TEXT_SIZE + TEXT_TYPE + COMMA_SEP
            + CustomStickerTableEntity.CUSTOM_IMAGE_TEXT + TEXT_TYPE + " DEFAULT ''" + ")";

    public StickerTable(Context context) {
        // A null cursor factory gives the platform's default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The helper runs onCreate inside a transaction, so a failed statement leaves none of the
        // tables behind.
        db.execSQL(CREATE_TABLE_ALL_STICKER);
        db.execSQL(CREATE_TABLE_CATEGORY);
        db.execSQL(CREATE_TABLE_CUSTOM);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
