// Stands in for the native TIFF writer behind io.gallero.tiffwriter.TIFFWriter: hands the pages to
// the JDK's javax.imageio TIFF writer (colour pages LZW, binarized pages CCITT T.6).
package io.gallero.tiffwriter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.gallero.tiffwriter.model.TIFFImageWriterParameters;
import io.gallero.tiffwriter.model.TIFFImageWriterUserDefinedField;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = TIFFWriter.class, isInAndroidSdk = false)
public class ShadowTIFFWriter {

    @Implementation
    protected static boolean writeTIFF(Bitmap[] bmpList, String path, TIFFImageWriterParameters parameters) {
        List<BufferedImage> pages = new ArrayList<BufferedImage>();
        if (parameters == null) {
            return false;
        }
        for (Bitmap bitmap : bmpList) {
            if (bitmap == null) {
                return false;
            }
            pages.add(toImage(bitmap, parameters.binarize));
        }
        return write(pages, path, parameters);
    }

    @Implementation
    protected static boolean writeTIFFFromFilePaths(String[] pathList, String path, TIFFImageWriterParameters parameters) {
        List<BufferedImage> pages = new ArrayList<BufferedImage>();
        if (parameters == null) {
            return false;
        }
        for (String imagePath : pathList) {
            Bitmap bitmap;
            try {
                byte[] encoded = Files.readAllBytes(Paths.get(imagePath));
                bitmap = BitmapFactory.decodeByteArray(encoded, 0, encoded.length);
            } catch (IOException e) {
                return false;
            }
            if (bitmap == null) {
                return false;
            }
            pages.add(toImage(bitmap, parameters.binarize));
            bitmap.recycle();
        }
        return write(pages, path, parameters);
    }

    /** Binarized pages keep a pixel white when its luminance is at least half. */
    private static BufferedImage toImage(Bitmap bitmap, boolean binarize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, binarize ? BufferedImage.TYPE_BYTE_BINARY : BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Transparent pixels are laid on white.
            int alpha = p >>> 24;
            int r = ((p >> 16) & 0xff) * alpha / 255 + 255 - alpha;
            int g = ((p >> 8) & 0xff) * alpha / 255 + 255 - alpha;
            int b = (p & 0xff) * alpha / 255 + 255 - alpha;
            int rgb = (r << 16) | (g << 8) | b;
            if (binarize) {
                rgb = (299 * r + 587 * g + 114 * b) / 1000 >= 128 ? 0xffffff : 0;
            }
            pixels[i] = rgb;
        }
        image.setRGB(0, 0, width, height, pixels, 0, width);
        return image;
    }

    private static boolean write(List<BufferedImage> pages, String path, TIFFImageWriterParameters parameters) {
        if (pages.isEmpty() || path == null) {
            return false;
        }
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("tiff");
        if (!writers.hasNext()) {
            return false;
        }
        ImageWriter writer = writers.next();
        File file = new File(path);
        file.delete();
        try (ImageOutputStream output = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(output);
            ImageWriteParam writeParam = writer.getDefaultWriteParam();
            writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            writeParam.setCompressionType(parameters.binarize ? "CCITT T.6" : "LZW");
            writer.prepareWriteSequence(null);
            for (BufferedImage page : pages) {
                writer.writeToSequence(new IIOImage(page, null, metadata(writer, page, writeParam, parameters)), writeParam);
            }
            writer.endWriteSequence();
            return true;
        } catch (Exception e) {
            file.delete();
            return false;
        } finally {
            writer.dispose();
        }
    }

    /** Resolution (dots per inch) and the user-defined fields of one page. */
    private static IIOMetadata metadata(ImageWriter writer, BufferedImage page, ImageWriteParam writeParam,
                                        TIFFImageWriterParameters parameters) throws Exception {
        IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(page), writeParam);
        TIFFDirectory directory = TIFFDirectory.createFromMetadata(metadata);
        BaselineTIFFTagSet base = BaselineTIFFTagSet.getInstance();
        long[][] resolution = {{parameters.dpi, 1}};
        directory.addTIFFField(new TIFFField(base.getTag(BaselineTIFFTagSet.TAG_X_RESOLUTION), TIFFTag.TIFF_RATIONAL, 1, resolution));
        directory.addTIFFField(new TIFFField(base.getTag(BaselineTIFFTagSet.TAG_Y_RESOLUTION), TIFFTag.TIFF_RATIONAL, 1, resolution));
        directory.addTIFFField(new TIFFField(base.getTag(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT), BaselineTIFFTagSet.RESOLUTION_UNIT_INCH));
        if (parameters.userDefinedFields != null) {
            for (TIFFImageWriterUserDefinedField field : parameters.userDefinedFields) {
                directory.addTIFFField(field(field));
            }
        }
        return directory.getAsMetadata();
    }

    private static TIFFField field(TIFFImageWriterUserDefinedField field) {
        int tagNumber = field.getFieldTag();
        switch (field.getFieldType()) {
            case NumericInteger:
                return new TIFFField(new TIFFTag(field.getFieldName(), tagNumber, 1 << TIFFTag.TIFF_SLONG), TIFFTag.TIFF_SLONG, 1,
                        new int[]{field.getIntValue() == null ? 0 : field.getIntValue()});
            case NumericDouble:
                return new TIFFField(new TIFFTag(field.getFieldName(), tagNumber, 1 << TIFFTag.TIFF_DOUBLE), TIFFTag.TIFF_DOUBLE, 1,
                        new double[]{field.getDoubleValue() == null ? 0 : field.getDoubleValue()});
            default:
                return new TIFFField(new TIFFTag(field.getFieldName(), tagNumber, 1 << TIFFTag.TIFF_ASCII), TIFFTag.TIFF_ASCII, 1,
                        new String[]{field.getStringValue() == null ? "" : field.getStringValue()});
        }
    }
}
