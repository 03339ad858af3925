/*
 * Holds one sticker's identifiers, image name, caption, URLs, meta tag, share total, like state,
 * time and category tag, all as Strings except the integer key. For each of the three URLs it
 * offers plain accessors plus variants that pass the value through DataEncriptionDecryption's
 * cipher_next or decipher_next with the key from Values. The getter variants never throw: on any
 * exception they print the trace and return the stored value unchanged. The setter variants store
 * the cipher_next result and, on an exception, keep the previous value instead of the argument.
 */
package com.talritec.bangla_sticker.Database;

import com.talritec.bangla_sticker.EncriptionDecryption.DataEncriptionDecryption;
import com.talritec.bangla_sticker.Utility.Values;

public class StickerModelClass {
    /**
     * Not set by either constructor, so it is 0 until setAll_sticker_key_id is called.
     */
    private int all_sticker_key_id;
    private String sticker_id;
    private String sticker_img_name;
    private String sticker_url;
    private String sticker_thumbnail_url;
    private String sticker_short_url;
    private String sticker_total_share;
    private String sticker_is_like;
    private String sticker_time;
    private String sticker_category_tag;
    private String sticker_bangla_caption;
    private String sticker_meta_tag;

    public StickerModelClass(){

    }

    /**
     * Argument order differs from field order: the name comes second, the Bangla caption third,
     * and the meta tag sits between the thumbnail URL and the short URL, so callers must match
     * this list exactly; all_sticker_key_id is left at 0.
     */
    public StickerModelClass(String sticker_id, String sticker_name,  String sticker_bangla_caption, String sticker_url, String sticker_thumbnail_url, String sticker_meta_tag, String sticker_short_url, String sticker_total_share, String sticker_time, String sticker_is_like, String sticker_category_tag){
        this.sticker_id=sticker_id;
        this.sticker_img_name=sticker_name;
        this.sticker_url=sticker_url;
        this.sticker_thumbnail_url=sticker_thumbnail_url;
        this.sticker_short_url=sticker_short_url;
        this.sticker_total_share=sticker_total_share;
        this.sticker_is_like=sticker_is_like;
        this.sticker_time=sticker_time;
        this.sticker_category_tag= sticker_category_tag;
        this.sticker_bangla_caption= sticker_bangla_caption;
        this.sticker_meta_tag=sticker_meta_tag;
    }
    public String getSticker_meta_tag() {
        return sticker_meta_tag;
    }

    public void setSticker_meta_tag(String sticker_meta_tag) {
        this.sticker_meta_tag = sticker_meta_tag;
    }

    public String getSticker_bangla_caption() {
        return sticker_bangla_caption;
    }

    public void setSticker_bangla_caption(String sticker_bangla_caption) {
        this.sticker_bangla_caption = sticker_bangla_caption;
    }

    public String getSticker_category_tag() {
        return sticker_category_tag;
    }

    public void setSticker_category_tag(String sticker_category_tag) {
        this.sticker_category_tag = sticker_category_tag;
    }

    public String getSticker_time() {
        return sticker_time;
    }

    public void setSticker_time(String sticker_time) {
        this.sticker_time = sticker_time;
    }

    public String getSticker_is_like() {
        return sticker_is_like;
    }

    public void setSticker_is_like(String sticker_is_like) {
        this.sticker_is_like = sticker_is_like;
    }

    public String getSticker_total_share() {
        return sticker_total_share;
    }

    public void setSticker_total_share(String sticker_total_share) {
        this.sticker_total_share = sticker_total_share;
    }

    public String getSticker_short_url() {
        return sticker_short_url;
    }

    /**
     * Returns the cipher_next form of the stored value without changing the field; on failure it
     * returns the stored value, so the result alone does not show whether the step ran.
     */
    public String getSticker_short_url_encrypted() {
        String sticker_short_url_enc="";
        try {
                 sticker_short_url_enc = DataEncriptionDecryption.cipher_next(Values.getEncriptionDecriptionKeyValue(),this.sticker_short_url);
            }
        catch(Exception e){
                e.printStackTrace();
                 sticker_short_url_enc=this.sticker_short_url;
            }
        return sticker_short_url_enc;
    }

    /**
     * Applies decipher_next to the stored short URL and returns the raw field instead when that
     * call throws.
     */
    public String getSticker_short_url_decripted() {
        String sticker_short_url_dec="";
        try {
            sticker_short_url_dec=DataEncriptionDecryption.decipher_next(Values.getEncriptionDecriptionKeyValue(),this.sticker_short_url);
        }
        catch(Exception e){
            e.printStackTrace();
            sticker_short_url_dec=this.sticker_short_url;
        }
        return sticker_short_url_dec;
    }

