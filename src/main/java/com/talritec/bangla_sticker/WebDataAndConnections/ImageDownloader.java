/*
 * Streams a URL to a file with Ion, creating the file's parent folders first. One overload decodes
 * the finished file into an ImageView when no error came back; the other only starts the download
 * and lets the caller check for the file later.
 */
package com.talritec.bangla_sticker.WebDataAndConnections;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.future.ResponseFuture;

import java.io.File;

/**
 * Downloads an image to a file, and shows it once it is there.
 */
public class ImageDownloader {
    private Context context;

    public ImageDownloader(Context context) {
        this.context = context;
    }

    public void downloadImage(String url, final String filePath, final ImageView imageView) {
        download(url, filePath).setCallback(new FutureCallback<File>() {
            @Override
            public void onCompleted(Exception e, File file) {
                if (e == null) {
                    // On error the view keeps whatever it showed before; on success the bitmap is
                    // decoded from the path just written.
                    imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
                }
            }
        });
    }

    public void downloadImage(String url, String filePath) {
        download(url, filePath);
    }

    private ResponseFuture<File> download(String url, String filePath) {
        File file = new File(filePath);
        // mkdirs returns false when the folders already exist; the result is ignored, since only
        // their presence matters.
        file.getParentFile().mkdirs();
        // Ion runs the request off the calling thread and returns a future; this method does not
        // wait for it.
        return Ion.with(context).load(url).write(file);
    }
}
