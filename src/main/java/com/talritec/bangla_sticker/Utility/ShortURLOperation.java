/*
 * Copies a short link to the system clipboard and confirms it with a short toast. It uses the
 * ClipData-based clipboard on API levels at or above the value DeviceInformation reports for
 * Honeycomb, and the older android.text clipboard below that.
 */
package com.talritec.bangla_sticker.Utility;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.talritec.bangla_sticker.R;

public class ShortURLOperation {
    Context context;
    DeviceInformation deviceInformation;

    public ShortURLOperation(Context context) {
        this.context=context;
        deviceInformation=new DeviceInformation(context);
    }

    public void copyShortUrl(String shortURL)
    {
        // copy link to clipboard
        int currentapiVersion = deviceInformation.getCurrentapiVersion();
        if (currentapiVersion >= deviceInformation.getHoneyCombapiVersion()) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip holds the link as plain text under the description "label".
            ClipData clip = ClipData.newPlainText("label", shortURL);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(shortURL);
        }
        // The toast is shown after either branch.
        Values.showToastShort(context, context.getString(R.string.link_copied_to_clipboard));
    }
}
