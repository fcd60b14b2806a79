package io.gallero.barcodescanner.model.IDCardPDF417;

/**
 * Type of an ID card PDF417 field. Parcels carry the constant's name; the parser that names the types is the engine's.
 */
public enum IDCardPDF417DocumentFieldType {}
