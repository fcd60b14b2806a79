/*
 * Unknown has ordinal 2 but code -1, so it is the one constant whose code and ordinal differ.
 */
package io.gallero.dcscanner.model;

/**
 * Whether the certificate is for an adult (code 0) or a child (code 1); Unknown travels as -1.
 */
public enum DisabilityCertificateInsuredPersonType {
    CertificateInsuredPersonTypeAdult,
    CertificateInsuredPersonTypeChild,
    CertificateInsuredPersonTypeUnknown
}
