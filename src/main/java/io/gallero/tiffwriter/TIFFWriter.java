package io.gallero.tiffwriter;

import android.graphics.Bitmap;
import android.util.Log;

import io.gallero.tiffwriter.model.TIFFImageWriterParameters;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps two static native writers. Each public method turns its inputs into an array of bitmaps or
 * path strings, calls one native writer, logs the result and returns the native boolean as is.
 */
public class TIFFWriter {
    /**
     * Writes a TIFF file from the array of Bitmap images
     *
     * @param imageList an array of source images
     * @param fileTIFF the path to the output TIFF file
     * @param parameters parameters of the TIFF file generation
     * @return success TRUE if the TIFF file has been successfully written, FALSE otherwise
     */
    public boolean writeTIFFFromImages(
            Bitmap[] imageList,
            File fileTIFF,
            TIFFImageWriterParameters parameters
    ) {
        // Only the path string of the output file reaches the native writer. A null fileTIFF
        // throws NullPointerException before any writing starts.
        boolean success = writeTIFF(imageList, fileTIFF.getPath(), parameters);

        if (success) {
            // Both outcomes are logged at debug level only. This method signals failure through
            // the false return value, not by throwing.
            Log.d("TIFFWriter", "TIFF file saved: " + fileTIFF.getPath());
        } else {
            Log.d("TIFFWriter", "TIFF file save failed.");
        }
        return success;
    }

    /**
     * Writes a TIFF file from the list of image files.
     *
     * @param imageFileList a list of the source image files
     * @param fileTIFF the path to the output TIFF file
     * @param parameters parameters of the TIFF file generation
     * @return success TRUE if the TIFF file has been successfully written, FALSE otherwise
     */
    public boolean writeTIFFFromFiles(
            List<File> imageFileList,
            File fileTIFF,
            TIFFImageWriterParameters parameters
    ) {
        // Each File is reduced to its getPath() string in list order. A null element throws
        // NullPointerException here, and an empty list is passed on as an empty array.
        List<String> pathList = new ArrayList<String>();
        for (File file: imageFileList) {
            pathList.add(file.getPath());
        }
        // The array is presized to the list, so toArray fills it directly and keeps the same order
        // as imageFileList.
        String[] pathArray = pathList.toArray(new String[pathList.size()]);
        boolean success = writeTIFFFromFilePaths(pathArray, fileTIFF.getPath(), parameters);

        if (success) {
            Log.d("TIFFWriter", "TIFF file saved: " + fileTIFF.getPath());
        } else {
            Log.d("TIFFWriter", "TIFF file save failed.");
        }
        return success;
    }

    /**
     * @deprecated Use @ref writeTIFFFromImages with TIFFImageWriterParameters.defaultParameters() instead.
     */
    @Deprecated
    public boolean writeSinglePageTIFFFromBitmap(Bitmap bmp, File fileTIFF) {
        // The single bitmap goes into a one-element array so the multi-image native writer can be
        // reused. A null bmp is passed inside the array without a check.
        Bitmap[] bitmaps = {bmp};
        // Behaves like writeTIFFFromImages with defaultParameters(), but calls the native writer
        // directly.
        boolean success = writeTIFF(bitmaps, fileTIFF.getPath(), TIFFImageWriterParameters.defaultParameters());
        if (success) {
            Log.d("TIFFWriter", "TIFF file saved: " + fileTIFF.getPath());
        } else {
            Log.d("TIFFWriter", "TIFF file save failed.");
        }
        return success;
    }

    /**
     * @deprecated Use @ref writeTIFFFromImages with TIFFImageWriterParameters.defaultParametersForBinaryImages() instead.
     */
    @Deprecated
    public boolean writeBinarizedSinglePageTIFFFromBitmap(Bitmap bmp, File fileTIFF) {
        Bitmap[] bitmaps = {bmp};
        // Differs from writeSinglePageTIFFFromBitmap only in using
        // defaultParametersForBinaryImages().
        boolean success = writeTIFF(bitmaps, fileTIFF.getPath(), TIFFImageWriterParameters.defaultParametersForBinaryImages());
        if (success) {
            Log.d("TIFFWriter", "TIFF file saved: " + fileTIFF.getPath());
        } else {
            Log.d("TIFFWriter", "TIFF file save failed.");
        }
        return success;
    }

    /**
     * @deprecated Use @ref writeTIFFFromFiles with TIFFImageWriterParameters.defaultParameters() instead.
     */
    @Deprecated
    public boolean writeSinglePageTIFFFromFile(File imageFile, File fileTIFF) {
        // A one-element path array lets the file-based native writer handle a single page.
        String[] pathArray = { imageFile.getPath() };
        boolean success = writeTIFFFromFilePaths(pathArray, fileTIFF.getPath(), TIFFImageWriterParameters.defaultParameters());
        if (success) {
            Log.d("TIFFWriter", "TIFF file saved: " + fileTIFF.getPath());
        } else {
            Log.d("TIFFWriter", "TIFF file save failed.");
        }
        return success;
    }

