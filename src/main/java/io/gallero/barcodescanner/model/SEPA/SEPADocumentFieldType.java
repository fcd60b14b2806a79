/*
 * The single constant ServiceTag; since parcels carry names, renaming it breaks parcels already
 * written.
 */
package io.gallero.barcodescanner.model.SEPA;

/**
 * Type of a SEPA field; ServiceTag is a new field's default. Parcels carry the constant's name.
 */
public enum SEPADocumentFieldType {
    ServiceTag
}
