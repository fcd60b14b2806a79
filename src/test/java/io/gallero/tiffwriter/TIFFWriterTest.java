/*
 * Writes TIFF files with TIFFWriter and reads them back with the javax.imageio TIFF plugin,
 * checking page counts, sizes, exact colours, bits per pixel and tags. Source images are
 * solid-colour bitmaps, some of them saved as PNG files for the file-based entry points. The first
 * test covers explicit parameters, the binary preset and the failure cases. The second checks that
 * every preset convenience method writes the expected number of pages at the expected bit depth.
 */
package io.gallero.tiffwriter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import io.gallero.sdk.GalleroSDK;
import io.gallero.tiffwriter.model.TIFFImageWriterParameters;
import io.gallero.tiffwriter.model.TIFFImageWriterUserDefinedField;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFImageReadParam;
import javax.imageio.stream.ImageInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TIFFWriterTest {

    /**
     * The Robolectric application's cache directory holds all the input PNGs and output TIFFs.
     */
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    private static Bitmap bitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Uses lossless PNG, so the writer reads back exactly the colour that was erased into the
     * bitmap.
     */
    private File png(String name, Bitmap bitmap) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The pages of a TIFF file read back with javax.imageio; page 0's tags go to tags[0]. */
    private static List<BufferedImage> pages(File tiff, TIFFDirectory[] tags) throws Exception {
        List<BufferedImage> pages = new ArrayList<>();
        try (ImageInputStream in = ImageIO.createImageInputStream(tiff)) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
            reader.setInput(in);
            TIFFImageReadParam param = new TIFFImageReadParam();
            // Without reading unknown tags, the private tags 65000 to 65002 would not appear in
            // the directory that the test checks.
            param.setReadUnknownTags(true);
            // Passing true lets the reader scan the whole file to count its pages.
            for (int i = 0; i < reader.getNumImages(true); i++) {
                pages.add(reader.read(i, param));
                // Only the first page's tag directory is captured, into the caller's one-element
                // array; passing null skips this.
                if (i == 0 && tags != null) {
                    tags[0] = TIFFDirectory.createFromMetadata(reader.getImageMetadata(0));
                }
            }
            // Frees the reader before the stream is closed by try-with-resources.
            reader.dispose();
        }
        return pages;
    }

    @Test
    public void writesMultiPageTiffsFromBitmapsAndFilesWithTheirParameters() throws Exception {
        TIFFWriter writer = new GalleroSDK(RuntimeEnvironment.getApplication()).tiffWriter();
        // Each field gives its value first and its tag number last, as the reads of tags 65000 to
        // 65002 below show.
        List<TIFFImageWriterUserDefinedField> fields = List.of(
                TIFFImageWriterUserDefinedField.fieldWithIntValue(7, "Pages", 65000),
                TIFFImageWriterUserDefinedField.fieldWithDoubleValue(1.5, "Scale", 65001),
                TIFFImageWriterUserDefinedField.fieldWithStringValue("scanned", "Note", 65002));
        File colour = new File(dir, "colour.tif");
        // The 300 passed here is read back as the first page's X resolution.
        assertTrue(writer.writeTIFFFromImages(new Bitmap[]{bitmap(40, 30, Color.RED), bitmap(20, 10, Color.BLUE)}, colour,
                new TIFFImageWriterParameters(false, 300, fields)));

        TIFFDirectory[] tags = new TIFFDirectory[1];
        List<BufferedImage> pages = pages(colour, tags);
        assertEquals(2, pages.size());
        assertEquals(40, pages.get(0).getWidth());
        // The exact RGB values show that both pages keep their colour without loss.
        assertEquals(0xffff0000, pages.get(0).getRGB(5, 5));
        assertEquals(10, pages.get(1).getHeight());
        assertEquals(0xff0000ff, pages.get(1).getRGB(5, 5));
        // X resolution is stored as a rational, so index [0] is its numerator, 300.
        assertEquals(300, tags[0].getTIFFField(BaselineTIFFTagSet.TAG_X_RESOLUTION).getAsRational(0)[0]);
        assertEquals(7, tags[0].getTIFFField(65000).getAsInt(0));
        assertEquals(1.5, tags[0].getTIFFField(65001).getAsDouble(0), 0);
        assertEquals("scanned", tags[0].getTIFFField(65002).getAsString(0));

        // The binary preset: dark grey turns black, light grey white, in one-bit pages.
        File binary = new File(dir, "binary.tif");
        // Under the binary preset, the 0x60 dark grey must become black and the 0xc0 light grey
        // must become white, in one-bit pages.
        assertTrue(writer.writeTIFFFromFiles(List.of(png("dark.png", bitmap(16, 16, 0xff606060)), png("light.png", bitmap(8, 8, 0xffc0c0c0))),
                binary, TIFFImageWriterParameters.defaultParametersForBinaryImages()));
        pages = pages(binary, null);
        assertEquals(2, pages.size());
        assertEquals(1, pages.get(0).getColorModel().getPixelSize());
        assertEquals(0xff000000, pages.get(0).getRGB(3, 3));
        assertEquals(0xffffffff, pages.get(1).getRGB(3, 3));

        // No page, or a page that can't be read, gives false and no file.
        File failed = new File(dir, "failed.tif");
        // An empty page array and an unreadable input file must each return false and leave no
        // output file behind.
        assertFalse(writer.writeTIFFFromImages(new Bitmap[0], failed, TIFFImageWriterParameters.defaultParameters()));
        assertFalse(writer.writeTIFFFromFiles(List.of(new File(dir, "missing.png")), failed, TIFFImageWriterParameters.defaultParameters()));
        assertFalse(failed.exists());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void presetCallsWriteColourOrBinaryPages() throws Exception {
        // Built directly rather than through the SDK, to exercise the deprecated preset methods.
        TIFFWriter writer = new TIFFWriter();
        Bitmap page = bitmap(12, 12, Color.GREEN);
        File image = png("page.png", page);
        File[] out = new File[8];
        for (int i = 0; i < out.length; i++) {
            out[i] = new File(dir, "preset" + i + ".tif");
        }
        boolean[] written = {writer.writeSinglePageTIFFFromBitmap(page, out[0]), writer.writeBinarizedSinglePageTIFFFromBitmap(page, out[1]),
                writer.writeSinglePageTIFFFromFile(image, out[2]), writer.writeBinarizedSinglePageTIFFFromFile(image, out[3]),
                writer.writeMultiPageTIFFFromBitmapList(List.of(page, page, page), out[4]),
                writer.writeBinarizedMultiPageTIFFFromBitmapList(List.of(page, page), out[5]),
                writer.writeMultiPageTIFFFromFileList(List.of(image, image), out[6]),
                writer.writeBinarizedMultiPageTIFFFromFileList(List.of(image, image, image), out[7])};
        assertArrayEquals(new boolean[]{true, true, true, true, true, true, true, true}, written);
        // The expected page count and bits per pixel for each output, in the order above: the
        // plain presets write 24-bit colour pages, and the Binarized ones write 1-bit pages.
        int[][] pagesAndBits = {{1, 24}, {1, 1}, {1, 24}, {1, 1}, {3, 24}, {2, 1}, {2, 24}, {3, 1}};
        for (int i = 0; i < out.length; i++) {
            List<BufferedImage> pages = pages(out[i], null);
            assertEquals(pagesAndBits[i][0], pages.size());
            for (BufferedImage tiffPage : pages) {
                assertEquals(12, tiffPage.getWidth());
                assertEquals(pagesAndBits[i][1], tiffPage.getColorModel().getPixelSize());
            }
        }
    }
}
