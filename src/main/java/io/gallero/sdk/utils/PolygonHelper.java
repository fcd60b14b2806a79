/*
 * Geometry helpers for the relative four-point polygons used by crops: a full-image polygon,
 * flattening for the natives, rotation by quarter turns, and an on-screen aspect ratio built on
 * that rotation. None of these methods changes the list or points passed in; each returns new
 * objects.
 */
package io.gallero.sdk.utils;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Polygons here are relative (0..1) to their image, four points in the order top-left, top-right,
 * bottom-right, bottom-left.
 */
public class PolygonHelper {

    public static List<PointF> getFullPolygon() {
        // Returns a new mutable list of new points on every call, so callers may edit it freely.
        return new ArrayList<PointF>(Arrays.asList(new PointF(0f, 0f), new PointF(1f, 0f), new PointF(1f, 1f), new PointF(0f, 1f)));
    }

    /**
     * The points as x, y pairs, the form the natives take.
     */
    public static float[] toArray(final List<PointF> polygon) {
        // The full polygon gives {0, 0, 1, 0, 1, 1, 0, 1}; an empty list gives an empty array.
        final float[] points = new float[polygon.size() * 2];
        for (int i = 0; i < polygon.size(); i++) {
            points[i * 2] = polygon.get(i).x;
            points[i * 2 + 1] = polygon.get(i).y;
        }
        return points;
    }

    /**
     * Gives the polygon in the image turned clockwise by degrees (a multiple of 90), the way
     * ImageProcessor rotates: (x, y) becomes (1 - y, x) per quarter turn, and the points are
     * reordered so the first is again the top-left one.
     */
    public static List<PointF> rotatePolygon(final List<PointF> polygon, final int degrees) {
        // Normalizes to 0..3 turns using integer division: -90 gives 3, 450 gives 1, and 45 gives
        // 0, which leaves the points unchanged.
        final int quarterTurns = ((degrees / 90) % 4 + 4) % 4;
        final List<PointF> rotated = new ArrayList<PointF>(polygon.size());
        for (final PointF point : polygon) {
            float x = point.x;
            float y = point.y;
            // Example: after one turn, the old bottom-left (0, 1) becomes (0, 0), the new
            // top-left.
            for (int i = 0; i < quarterTurns; i++) {
                final float turnedX = 1f - y;
                y = x;
                x = turnedX;
            }
            rotated.add(new PointF(x, y));
        }
        final List<PointF> result = new ArrayList<PointF>(rotated.size());
        for (int i = 0; i < rotated.size(); i++) {
            // Shifts the list right by quarterTurns, so after one turn result[0] is rotated[3],
            // the point that came from the bottom-left. An empty polygon skips this loop, so the
            // modulo by size never runs.
            result.add(rotated.get(((i - quarterTurns) % rotated.size() + rotated.size()) % rotated.size()));
        }
        return result;
    }

    /**
     * Width to height of the polygon as seen on screen: the frame is turned by frameOrientation,
     * the sides are measured in pixels, and opposite sides are averaged. 0 for fewer than four
     * points.
     */
    public static double approximatePolygonAspectRatio(final List<PointF> polygon, final int frameWidth,
                                                       final int frameHeight, final int frameOrientation) {
        // Points after the fourth are ignored.
        if (polygon == null || polygon.size() < 4) {
            return 0.0;
        }
        final List<PointF> turned = rotatePolygon(polygon, frameOrientation);
        // A quarter turn swaps the frame's sides: a 640×480 frame at 90 degrees is measured as 480
        // wide and 640 high.
        final boolean upright = frameOrientation % 180 == 0;
        final int width = upright ? frameWidth : frameHeight;
        final int height = upright ? frameHeight : frameWidth;
        final double top = distance(turned.get(0), turned.get(1), width, height);
        final double bottom = distance(turned.get(3), turned.get(2), width, height);
        final double left = distance(turned.get(0), turned.get(3), width, height);
        final double right = distance(turned.get(1), turned.get(2), width, height);
        final double sideHeight = (left + right) / 2;
        // The full polygon on that frame has top and bottom of 480 and sides of 640, giving 0.75;
        // at 0 degrees it gives 640 / 480, about 1.33. Collapsed sides give 0 instead of a
        // division by zero.
        return sideHeight == 0 ? 0.0 : ((top + bottom) / 2) / sideHeight;
    }

    private static double distance(final PointF a, final PointF b, final int width, final int height) {
        return Math.hypot((a.x - b.x) * width, (a.y - b.y) * height);
    }
}
