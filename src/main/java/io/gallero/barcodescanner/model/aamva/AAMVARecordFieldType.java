package io.gallero.barcodescanner.model.aamva;

/**
 * Type of an AAMVA subfile field. Parcels carry the constant's name; the parser that names the types is the engine's.
 */
public enum AAMVARecordFieldType {}
