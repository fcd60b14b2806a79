/*
 * Settings for TIFFWriter; the two factories both give 72 dpi and no extra tags, and differ only
 * in binarize.
 */
package io.gallero.tiffwriter.model;

import java.util.ArrayList;
import java.util.List;

/**
 * How TIFFWriter writes its pages: in colour or as black-and-white (binarized) images, at which
 * resolution, and with which extra tags.
 */
public class TIFFImageWriterParameters {

    /**
     * True: every page is reduced to black and white and compressed with CCITT T.6. False: pages
     * keep their colours and are LZW-compressed.
     */
    public final boolean binarize;

    /**
     * Resolution in dots per inch, written to every page.
     */
    public final int dpi;

    /**
     * Extra tags written to every page, in list order.
     */
    public final List<TIFFImageWriterUserDefinedField> userDefinedFields;

    /**
     * The list is stored as given, without a copy or a null check, so later changes to it show up
     * in these parameters.
     */
    public TIFFImageWriterParameters(boolean binarize, int dpi, List<TIFFImageWriterUserDefinedField> userDefinedFields) {
        this.binarize = binarize;
        this.dpi = dpi;
        this.userDefinedFields = userDefinedFields;
    }

    public static TIFFImageWriterParameters defaultParameters() {
        // Each call builds a new empty ArrayList, so tags added to one instance never reach
        // another.
        return new TIFFImageWriterParameters(false, 72, new ArrayList<TIFFImageWriterUserDefinedField>());
    }

    public static TIFFImageWriterParameters defaultParametersForBinaryImages() {
        return new TIFFImageWriterParameters(true, 72, new ArrayList<TIFFImageWriterUserDefinedField>());
    }
}
