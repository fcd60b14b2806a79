/*
 * Constant order follows native codes 0 to 7, starting with SURNAME. Parcels store names, so
 * renaming a constant breaks parcels already written.
 */
package io.gallero.hicscanner.model;

/**
 * Type of a health insurance card field. HealthInsuranceCardField maps the native codes 0 to 7;
 * parcels carry the constant's name.
 */
public enum HealthInsuranceCardFieldType {
    SURNAME,
    GIVEN_NAME,
    DATE_OF_BIRTH,
    PERSONAL_IDENTIFICATION_NUMBER,
    INSTITUTION_NUMBER,
    INSTITUTION_NAME,
    CARD_NUMBER,
    CARD_EXPIRATION_DATE
}
