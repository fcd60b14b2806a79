/*
 * Stand-in for Firebase ML Kit on-device text recognition (not to be had here): the image is
 * recognized for real by Debian's tesseract with its English data, through the TessBaseAPI stand-in.
 */
package com.google.firebase.ml.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.googlecode.tesseract.android.TessBaseAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FirebaseVisionTextRecognizer {
    /** The folder that holds Debian's tessdata/ with the English data. */
    static final String DATA_PATH = "/usr/share/tesseract-ocr/5";

    public Task<FirebaseVisionText> processImage(final FirebaseVisionImage image) {
        return new Task<>(new Callable<FirebaseVisionText>() {
            @Override
            public FirebaseVisionText call() {
                TessBaseAPI tess = new TessBaseAPI();
                if (!tess.init(DATA_PATH, "eng")) {
                    throw new IllegalStateException("Waiting for the text recognition model to be downloaded");
                }
                tess.setImage(image.getBitmap());
                String text = tess.getUTF8Text();
                tess.end();
                // A block is a paragraph: tesseract separates them with blank lines.
                List<FirebaseVisionText.TextBlock> blocks = new ArrayList<>();
                for (String paragraph : text.split("\\n\\s*\\n")) {
                    if (!paragraph.trim().isEmpty()) {
                        blocks.add(new FirebaseVisionText.TextBlock(paragraph.trim()));
                    }
                }
                return new FirebaseVisionText(blocks);
            }
        });
    }
}
