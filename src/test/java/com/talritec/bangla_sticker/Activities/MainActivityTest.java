package com.talritec.bangla_sticker.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.talritec.bangla_sticker.AppTestSupport;
import com.talritec.bangla_sticker.Database.SharedPref;
import com.talritec.bangla_sticker.Database.StickerDataAccessClass;
import com.talritec.bangla_sticker.R;
import com.talritec.bangla_sticker.Utility.Values;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestSupport {

    @Test
    public void startOnEmptyDatabaseDownloadsFirstPageThenShowsThreeTabs() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);

        StickerDataAccessClass data = new StickerDataAccessClass(activity).open();
        assertEquals(Values.DEFAULT_DATA_LIMIT, data.countStickerData());
        data.close();
        assertEquals(Values.DEFAULT_DATA_LIMIT, new SharedPref(activity).getDataCount());
        assertTrue(Values.getMainFolder().isDirectory());
        assertTrue(Values.getBigImageFolder().isDirectory());
        assertTrue(Values.getCategoryfolder().isDirectory());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("সেরা", pager.getAdapter().getPageTitle(1));
    }
}