    /**
     * @deprecated Use @ref writeTIFFFromFiles with TIFFImageWriterParameters.defaultParametersForBinaryImages() instead.
     */
    @Deprecated
    public boolean writeBinarizedSinglePageTIFFFromFile(File imageFile, File fileTIFF) {
        String[] pathArray = { imageFile.getPath() };
        boolean success = writeTIFFFromFilePaths(pathArray, fileTIFF.getPath(), TIFFImageWriterParameters.defaultParametersForBinaryImages());
        if (success) {
            Log.d("TIFFWriter", "TIFF file saved: " + fileTIFF.getPath());
        } else {
            Log.d("TIFFWriter", "TIFF file save failed.");
        }
        return success;
    }

    /**
     * @deprecated Use @ref writeTIFFFromImages with TIFFImageWriterParameters.defaultParameters() instead.
     */
    @Deprecated
    public boolean writeMultiPageTIFFFromBitmapList(List<Bitmap> bmpList, File fileTIFF) {
        // List order becomes array order. An empty list gives an empty array, which goes to native
        // unchanged.
        Bitmap[] bitmaps = bmpList.toArray(new Bitmap[bmpList.size()]);
        boolean success = writeTIFF(bitmaps, fileTIFF.getPath(), TIFFImageWriterParameters.defaultParameters());
        if (success) {
            Log.d("TIFFWriter", "TIFF file saved: " + fileTIFF.getPath());
        } else {
            Log.d("TIFFWriter", "TIFF file save failed.");
        }
        return success;
    }

    /**
     * @deprecated Use @ref writeTIFFFromImages with TIFFImageWriterParameters.defaultParametersForBinaryImages() instead.
     */
    @Deprecated
    public boolean writeBinarizedMultiPageTIFFFromBitmapList(List<Bitmap> bmpList, File fileTIFF) {
        Bitmap[] bitmaps = bmpList.toArray(new Bitmap[bmpList.size()]);
        boolean success = writeTIFF(bitmaps, fileTIFF.getPath(), TIFFImageWriterParameters.defaultParametersForBinaryImages());
        if (success) {
            Log.d("TIFFWriter", "TIFF file saved: " + fileTIFF.getPath());
        } else {
            Log.d("TIFFWriter", "TIFF file save failed.");
        }
        return success;
    }

    /**
     * @deprecated Use @ref writeTIFFFromFiles with TIFFImageWriterParameters.defaultParameters() instead.
     */
    @Deprecated
    public boolean writeMultiPageTIFFFromFileList(List<File> imageFileList, File fileTIFF) {
        // Same path conversion as writeTIFFFromFiles. Only the parameters are fixed to
        // defaultParameters().
        List<String> pathList = new ArrayList<String>();
        for (File file: imageFileList) {
            pathList.add(file.getPath());
        }
        String[] pathArray = pathList.toArray(new String[pathList.size()]);
        boolean success = writeTIFFFromFilePaths(pathArray, fileTIFF.getPath(), TIFFImageWriterParameters.defaultParameters());
        if (success) {
            Log.d("TIFFWriter", "TIFF file saved: " + fileTIFF.getPath());
        } else {
            Log.d("TIFFWriter", "TIFF file save failed.");
        }
        return success;
    }

    /**
     * @deprecated Use @ref writeTIFFFromFiles with TIFFImageWriterParameters.defaultParametersForBinaryImages() instead.
     */
    @Deprecated
    public boolean writeBinarizedMultiPageTIFFFromFileList(List<File> imageFileList, File fileTIFF) {
        // Same conversion as writeMultiPageTIFFFromFileList, but with the binary-image parameters.
        List<String> pathList = new ArrayList<String>();
        for (File file: imageFileList) {
            pathList.add(file.getPath());
        }
        String[] pathArray = pathList.toArray(new String[pathList.size()]);
        boolean success = writeTIFFFromFilePaths(pathArray, fileTIFF.getPath(), TIFFImageWriterParameters.defaultParametersForBinaryImages());
        if (success) {
            Log.d("TIFFWriter", "TIFF file saved: " + fileTIFF.getPath());
        } else {
            Log.d("TIFFWriter", "TIFF file save failed.");
        }
        return success;
    }

    /**
     * Both natives are static, so a TIFFWriter carries no state and every instance writes the same
     * way.
     */
    private static native boolean writeTIFF(Bitmap[] bmpList, String path, TIFFImageWriterParameters parameters);
    private static native boolean writeTIFFFromFilePaths(String[] pathList, String path, TIFFImageWriterParameters parameters);
}
