/*
 * Plain data holder for one sticker category; every value except the icon resource and the counter
 * flag is kept as a String, including the id, the favourite status and the image total.
 */
package com.talritec.bangla_sticker.Database;

public class CategoryModelClass {

    private String id;
    private String title_eng;
    private String title_ban;
    private String fav_status;
    private String total_image;
    private String category_icon_name;
    /**
     * Neither constructor sets this, so it stays 0 until setIcon is called; category_icon_name is
     * the separate string form that the constructor fills.
     */
    private int icon;
    /**
     * Starts as "0", and the counter starts hidden, until setCount and setCounterVisibility change
     * them.
     */
    private String count = "0";
    private boolean isCounterVisible = false;

    public CategoryModelClass() {
    }

    /**
     * Fills every field except icon, count and counter visibility, which keep their defaults.
     */
    public CategoryModelClass(String id, String title_eng, String title_ban, String fav_status, String total_image, String category_icon_name){
        this.id = id;
        this.title_eng = title_eng;
        this.title_ban=title_ban;
        this.fav_status=fav_status;
        this.total_image=total_image;
        this.category_icon_name=category_icon_name;
    }

    public String getCategory_icon_name() {
        return category_icon_name;
    }

    public void setCategory_icon_name(String category_icon_name) {
        this.category_icon_name = category_icon_name;
    }

    public String getId() {
        return this.id;
    }

    public String getTitleEng() {
        return this.title_eng;
    }
    public String getTitleBan() {
        return this.title_ban;
    }

    public int getIcon() {
        return this.icon;
    }

    public String getCount() {
        return this.count;
    }

    public boolean getCounterVisibility() {
        return this.isCounterVisible;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitleEng(String title_eng) {
        this.title_eng = title_eng;
    }
    public void setTitleBan(String title_ban) {
        this.title_ban = title_ban;
    }

    public String getCategoryFavouriteStatus() {
        return this.fav_status;
    }

    public void setCategoryFavouriteStatus(String fav_status) {
        this.fav_status=fav_status;
    }

    /**
     * total_image comes back exactly as stored, a String, so callers must parse it before doing
     * arithmetic.
     */
    public String getCategoryTotalNumber() {
        return this.total_image;
    }

    public void setCategoryTotalNumber(String total_number) {
        this.total_image=total_number;
    }


    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCounterVisibility(boolean visibility) {
        this.isCounterVisible = visibility;
    }


}
