/*
 * Maps the integer codes from text orientation recognition to named results: two negative codes
 * for failure cases and four rotation angles in degrees.
 */
package io.gallero.textorientation.model;

import android.util.SparseArray;

public enum TextOrientation {
    TEXT_ORIENTATION_NOTRECOGNIZED(-2),
    TEXT_ORIENTATION_LOWCONFIDENCE(-1),
    TEXT_ORIENTATION_NORMAL(0),
    TEXT_ORIENTATION_ROTATED90(90),
    TEXT_ORIENTATION_ROTATED180(180),
    TEXT_ORIENTATION_ROTATED270(270);

    private final int code;

    TextOrientation(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The static block fills this once from values(). The six codes are distinct, so each code
     * maps back to exactly one constant.
     */
    private static final SparseArray<TextOrientation> code2Type = new SparseArray<TextOrientation>();
    static {
        for (TextOrientation type : values()) {
            code2Type.put(type.getCode(), type);
        }
    }

    /**
     * A code outside the six, for example 45, finds no entry and throws instead of returning null.
     */
    public static TextOrientation getByCode(int code) {
        TextOrientation type = code2Type.get(code);
        if (type == null) {
            throw new IllegalStateException("No TextOrientation type for code: " + code);
        }
        return type;
    }
}
