/*
 * Maps a polygon of normalized camera coordinates onto the view. Callers set the layout box and
 * the rotation first. polygonToPoints then runs each corner through toX and toY, and
 * polygonToLinePoints reuses those corners to build closed edge segments. All fields start at
 * zero, so with no layout set every point maps to 0,0.
 */
package net.syvodor.snap.util.snap;

import android.graphics.PointF;

import java.util.List;

/**
 * Turns a detected polygon, given as points 0..1 of the unrotated camera frame, into view pixels.
 * The frame is first turned clockwise by the rotation (the preview's display orientation), then
 * scaled to the layout.
 */
public class PolygonHelper {

    private int left;
    private int top;
    private int right;
    private int bottom;
    private int rotation;

    public void setLayout(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Clockwise rotation in degrees: 0, 90, 180 or 270.
     */
    public void setRotation(int degrees) {
        // Folds any int into 0..359: -90 becomes 270 and 450 becomes 90. A value that is not a
        // multiple of 90 falls to the default case in toX and toY and is treated as 0.
        this.rotation = ((degrees % 360) + 360) % 360;
    }

    /**
     * Writes the first four corners as x,y pairs into out (8 floats). An empty polygon writes
     * zeros.
     */
    public void polygonToPoints(List<PointF> polygon, float[] out) {
        if (polygon.isEmpty()) {
            for (int i = 0; i < out.length; i++) {
                out[i] = 0f;
            }
            return;
        }
        for (int i = 0; i < 4; i++) {
            // Indexing modulo the size repeats corners when the polygon is short, so three points
            // write corners 0, 1, 2, 0. Points after the fourth are ignored.
            final PointF point = polygon.get(i % polygon.size());
            out[2 * i] = toX(point);
            out[2 * i + 1] = toY(point);
        }
    }

    /**
     * Writes the four edges of the polygon, corner i to corner i + 1 and the last back to the
     * first, as x0,y0,x1,y1 segments into out (16 floats) for Canvas.drawLines. An empty polygon
     * writes zeros.
     */
    public void polygonToLinePoints(List<PointF> polygon, float[] out) {
        final float[] corners = new float[8];
        polygonToPoints(polygon, corners);
        for (int i = 0; i < 4; i++) {
            // The fourth edge wraps back to corner 0, so the drawn outline is closed.
            final int next = (i + 1) % 4;
            out[4 * i] = corners[2 * i];
            out[4 * i + 1] = corners[2 * i + 1];
            out[4 * i + 2] = corners[2 * next];
            out[4 * i + 3] = corners[2 * next + 1];
        }
    }

    private float toX(PointF point) {
        final float x;
        switch (rotation) {
            case 90:
                // A 90-degree clockwise turn maps (x, y) to (1 - y, x), and the 180 and 270 cases
                // follow the same rule. Example: (0.25, 0.1) at 90 lands 0.9 across and 0.25 down.
                x = 1f - point.y;
                break;
            case 180:
                x = 1f - point.x;
                break;
            case 270:
                x = point.y;
                break;
            default:
                x = point.x;
        }
        // Example: a layout from 100 to 500 with x = 0.5 gives 100 + 0.5 * 400 = 300.
        return left + x * (right - left);
    }

    private float toY(PointF point) {
        final float y;
        switch (rotation) {
            case 90:
                y = point.x;
                break;
            case 180:
                y = 1f - point.y;
                break;
            case 270:
                y = 1f - point.x;
                break;
            default:
                y = point.y;
        }
        return top + y * (bottom - top);
    }
}
