package com.velrizo.video.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.VideoView;

import com.jaygoo.widget.RangeSeekBar;
import com.velrizo.video.editing.activity.ClippingTimeActivity;
import com.velrizo.video.editing.ads.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The five edits, each from a picked file through the editor's own save path. */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

    @Before
    public void setUp() {
        AdConfig.adsBlocked = true;
        Host.grantStorage();
    }

    @After
    public void tearDown() {
        Host.destroyAll();
    }

    @Test
    public void trimWritesTheChosenRange() throws Exception {
        String input = Host.video("in.mp4", 3, 320, 240, true);
        ClippingTimeActivity trim = Host.launch(ClippingTimeActivity.class,
                new Intent().putExtra("paramsPath1", input));
        Host.prepare(trim.findViewById(ViewIds.video_view), input, 3000, 320, 240);
        ((RangeSeekBar) trim.findViewById(ViewIds.sb_range_time)).setProgress(1000, 2500);
        trim.findViewById(ViewIds.saveButton).performClick();
        Host.runUntil(trim::isFinishing, 60000);
        File[] out = new File(App.getContext().getMoviesPath()).listFiles();
        assertEquals(1, out.length);
        assertEquals(1.5, Double.parseDouble(Host.probe(out[0].getPath(), "format=duration")), 0.1);
    }
}
