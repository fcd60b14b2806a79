/*
 * Ids 1 to 14 land on DocumentCode through DiscreetIssuingStateOrOrganization, one above each
 * ordinal. KindOfDocument, PINCode, LanguageCode, VersionNumber and Unknown fall outside that
 * range.
 */
package io.gallero.mrzscanner.model;

/**
 * Name of an MRZ field. MRZField maps the native ids 1 to 14 onto the first fourteen constants;
 * parcels carry the constant's name.
 */
public enum MRZFieldName {
    DocumentCode,
    IssuingStateOrOrganization,
    DepartmentOfIssuance,
    FirstName,
    LastName,
    Nationality,
    DateOfBirth,
    Gender,
    DateOfExpiry,
    PersonalNumber,
    TravelDocType,
    Optional1,
    Optional2,
    DiscreetIssuingStateOrOrganization,
    KindOfDocument,
    PINCode,
    LanguageCode,
    VersionNumber,
    Unknown
}
