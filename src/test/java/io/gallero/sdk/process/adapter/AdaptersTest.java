/*
 * Round-trips points and filter enums through Gson with the package's three type adapters
 * registered. Points are written as two-number JSON arrays [x, y], and filter and tune types are
 * written as integer codes.
 */
package io.gallero.sdk.process.adapter;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.gallero.sdk.process.ImageFilterTuneType;
import io.gallero.sdk.process.ImageFilterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    @Test
    public void pointsAndFilterTypesGoToJsonAndBack() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(PointF.class, new PointFAdapter())
                .registerTypeAdapter(ImageFilterType.class, new ImageFilterTypeAdapter())
                .registerTypeAdapter(ImageFilterTuneType.class, new ImageFilterTuneTypeAdapter())
                .create();
        // The y value 2f is written as 2.0, because the adapter writes float values and not
        // integers.
        assertEquals("[1.5,2.0]", gson.toJson(new PointF(1.5f, 2f)));
        // A JSON integer such as 1 is read back as the float 1.0.
        PointF point = gson.fromJson("[0.25, 1]", PointF.class);
        assertEquals(0.25f, point.x, 0f);
        assertEquals(1f, point.y, 0f);
        // a point inside a list reads back whole, the closing bracket consumed
        assertEquals(2, gson.fromJson("[[0,0],[1,0.5]]", PointF[].class).length);

        // Both enums map their constants to codes: DEEP_BINARIZATION and CONTRAST are 1, and NONE
        // and BRIGHTNESS are 0.
        assertEquals("1", gson.toJson(ImageFilterType.DEEP_BINARIZATION));
        assertEquals(ImageFilterType.NONE, gson.fromJson("0", ImageFilterType.class));
        assertEquals("1", gson.toJson(ImageFilterTuneType.CONTRAST));
        assertEquals(ImageFilterTuneType.BRIGHTNESS, gson.fromJson("0", ImageFilterTuneType.class));
    }
}
