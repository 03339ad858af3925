/*
 * Keeps two sticker lists in a lazily created, process-wide singleton so that different screens
 * can share search data. It also offers a static check for writable external storage. Both lists
 * start null and hold whatever references callers set; nothing here builds or filters them.
 */
package com.talritec.bangla_sticker.Utility;

import android.os.Environment;

import com.talritec.bangla_sticker.Database.StickerModelClass;

import java.util.List;

public class StickerSearchingInstance {
	private List<StickerModelClass> stickerList;
	private List<StickerModelClass> all_stickers_search;
	public List<StickerModelClass> getStickerList() {
		return stickerList;
	}

	public void setStickerList(List<StickerModelClass> stickerList) {
		this.stickerList = stickerList;
	}

	public List<StickerModelClass> getAll_stickers_search() {
		return all_stickers_search;
	}

	public void setAll_stickers_search(List<StickerModelClass> all_stickers_search) {
		this.all_stickers_search = all_stickers_search;
	}

	private StickerSearchingInstance() {
	}

	/**
	 * Because this field is public, code can read or replace it directly without going through
	 * getInstance.
	 */
	public static StickerSearchingInstance instance = null;

	public static StickerSearchingInstance getInstance() {
		if (instance == null) {
			instance = new StickerSearchingInstance();
		}
		return instance;
	}

	/**
	 * After this, the next getInstance call builds a fresh object with both lists null. Any
	 * references to the old instance still see the old lists.
	 */
	public static void destroyInstance() {
		instance = null;
	}

	/**
	 * Returns true only for MEDIA_MOUNTED; a read-only mount gives false because both flags must
	 * hold.
	 */
	public static boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		boolean mExternalStorageAvailable, mExternalStorageWriteable;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		return mExternalStorageAvailable && mExternalStorageWriteable;
	}
}
