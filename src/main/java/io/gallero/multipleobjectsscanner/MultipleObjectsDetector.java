/*
 * Wraps one native detection call and hands its polygon array back as a List.
 */
package io.gallero.multipleobjectsscanner;

import io.gallero.multipleobjectsscanner.model.Polygon;

import java.util.Arrays;
import java.util.List;

/**
 * Finds the outlines of several documents in one preview frame. detectOnNV21 wraps one static
 * native call and never returns null.
 */
public class MultipleObjectsDetector {

    public List<Polygon> detectOnNV21(byte[] nv21, int width, int height, int orientation) {
        // Arrays.asList returns a fixed-size view over the native array: elements can be replaced,
        // but add or remove throws UnsupportedOperationException.
        return Arrays.asList(detect(nv21, width, height, orientation));
    }

    private static native Polygon[] detect(byte[] nv21, int width, int height, int orientation);
}
