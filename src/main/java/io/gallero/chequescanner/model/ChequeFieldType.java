/*
 * With Undefined first, native codes 1 to 3 equal the other constants' ordinals.
 */
package io.gallero.chequescanner.model;

/**
 * Type of a cheque field. ChequeField maps the native codes 1 to 3; any other code is Undefined.
 */
public enum ChequeFieldType {
    Undefined,
    AccountNumber,
    RoutingNumber,
    ChequeNumber
}
