/*
 * The checkbox's ordinal 1 equals code 1, and codes above 1 map onto it as well.
 */
package io.gallero.dcscanner.model;

/**
 * Kind of box on a disability certificate. Code 0 (and ordinal 0) is the patient info box; every
 * other code is a checkbox.
 */
public enum DCInfoBoxType {
    DCRectPatientInfoBox,
    DCRectCheckbox
}
