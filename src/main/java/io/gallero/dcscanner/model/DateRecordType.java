/*
 * DateRecordUndefined has ordinal 7, one past the last native code. A new date kind must go before
 * it and match its native code.
 */
package io.gallero.dcscanner.model;

/**
 * Kind of date on a disability certificate. DateRecord parcels the ordinal and reads it back
 * through its code map, so each constant's ordinal is its native code 0 to 6, and
 * DateRecordUndefined stays last.
 */
public enum DateRecordType {
    DateRecordIncapableOfWorkSince,
    DateRecordIncapableOfWorkUntil,
    DateRecordDiagnosedOn,
    DateRecordDocumentDate,
    DateRecordBirthDate,
    DateRecordChildNeedsCareFrom,
    DateRecordChildNeedsCareUntil,
    DateRecordUndefined
}
