/*
 * Holds four collaborators (an OCR recognizer, a page file storage, a page processor and a text
 * orientation scanner) passed in through the constructor. They sit in private final fields, so one
 * processor keeps the same four for its whole lifetime and none can be swapped after construction.
 */
package io.gallero.sdk.businesscard;

import io.gallero.sdk.ocr.OpticalCharacterRecognizer;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.process.PageProcessor;
import io.gallero.sdk.textorientation.TextOrientationScanner;

/**
 * Processes images of business cards. GalleroSDK hands it out; it holds what its factory gives it.
 */
public class BusinessCardsImageProcessor {

    private final OpticalCharacterRecognizer recognizer;
    private final PageFileStorage storage;
    private final PageProcessor processor;
    private final TextOrientationScanner textOrientationScanner;

    public BusinessCardsImageProcessor(OpticalCharacterRecognizer recognizer, PageFileStorage storage,
                                       PageProcessor processor, TextOrientationScanner textOrientationScanner) {
        this.recognizer = recognizer;
        this.storage = storage;
        this.processor = processor;
        this.textOrientationScanner = textOrientationScanner;
    }
}
