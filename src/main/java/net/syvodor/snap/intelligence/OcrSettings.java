/*
 * Carries no values; instances come only from Builder.build(), since the constructor is private.
 */
package net.syvodor.snap.intelligence;

/**
 * Settings of the OCR engine, made by its Builder (GalleroSDKInitializer.useOcrSettings).
 */
public class OcrSettings {

    private OcrSettings() {
    }

    public static class Builder {

        public OcrSettings build() {
            return new OcrSettings();
        }
    }
}
