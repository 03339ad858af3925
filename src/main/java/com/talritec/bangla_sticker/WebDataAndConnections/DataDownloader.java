/*
 * Starts a sticker download from the main server when the device has a connection. It counts the
 * stored stickers and passes that count, the requested size and the callback to a post request on
 * a new JsonParser. The database handle is opened just for the count and closed right after the
 * request call returns.
 */
package com.talritec.bangla_sticker.WebDataAndConnections;

import android.app.Activity;

import com.talritec.bangla_sticker.Database.StickerDataAccessClass;
import com.talritec.bangla_sticker.JsonParser.CategoryJsonParser;
import com.talritec.bangla_sticker.JsonParser.JsonParser;
import com.talritec.bangla_sticker.R;
import com.talritec.bangla_sticker.Utility.Values;

public class DataDownloader {
    Activity activity;
    StickerDataAccessClass accessDataObject;
    ConnectionDetection connectionDetection;
    JsonParser jsonParser;
    CategoryJsonParser jsonParserCategory;

    public DataDownloader(Activity activity) {
        this.activity = activity;
        this.accessDataObject = new StickerDataAccessClass(activity);
        this.connectionDetection = new ConnectionDetection(activity);
    }

    /**
     * When offline, only a toast appears and this method never invokes the callback, so callers
     * must not wait on it.
     */
    public void downloadSticerData(String stickerPackId, String stickerCategoryId, int dataSize, final CallBackInterface callBackInterface) {
        if (connectionDetection.isInternetConnected()) {
            jsonParser = new JsonParser(activity, activity, activity.getString(R.string.loading));

            accessDataObject.open();
            int oldValue = (int) accessDataObject.countStickerData();
            int newValue = dataSize;
            String url = Values.MAIN_STICKER_URL1;
            //post request
            jsonParser.userPostRequest(
                    oldValue,
                    newValue,
                    url,
                    stickerPackId,
                    stickerCategoryId,
                    callBackInterface
            );
            accessDataObject.close();
        } else {
            Values.showToastShort(activity, activity.getString(R.string.no_internet));
        }
    }

}
