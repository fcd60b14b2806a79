/*
 * Ordinals 0 to 5 line up with the ids, with Undefined as 0, so reordering constants breaks the
 * mapping.
 */
package io.gallero.mrzscanner.model;

/**
 * What an MRZ check digit guards. MRZCheckDigit maps the ids 0 to 5 in both directions.
 */
public enum MRZCheckDigitType {
    MRZCheckDigitTypeUndefined,
    MRZCheckDigitTypeDocumentNumber,
    MRZCheckDigitTypeDateOfBirth,
    MRZCheckDigitTypeExpirationDate,
    MRZCheckDigitTypePersonalNumber,
    MRZCheckDigitTypeGeneral
}
