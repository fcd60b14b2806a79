/*
 * Each constant carries an explicit code instead of relying on its ordinal, so reordering
 * constants never changes what reaches native code.
 */
package io.gallero.hicscanner;

/**
 * How a recognized health insurance card is validated. Only the code crosses to native code.
 */
public enum HealthInsuranceCardValidationType {
    ValidationAutoSupported(0);

    private final int code;

    HealthInsuranceCardValidationType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
