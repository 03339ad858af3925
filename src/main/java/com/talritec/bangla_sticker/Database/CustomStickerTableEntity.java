/*
 * Names of the custom sticker table and its columns, one each for the text, font, color, size,
 * icon and image-text values; BaseColumns adds _ID and _COUNT.
 */
package com.talritec.bangla_sticker.Database;

import android.provider.BaseColumns;

public class CustomStickerTableEntity implements BaseColumns {

        public static final String TABLE_NAME ="table_custom_image_text";
        /**
         * CUSTOM_ID is a column of its own, separate from the inherited _ID.
         */
        public static final String CUSTOM_ID="custom_id";
        public static final String CUSTOM_TEXT ="custom_text";
        public static final String CUSTOM_TEXT_FONT ="custom_text_font";
        public static final String CUSTOM_TEXT_COLOR="custom_text_color";
        public static final String CUSTOM_IMAGE_ICON ="custom_image_icon";
        public static final String CUSTOM_TEXT_SIZE ="custom_text_size";
        public static final String CUSTOM_IMAGE_TEXT="custom_image_text";
}
