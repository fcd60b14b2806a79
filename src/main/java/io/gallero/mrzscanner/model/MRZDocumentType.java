/*
 * Ids 1 to 5 land on ordinals 0 to 4, one below each id; Undefined comes last.
 */
package io.gallero.mrzscanner.model;

/**
 * Kind of document the MRZ belongs to. MRZRecognitionResult maps the native ids 1 to 5; any other
 * id is Undefined.
 */
public enum MRZDocumentType {
    Passport,
    TravelDocument,
    Visa,
    IDCard,
    SwissDriverLicense,
    Undefined
}
