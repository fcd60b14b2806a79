/*
 * Unknown's ordinal 3 differs from its code -1; each other constant's ordinal equals its code.
 */
package io.gallero.dcscanner.model;

/**
 * Whom the certificate copy is meant for. Codes 0 to 2; Unknown travels as -1.
 */
public enum DisabilityCertificateIntention {
    CertificateIntentionEmployer,
    CertificateIntentionInsuranceCompany,
    CertificateIntentionInsuredPerson,
    CertificateIntentionUnknown
}
