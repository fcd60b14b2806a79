/*
 * Stand-in for tess-two's searchable-PDF renderer (its native library can't load on a JVM):
 * TessBaseAPI's stand-in has Debian's tesseract write the PDF to outputPath + ".pdf".
 */
package com.googlecode.tesseract.android;

import java.util.ArrayList;
import java.util.List;

public class TessPdfRenderer {
    final String outputPath;
    final List<String> imagePaths = new ArrayList<>();
    String title = "";

    /**
     * @param outputPath full path of the PDF to write, without the ".pdf" extension
     */
    public TessPdfRenderer(TessBaseAPI baseApi, String outputPath) {
        // Unlike tess-two, baseApi is ignored: the renderer only keeps the output path, the page
        // paths and the title.
        this.outputPath = outputPath;
    }

    public void recycle() {
        imagePaths.clear();
    }
}
