package io.gallero.barcodescanner.model.boardingPass;

/**
 * Type of a boarding pass leg field. Parcels carry the constant's name; the parser that names the types is the engine's.
 */
public enum BoardingPassDocumentFieldType {}
