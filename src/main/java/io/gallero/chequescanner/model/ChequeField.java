/*
 * Holds one recognized cheque field: its type decoded from an integer code, its text value and a
 * confidence score.
 */
package io.gallero.chequescanner.model;

public class ChequeField {

    /**
     * Type of the Field
     */
    public final ChequeFieldType type;

    /**
     * Value of the Field
     */
    public final String value;

    /**
     * Confidence value of the Field
     */
    public double confidence;


    public ChequeField(int type, String value, double confidence) {
        this.type = chequeFieldTypeFromInt(type);
        this.value = value;
        this.confidence = confidence;
    }

    /**
     * Codes 0 to 3 map to field types. Any other code, negative or above 3, falls out of the
     * switch and yields Undefined, the same result as 0.
     */
    private
    ChequeFieldType chequeFieldTypeFromInt(int type) {
        switch (type) {
            case 0:
                return ChequeFieldType.Undefined;
            case 1:
                return ChequeFieldType.AccountNumber;
            case 2:
                return ChequeFieldType.RoutingNumber;
            case 3:
                return ChequeFieldType.ChequeNumber;
        }

        return ChequeFieldType.Undefined;
    }

}
