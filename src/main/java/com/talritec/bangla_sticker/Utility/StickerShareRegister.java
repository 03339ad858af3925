/*
 * Reports one sticker share to the server by posting the sticker ID, device ID and email, and
 * retries once on the backup URL if the primary URL fails. shareRegister returns at once. The
 * outcome is written later into a static flag shared by every call, so the last response to arrive
 * decides its value.
 */
package com.talritec.bangla_sticker.Utility;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class StickerShareRegister {
    /**
     * Timeout in milliseconds, passed to the client on every call. It is public and static, so a
     * change affects all later requests.
     */
    public static int DEFAULT_TIMEOUT = 20000;
    /**
     * Replaced on every call, so concurrent calls share the most recently created instance.
     */
    private static DeviceInformation deviceInfo;
    private static boolean isShareSuccessfull = false;
    private String device_id = "", token = "";

    // The request is asynchronous, so its outcome is known only in the handler below, not here.
    public static void shareRegister(final Context context, final String photo_id_to_post, final String share_post_url) {
        deviceInfo = new DeviceInformation(context);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(DEFAULT_TIMEOUT);
        RequestParams params = new RequestParams();
        params.put("id", photo_id_to_post);
        params.put("device_id", deviceInfo.getDeviceID());
        params.put("user_email", deviceInfo.getEmailAddress());
        client.post(context, share_post_url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    JSONObject json_obj = new JSONObject(new String(response));
                    // The flag is set only when the body parses as JSON and has a "message" key.
                    // Any other body throws, the exception is swallowed, and the flag keeps its
                    // earlier value.
                    String message = json_obj.getString("message");
                    isShareSuccessfull = true;
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // retry once with the fallback server
                if (share_post_url.equalsIgnoreCase("http://primary.example/jsons/share_count")) {
                    // The backup URL does not match the check, so a second failure sets the flag
                    // to false and no further retry happens.
                    shareRegister(context, photo_id_to_post, "http://backup.example/jsons/share_count");
                } else {
                    isShareSuccessfull = false;
                }
            }
        });
    }

}
