package io.gallero.barcodescanner.model.DisabilityCertificate;

/**
 * Type of a disability certificate barcode field. Parcels carry the constant's name; the parser that names the types is the engine's.
 */
public enum DisabilityCertificateDocumentFieldType {}