    /**
     * Stores the argument as given, with no cipher step, so the _decripted getter later applies
     * decipher_next to whatever form the caller passed.
     */
    public void setSticker_short_url(String sticker_short_url) {
        this.sticker_short_url = sticker_short_url;
    }

    /**
     * Stores the cipher_next form of the argument; when that throws, the field keeps its old value
     * and the argument is dropped, unlike the getters, which fall back to the stored value.
     */
    public void setSticker_short_url_enrypted(String sticker_short_url) {
        try{

            this.sticker_short_url=DataEncriptionDecryption.cipher_next(Values.getEncriptionDecriptionKeyValue(),sticker_short_url);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public String getSticker_thumbnail_url() {
        return sticker_thumbnail_url;
    }

    /**
     * Same pattern as the short URL: cipher_next on the stored thumbnail URL, the stored value on
     * failure, and the field left unchanged.
     */
    public String getSticker_thumbnail_url_encrypted() {
        String sticker_thumbnail_url_enc="";
        try {
            sticker_thumbnail_url_enc = DataEncriptionDecryption.cipher_next(Values.getEncriptionDecriptionKeyValue(),this.sticker_thumbnail_url);
        }
        catch(Exception e){
            e.printStackTrace();
            sticker_thumbnail_url_enc=this.sticker_thumbnail_url;
        }
        return sticker_thumbnail_url_enc;
    }

    /**
     * Applies decipher_next to the stored thumbnail URL and returns the raw field when that call
     * throws.
     */
    public String getSticker_thumbnail_url_decrypted() {
        String sticker_thumbnail_url_dec="";
        try {
            sticker_thumbnail_url_dec=DataEncriptionDecryption.decipher_next(Values.getEncriptionDecriptionKeyValue(),this.sticker_thumbnail_url);
        }
        catch(Exception e){
            e.printStackTrace();
            sticker_thumbnail_url_dec=this.sticker_thumbnail_url;
        }
        return sticker_thumbnail_url_dec;
    }

    public void setSticker_thumbnail_url(String sticker_thumbnail_url) {
        this.sticker_thumbnail_url = sticker_thumbnail_url;
    }
    /**
     * As with the short URL setter, a failure leaves the previous thumbnail URL in place.
     */
    public void setSticker_thumbnail_url_encrypted(String sticker_thumbnail_url) {
        try{
            this.sticker_thumbnail_url=DataEncriptionDecryption.cipher_next(Values.getEncriptionDecriptionKeyValue(),sticker_thumbnail_url);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }



    public String getSticker_url() {
        return sticker_url;
    }

    /**
     * cipher_next applied to the stored sticker URL; this getter only returns the result and never
     * writes the field.
     */
    public String getSticker_url_encrypted() {
        String sticker_url_enc="";
        try {
            sticker_url_enc = DataEncriptionDecryption.cipher_next(Values.getEncriptionDecriptionKeyValue(),this.sticker_url);
        }
        catch(Exception e){
            e.printStackTrace();
            sticker_url_enc=this.sticker_url;
        }
        return sticker_url_enc;
    }

    /**
     * decipher_next on the stored sticker URL, falling back to the raw field on any exception.
     */
    public String getSticker_url_decripted() {
        String sticker_url_dec="";
        try {
            sticker_url_dec=DataEncriptionDecryption.decipher_next(Values.getEncriptionDecriptionKeyValue(),this.sticker_url);
        }
        catch(Exception e){
            e.printStackTrace();
            sticker_url_dec=this.sticker_url;
        }
        return sticker_url_dec;
    }

    public void setSticker_url(String sticker_url) {
        this.sticker_url = sticker_url;
    }

    /**
     * Keeps the old URL when cipher_next throws; only the trace is printed, so callers get no
     * signal of the failure.
     */
    public void setSticker_url_encrypted(String sticker_url) {
        try {
            this.sticker_url = DataEncriptionDecryption.cipher_next(Values.getEncriptionDecriptionKeyValue(),sticker_url);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public String getSticker_img_name() {
        return sticker_img_name;
    }

    public void setSticker_img_name(String sticker_img_name) {
        this.sticker_img_name=sticker_img_name;
    }

    public String getSticker_id() {
        return sticker_id;
    }

    public void setSticker_id(String sticker_id) {
        this.sticker_id = sticker_id;
    }



    public int getAll_sticker_key_id() {
        return all_sticker_key_id;
    }

    public void setAll_sticker_key_id(int all_sticker_key_id) {
        this.all_sticker_key_id = all_sticker_key_id;
    }
}
