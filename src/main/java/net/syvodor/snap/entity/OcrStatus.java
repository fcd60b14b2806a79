/*
 * Two-state OCR marker for a document; nothing here enforces transitions.
 */
package net.syvodor.snap.entity;

/**
 * Whether the text of a document is still to be recognized or has been recognized.
 */
public enum OcrStatus {
    PENDING,
    DONE
}
