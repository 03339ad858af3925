/*
 * Keeps a few app-wide values in the default SharedPreferences: a sticker count, a custom sticker
 * count, a service flag, a banner text and a banner flag. Each setter opens a fresh editor and
 * calls apply, so getters see the new value at once while the disk write happens in the
 * background.
 */
package com.talritec.bangla_sticker.CustomSticker;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SPStickerCount {
	/**
	 * Public so callers can read the same preferences directly; the keys are the private constants
	 * in this class.
	 */
	public SharedPreferences sharedPreferences;
	SharedPreferences.Editor spEditor;
	private final String KEY="sticker_count";
	private final String CUSTOM_KEY="custom_sticker_count";
	Context mContext;
	public SPStickerCount(Context mContext){
		this.mContext=mContext;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}


	public void setStickerCount(int totalStickers){
		spEditor = sharedPreferences.edit();
		spEditor.putInt(KEY, totalStickers);
		spEditor.apply();
	}

	public int getStickerCount(){
		// Returns 0 when no count has been stored yet; getCustomStickerCount behaves the same.
		return sharedPreferences.getInt(KEY,0);
	}

	public void setCustomStickerCount(int totalStickers){
		spEditor = sharedPreferences.edit();
		spEditor.putInt(CUSTOM_KEY, totalStickers);
		spEditor.apply();
	}

	public int getCustomStickerCount(){
		return sharedPreferences.getInt(CUSTOM_KEY,0);
	}

	//service status =====================================

	private final String SERVICE_KEY="service_key";

	public void setServiceStatus(boolean servie_status){
		spEditor = sharedPreferences.edit();
		spEditor.putBoolean(SERVICE_KEY, servie_status);
		spEditor.apply();
	}

	public boolean getServiceStatus(){
		// Defaults to true when never set, so the service counts as on until set otherwise; the
		// banner flag below behaves the same.
		return sharedPreferences.getBoolean(SERVICE_KEY,true);
	}

	//banner text =====================================

	private final String BANNER_TEXT_KEY="banner_text_key";

	public void setBannerText(String banner_text){
		spEditor = sharedPreferences.edit();
		spEditor.putString(BANNER_TEXT_KEY, banner_text);
		spEditor.apply();
	}

	public String getBannerText(){
		return sharedPreferences.getString(BANNER_TEXT_KEY,"");
	}

	//banner status =====================================

	private final String BANNER_STATUS_KEY="banner_status_key";

	public void setBannerStatus(boolean banner_status){
		spEditor = sharedPreferences.edit();
		spEditor.putBoolean(BANNER_STATUS_KEY, banner_status);
		spEditor.apply();
	}

	public boolean getBannerStatus(){
		return sharedPreferences.getBoolean(BANNER_STATUS_KEY,true);
	}

}
