/*
 * Constant order is the wire format. Inserting a constant before DCBoxAccident, for example, moves
 * DCBoxAccident to ordinal 10, and a parcelled code 9 then reads back as the new constant.
 */
package io.gallero.dcscanner.model;

/**
 * What a disability certificate box stands for. Each constant's ordinal is its native code 0 to 9,
 * because DisabilityCertificateInfoBox parcels the ordinal and reads it back as a code.
 */
public enum DCInfoBoxSubtype {
    DCBoxUnknown,
    DCBoxPatientInfo,
    DCBoxWorkAccident,
    DCBoxAssignedToAccidentInsuranceDoctor,
    DCBoxInitialCertificate,
    DCBoxRenewedCertificate,
    DCBoxInsuredPayCase,
    DCBoxFinalCertificate,
    DCBoxRequiresCare,
    DCBoxAccident
}
