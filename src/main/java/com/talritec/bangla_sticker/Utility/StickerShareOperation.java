/*
 * Wraps a file path in an ACTION_SEND intent of any image type and shows it through a chooser
 * titled "Share Sticker".
 */
package com.talritec.bangla_sticker.Utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Offers an image file to the apps that can send it.
 */
public class StickerShareOperation {
    private Context context;

    public StickerShareOperation(Context context) {
        this.context = context;
    }

    public void shareImage(String filePath) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        // Starting the chooser from a non-Activity context would need FLAG_ACTIVITY_NEW_TASK; the
        // callers shown pass an Activity.
        context.startActivity(Intent.createChooser(share, "Share Sticker"));
    }
}
