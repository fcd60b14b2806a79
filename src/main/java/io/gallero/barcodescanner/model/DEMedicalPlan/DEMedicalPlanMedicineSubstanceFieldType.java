package io.gallero.barcodescanner.model.DEMedicalPlan;

/**
 * Type of a German medical plan field. Parcels carry the constant's name; the parser that names the types is the engine's.
 */
public enum DEMedicalPlanMedicineSubstanceFieldType {}
