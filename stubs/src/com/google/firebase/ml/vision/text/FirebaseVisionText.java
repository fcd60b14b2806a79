/*
 * Stand-in for Firebase ML Kit on-device text recognition (not to be had here): the image is
 * recognized for real by Debian's tesseract with its English data, through the TessBaseAPI stand-in.
 */
package com.google.firebase.ml.vision.text;

import java.util.List;

/**
 * Unlike ML Kit, there is no whole-text getText, and blocks hold text only.
 */
public class FirebaseVisionText {
    private final List<TextBlock> textBlocks;

    FirebaseVisionText(List<TextBlock> textBlocks) {
        this.textBlocks = textBlocks;
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    public static class TextBlock {
        private final String text;

        TextBlock(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
