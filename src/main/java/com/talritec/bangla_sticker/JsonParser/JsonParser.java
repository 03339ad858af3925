/*
 * Downloads one page of sticker records and writes each record into the local sticker database.
 * userPostRequest sends device details and paging values in an asynchronous POST. While the
 * request runs, a progress dialog shows only if the global Values.progressFlag equals
 * bigProgressBar. In onSuccess the "images" array is stored record by record, and onFinish
 * dismisses the dialog under the same flag test. The result reaches the caller only through
 * callBackObj. Under the same flag, the SharedPref data counter grows by the number of records
 * received.
 */
package com.talritec.bangla_sticker.JsonParser;

import android.app.Activity;
import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talritec.bangla_sticker.Database.SharedPref;
import com.talritec.bangla_sticker.Database.StickerDataAccessClass;
import com.talritec.bangla_sticker.Database.StickerModelClass;
import com.talritec.bangla_sticker.Utility.DeviceInformation;
import com.talritec.bangla_sticker.Utility.ProgressBarDialogue;
import com.talritec.bangla_sticker.Utility.Values;
import com.talritec.bangla_sticker.WebDataAndConnections.CallBackInterface;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    String progressMessage, bannerText;
    JSONArray jsonArray;
    JSONObject jsonObject;
    ProgressBarDialogue progressBarDialogue;
    StickerDataAccessClass stickerDB;
    DeviceInformation deviceInfo;
    SharedPref sharedPref;
    int jsonArrayLength, latestAppVersionCode;
    private Context context;
    private Activity activity;
    String latestAppCersionName;

    /**
     * The version and banner fields start as 0 and empty strings. The SharedPref helper is bound
     * to the given context for the life of this parser.
     */
    public JsonParser(Context context, Activity activity, String progressMessage) {
        this.context = context;
        this.activity = activity;
        this.progressMessage = progressMessage;
        latestAppVersionCode = 0;
        latestAppCersionName = "";
        bannerText = "";
        jsonArrayLength = 0;
        sharedPref = new SharedPref(context);
    }

    /**
     * offsetData and dataLimit are sent as "offset" and "limit". imgID and catID are optional and
     * are left out of the request when null. Each call replaces the database, dialog and
     * device-info fields, so overlapping calls share whichever objects were created last.
     */
    public void userPostRequest(final int offsetData, int dataLimit, String URL, String imgID, String catID, final CallBackInterface callBackObj) {
        deviceInfo = new DeviceInformation(activity);
        stickerDB = new StickerDataAccessClass(context);
        final RequestParams params = new RequestParams();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        progressBarDialogue = new ProgressBarDialogue(context);
        httpClient.setTimeout(Values.DEFAULT_TIMEOUT);
        httpClient.setConnectTimeout(Values.DEFAULT_TIMEOUT);
        // Each key is paired with the value shown, and the key names do not follow the getter
        // names. Renaming either side therefore changes what the server receives.
        params.put("email_id", deviceInfo.getEncryptedString());
        params.put("image_id", deviceInfo.getDeviceID());
        params.put("token", deviceInfo.getEmailAddress());
        params.put("offset", offsetData);
        params.put("mobile_no", deviceInfo.getUserPhoneNumber());
        params.put("limit", dataLimit);
        if (imgID != null) params.put("img_id", imgID);
        if (catID != null) params.put("cat_id", catID);

        httpClient.post(activity, URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (Values.progressFlag == Values.bigProgressBar) {
                    progressBarDialogue.showProgressDialogue(progressMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    jsonObject = new JSONObject(new String(response));
                    // A response without "images" writes nothing but still reports true through
                    // the callback below.
                    if (jsonObject.has("images")) {
                        jsonArray = jsonObject.getJSONArray("images");
                        jsonArrayLength = getJsonArrayLength(jsonArray);
                        // these fields are read only to validate the response; their values are not kept
                        Integer.parseInt(jsonObject.getString("app_version_code"));
                        jsonObject.getString("app_version_name");
                        jsonObject.getString("notification");
                        stickerDB.open();
                        // Every key read in this loop is required. If a record lacks one, the
                        // exception stops the loop there: earlier records stay written, the
                        // counter is not advanced and the callback reports false.
                        for (int index = 0; index < jsonArrayLength; index++) {
                            JSONObject jsonObjectLocal = jsonArray.getJSONObject(index);
                            String id = jsonObjectLocal.getString("id");
                            String imgName = jsonObjectLocal.getString("img_name");
                            String banglaCaption = jsonObjectLocal.getString("bangla_caption");
                            String thumbnailMainImageURL = jsonObjectLocal.getString("thumnail");
                            String ThambnailSmallImageURL = jsonObjectLocal.getString("thumnail_url");
                            String imageTag = jsonObjectLocal.getString("image_tag");
                            String shortURL = jsonObjectLocal.getString("short_url");
                            // Only the share count is trimmed of surrounding whitespace; all other
                            // values are stored exactly as received.
                            String totalShare = jsonObjectLocal.getString("total_share").trim();
                            String publishTimeStamp = jsonObjectLocal.getString("publish_timestamp");
                            String isLike = jsonObjectLocal.getString("is_like");
                            String categoryName = jsonObjectLocal.getString("category_name");
                            final StickerModelClass aSticker = new StickerModelClass(id, imgName, banglaCaption, thumbnailMainImageURL, ThambnailSmallImageURL, imageTag, shortURL, totalShare, publishTimeStamp, isLike, categoryName);
                            stickerDB.writeSingleStickerData(aSticker);
                        }
                        if (progressBarDialogue != null && Values.progressFlag == Values.bigProgressBar) {
                            // For example, a counter of 40 and a page of 20 records gives 60. The
                            // counter grows only when the big progress bar flag is set.
                            sharedPref.setDATA_COUNTER(sharedPref.getDataCount() + jsonArrayLength);
                        }
                        Values.showLog(Values.ERROR, "JsonParser", "jsonArrayLength=" + jsonArrayLength);
                        stickerDB.close();
                    }
                    callBackObj.isDownloadedStatus(true);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    stickerDB.close();
                    callBackObj.isDownloadedStatus(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                callBackObj.isDownloadedStatus(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The flag is read again here, so show and dismiss pair up only if
                // Values.progressFlag stays unchanged while the request runs.
                if (progressBarDialogue != null && Values.progressFlag == Values.bigProgressBar) {
                    progressBarDialogue.dissmissProgressDialogue();
                }
            }
        });
    }

    private int getJsonArrayLength(JSONArray jsonArray) {
        return jsonArray.length();
    }


}
