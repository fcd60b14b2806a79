/*
 * The only constant is Custom; since parcels carry names, a rename breaks parcels already written.
 */
package io.gallero.barcodescanner.model.VCard;

/**
 * Type of a vCard field; Custom is a new field's default. Parcels carry the constant's name.
 */
public enum VCardDocumentFieldType {
    Custom
}
