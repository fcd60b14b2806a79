/*
 * The list is public, final and stored as given, so the caller's later changes to it show through.
 */
package io.gallero.chequescanner.model;

import java.util.List;

/**
 * What ChequeRecognizer returns: the fields read from the cheque. An empty list means nothing was
 * recognized.
 */
public class Result {

    public final List<ChequeField> fields;

    public Result(List<ChequeField> fields) {
        this.fields = fields;
    }
}
