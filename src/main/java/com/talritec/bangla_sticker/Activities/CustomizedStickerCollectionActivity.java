/*
 * Each time the screen resumes, it lists the hidden ".CustomizeStickerApp" folder on external
 * storage, sorts the entries by modification time, keeps only plain files whose names do not start
 * with a dot, and gives their absolute paths to a FullScreenImageAdapter on the pager. The button
 * opens the sticker editor, and because the list is rebuilt in onResume, a sticker saved there is
 * the first page on return.
 */
package com.talritec.bangla_sticker.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.talritec.bangla_sticker.CustomSticker.FullScreenImageAdapter;
import com.talritec.bangla_sticker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Pages full screen through the stickers that CustomizedStickerActivity saved, newest first.
 */
public class CustomizedStickerCollectionActivity extends AppCompatActivity {
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customized_sticker_collection);
        viewPager = (ViewPager) findViewById(R.id.collection_pager);
        findViewById(R.id.new_sticker_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CustomizedStickerCollectionActivity.this, CustomizedStickerActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<String> savedStickers = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read; the pager then gets
        // an empty list.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/.CustomizeStickerApp").listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    // The right file's time is compared first, so larger times sort first: a file
                    // modified at 200 comes before one modified at 100.
                    return Long.compare(rhs.lastModified(), lhs.lastModified());
                }
            });
            // .nomedia and the .temp folder of template downloads are not stickers.
            for (File file : files) {
                if (file.isFile() && !file.getName().startsWith(".")) {
                    savedStickers.add(file.getAbsolutePath());
                }
            }
        }
        // A new adapter on every resume, so deleted or added files show without extra bookkeeping.
        viewPager.setAdapter(new FullScreenImageAdapter(this, savedStickers));
    }
}
