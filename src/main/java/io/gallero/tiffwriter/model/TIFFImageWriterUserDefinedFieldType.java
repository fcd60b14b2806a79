/*
 * Selects which typed value of a user-defined TIFF tag applies.
 */
package io.gallero.tiffwriter.model;

/**
 * Which value a TIFFImageWriterUserDefinedField carries.
 */
public enum TIFFImageWriterUserDefinedFieldType {
    NumericInteger,
    NumericDouble,
    String
}
