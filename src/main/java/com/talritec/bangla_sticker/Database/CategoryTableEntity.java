/*
 * Names of the category table and its columns, kept in one place; implementing BaseColumns also
 * brings in the standard _ID and _COUNT names.
 */
package com.talritec.bangla_sticker.Database;

import android.provider.BaseColumns;

public class CategoryTableEntity implements BaseColumns {
    public static final String TABLE_NAME ="table_category";
    public static final String CATEGORY_ID="category_id";
    public static final String CATEGORY_NAME_ENG ="category_name_eng";
    public static final String CATEGORY_NAME_BAN ="category_name_ban";
    public static final String CATEGORY_TOTAL_IMAGE="category_total_image";
    public static final String CATEGORY_FAV="category_fav";
    public static final String CATEGORY_ICON="category_icon";

}
