/*
 * Holds one user-defined TIFF field: a name, a numeric tag and one value of integer, double or
 * string kind, with fieldType recording which. The public static factories pick the matching
 * private constructor by argument type. The two value slots not in use stay null, so readers
 * should check getFieldType() before choosing a getter.
 */
package io.gallero.tiffwriter.model;

public class TIFFImageWriterUserDefinedField {
    /**
     * Only the slot that matches fieldType can be non-null, and the value passed in may itself be
     * null.
     */
    private final Integer intValue;
    private final Double doubleValue;
    private final String stringValue;
    private final TIFFImageWriterUserDefinedFieldType fieldType;
    private final String fieldName;
    /**
     * Stored boxed, but each constructor takes a primitive int, so getFieldTag() never returns
     * null.
     */
    private final Integer fieldTag;

    /**
     * Overload resolution on the declared Integer type selects the integer constructor. A null
     * value still yields a NumericInteger field with a null intValue.
     */
    public static TIFFImageWriterUserDefinedField fieldWithIntValue(Integer value, String fieldName, int fieldTag) {
        return new TIFFImageWriterUserDefinedField(value, fieldName, fieldTag);
    }

    public static TIFFImageWriterUserDefinedField fieldWithDoubleValue(Double value, String fieldName, int fieldTag) {
        return new TIFFImageWriterUserDefinedField(value, fieldName, fieldTag);
    }

    public static TIFFImageWriterUserDefinedField fieldWithStringValue(String value, String fieldName, int fieldTag) {
        return new TIFFImageWriterUserDefinedField(value, fieldName, fieldTag);
    }

    private TIFFImageWriterUserDefinedField(Integer intValue, String fieldName, int fieldTag) {
        this.intValue = intValue;
        this.doubleValue = null;
        this.stringValue = null;
        this.fieldType = TIFFImageWriterUserDefinedFieldType.NumericInteger;
        this.fieldName = fieldName;
        this.fieldTag = fieldTag;
    }

    private TIFFImageWriterUserDefinedField(Double doubleValue, String fieldName, int fieldTag) {
        this.intValue = null;
        this.doubleValue = doubleValue;
        this.stringValue = null;
        this.fieldType = TIFFImageWriterUserDefinedFieldType.NumericDouble;
        this.fieldName = fieldName;
        this.fieldTag = fieldTag;
    }

    private TIFFImageWriterUserDefinedField(String stringValue, String fieldName, int fieldTag) {
        this.intValue = null;
        this.doubleValue = null;
        this.stringValue = stringValue;
        this.fieldType = TIFFImageWriterUserDefinedFieldType.String;
        this.fieldName = fieldName;
        this.fieldTag = fieldTag;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Integer getFieldTag() {
        return fieldTag;
    }

    public TIFFImageWriterUserDefinedFieldType getFieldType() {
        return fieldType;
    }

    public Integer getIntValue() {
        return intValue;
    }

    public Double getDoubleValue() {
        return doubleValue;
    }

    public String getStringValue() {
        return stringValue;
    }
}
