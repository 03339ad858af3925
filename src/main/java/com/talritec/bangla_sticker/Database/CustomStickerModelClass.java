/*
 * Mutable holder for one custom sticker: an image icon, an image text, and an overlaid text with
 * its font index, color and size. Every field is a String, the numeric ones included, and there is
 * no constructor that sets them, so each stays null until its setter runs.
 */
package com.talritec.bangla_sticker.Database;

public class CustomStickerModelClass {
    private String custom_sticker_id;
    private String custom_sticker_image_icon;
    private String custom_sticker_image_text;
    private String custom_sticker_text;
    /**
     * An index stored as text; code that uses it to pick a font must parse it and handle null.
     */
    private String custom_sticker_text_font_index;
    /**
     * Color kept as a String, so readers must parse it in the same format the writer used.
     */
    private String custom_sticker_text_color;
    /**
     * Size as text, null until set.
     */
    private String custom_sticker_text_size;

    public String getCustom_sticker_text_size() {
        return custom_sticker_text_size;
    }

    public void setCustom_sticker_text_size(String custom_sticker_text_size) {
        this.custom_sticker_text_size = custom_sticker_text_size;
    }

    public String getCustom_sticker_text_color() {
        return custom_sticker_text_color;
    }

    public void setCustom_sticker_text_color(String custom_sticker_text_color) {
        this.custom_sticker_text_color = custom_sticker_text_color;
    }



    public String getCustom_sticker_text_font_index() {
        return custom_sticker_text_font_index;
    }

    public void setCustom_sticker_text_font_index(String custom_sticker_text_font_index) {
        this.custom_sticker_text_font_index = custom_sticker_text_font_index;
    }

    public String getCustom_sticker_text() {
        return custom_sticker_text;
    }

    public void setCustom_sticker_text(String custom_sticker_text) {
        this.custom_sticker_text = custom_sticker_text;
    }

    public String getCustom_sticker_image_text() {
        return custom_sticker_image_text;
    }

    public void setCustom_sticker_image_text(String custom_sticker_image_text) {
        this.custom_sticker_image_text = custom_sticker_image_text;
    }

    public String getCustom_sticker_image_icon() {
        return custom_sticker_image_icon;
    }

    public void setCustom_sticker_image_icon(String custom_sticker_image_icon) {
        this.custom_sticker_image_icon = custom_sticker_image_icon;
    }

    public String getCustom_sticker_id() {
        return custom_sticker_id;
    }

    public void setCustom_sticker_id(String custom_sticker_id) {
        this.custom_sticker_id = custom_sticker_id;
    }

}
