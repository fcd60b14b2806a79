/*
 * Stand-in for tess-two's TessBaseAPI (the served package carries only Android native libraries):
 * the same calls hand on to Debian's `tesseract` command. As in tess-two, dataPath is the folder
 * that holds tessdata/, and language is one code or several joined by '+'.
 */
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import com.googlecode.leptonica.android.Pix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TessBaseAPI {
    private File tessdata;
    private String language;
    private File image;
    private String text;

    public boolean init(String datapath, String language) {
        if (datapath == null) {
            throw new IllegalArgumentException("Data path must not be null!");
        }
        File tessdata = new File(datapath, "tessdata");
        if (!tessdata.isDirectory()) {
            throw new IllegalArgumentException("Data path must contain subfolder tessdata!");
        }
        for (String code : language.split("\\+")) {
            if (!new File(tessdata, code + ".traineddata").isFile()) {
                return false;
            }
        }
        this.tessdata = tessdata;
        this.language = language;
        return true;
    }

    public void setImage(Bitmap bmp) {
        clear();
        image = writeTemp(bmp);
    }

    /**
     * The text of the image last set (or last added to a document); null before init.
     */
    public String getUTF8Text() {
        if (text == null && image != null && tessdata != null) {
            // Recognition runs only on the first call after setImage, and its text is then cached;
            // a failed tesseract run leaves null and is retried on the next call.
            text = run(image.getPath(), "stdout");
        }
        return text;
    }

    public void clear() {
        if (image != null && !image.delete()) {
            image.deleteOnExit();
        }
        image = null;
        text = null;
    }

    public void end() {
        clear();
        tessdata = null;
    }

    public boolean beginDocument(TessPdfRenderer renderer, String title) {
        renderer.imagePaths.clear();
        renderer.title = title;
        return tessdata != null;
    }

    /**
     * imageToProcess is recognized (its text is then what getUTF8Text answers); the image file
     * imageToWrite goes into the PDF with its own text layer, written at endDocument.
     */
    public boolean addPageToDocument(Pix imageToProcess, String imageToWrite, TessPdfRenderer renderer) {
        // Here recognizing imageToProcess only checks that tesseract succeeds, because the PDF's
        // text layer comes from tesseract reading imageToWrite again at endDocument.
        setImage(imageToProcess.getBitmap());
        if (getUTF8Text() == null) {
            return false;
        }
        renderer.imagePaths.add(imageToWrite);
        return true;
    }

    public boolean endDocument(TessPdfRenderer renderer) {
        try {
            File list = File.createTempFile("tess-pages", ".txt");
            try (FileOutputStream out = new FileOutputStream(list)) {
                out.write((String.join("\n", renderer.imagePaths) + "\n").getBytes(StandardCharsets.UTF_8));
            }
            // All pages are written in one tesseract run over a list file of image paths, so
            // nothing reaches outputPath before endDocument.
            boolean written = run(list.getPath(), renderer.outputPath, "-c", "document_title=" + renderer.title,
                    "-c", "tessedit_create_pdf=1", "-c", "tessedit_create_txt=0") != null;
            list.delete();
            return written && new File(renderer.outputPath + ".pdf").isFile();
        } catch (IOException e) {
            return false;
        }
    }

    private String run(String input, String output, String... options) {
        List<String> command = new ArrayList<>(Arrays.asList("tesseract", input, output,
                "-l", language, "--tessdata-dir", tessdata.getPath()));
        command.addAll(Arrays.asList(options));
        try {
            Process process = new ProcessBuilder(command)
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(bytes);
            }
            return process.waitFor() == 0 ? bytes.toString(StandardCharsets.UTF_8.name()) : null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    private static File writeTemp(Bitmap bmp) {
        try {
            File file = File.createTempFile("tess-image", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
