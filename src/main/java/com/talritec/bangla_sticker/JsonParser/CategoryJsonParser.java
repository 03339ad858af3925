/*
 * Downloads the category list for this device and adds any categories that are new since the last
 * download to the local sticker database. userPostRequest sends the device ID in an asynchronous
 * POST and returns an empty list at once. The request's handler first inserts the new categories
 * on success, or on failure retries the backup URL once. Its onFinish step then fills that same
 * list from the database. Callers therefore see the list's contents only after the request
 * completes, and the download result arrives only through the callback.
 */
package com.talritec.bangla_sticker.JsonParser;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talritec.bangla_sticker.Database.CategoryModelClass;
import com.talritec.bangla_sticker.Database.StickerDataAccessClass;
import com.talritec.bangla_sticker.Utility.DeviceInformation;
import com.talritec.bangla_sticker.Utility.Values;
import com.talritec.bangla_sticker.WebDataAndConnections.CallBackInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryJsonParser {

    String progressMessage;
    JSONObject json_obj;
    RequestParams params;
    AsyncHttpClient client;
    StickerDataAccessClass stickerDB;
    DeviceInformation deviceInformation;
    Activity activity;
    List<CategoryModelClass> categoryList;

    public CategoryJsonParser(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call creates a new client, database helper and list and stores them in fields,
     * replacing those of any earlier call on this instance. The handler reads these fields, not
     * locals, when it runs later.
     */
    public List<CategoryModelClass> userPostRequest(final String url,final CallBackInterface callBackInterface) {
        deviceInformation = new DeviceInformation(activity);
        stickerDB = new StickerDataAccessClass(activity);
        categoryList = new ArrayList<CategoryModelClass>();
        client = new AsyncHttpClient();
        client.setTimeout(Values.DEFAULT_TIMEOUT);
        params = new RequestParams();
        params.put("device_id", deviceInformation.getDeviceID());
        client.post(activity, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                try {
                    stickerDB.open();
                    json_obj = new JSONObject(new String(responseBytes));
                    JSONArray jArray_accept = json_obj.getJSONArray("data");
                    int categoryLenght = jArray_accept.length();
                    // The number of stored categories is used as the index of the first server
                    // entry to insert, so entries are matched to stored rows by their position
                    // alone.
                    int category_db_size = stickerDB.getCategoryList().size();
                    // only categories beyond those already stored are added
                    if (categoryLenght > category_db_size) {
                        // For example, if the server returns 10 entries and 7 are stored, indexes
                        // 7, 8 and 9 are inserted. If the server returns 7 or fewer, nothing is
                        // written.
                        for (int index = category_db_size; index < categoryLenght; index++) {
                            // A key missing from an entry leaves its field null rather than
                            // failing the whole download. The fourth constructor argument is
                            // always the fixed string "0".
                            String id = null, title_eng = null, title_ban = null, category_total_image = null, category_icon_name = null;
                            JSONObject obj = jArray_accept.getJSONObject(index);
                            if (obj.has("id")) {
                                id = obj.getString("id");
                            }
                            if (obj.has("name")) {
                                title_eng = obj.getString("name");
                            }
                            if (obj.has("name_bn")) {
                                title_ban = obj.getString("name_bn");
                            }
                            if (obj.has("total_img")) {
                                category_total_image = obj.getString("total_img");
                            }
                            if (obj.has("icon_name")) {
                                category_icon_name = obj.getString("icon_name");
                            }
                            CategoryModelClass aCategoryObject = new CategoryModelClass(id, title_eng, title_ban, "0", category_total_image, category_icon_name);
                            stickerDB.addACategory(aCategoryObject);
                        }
                    }
                    stickerDB.close();
                    // The database is closed before the callback fires, so the callback can open
                    // it again.
                    callBackInterface.isDownloadedStatus(true);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // Categories inserted before the entry that failed to parse stay in the
                    // database even though the callback reports false.
                    stickerDB.close();
                    callBackInterface.isDownloadedStatus(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // retry once with the fallback server
                if (url.equalsIgnoreCase("http://primary.example/jsons/category_list")) {
                    // The backup URL does not match the check above, so a failure there reports
                    // false and the chain stops at two attempts. The retry replaces the list
                    // field, so it is not the list that was returned to the first caller.
                    userPostRequest("http://backup.example/jsons/category_list", callBackInterface);
                } else {
                    callBackInterface.isDownloadedStatus(false);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // fill the list already handed to the caller with the stored categories
                stickerDB.open();
                // This runs after both onSuccess and onFailure. The list therefore receives every
                // stored category, old and new, even when the download failed.
                categoryList.addAll(stickerDB.getCategoryList());
                stickerDB.close();
            }
        });
        return categoryList;
    }
}
