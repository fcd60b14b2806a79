/*
 * Bundles a detection result with its polygon, as integer and floating-point points.
 */
package io.gallero.multipleobjectsscanner.model

import android.graphics.Point
import android.graphics.PointF

import net.syvodor.snap.lib.detector.DetectionResult

class Polygon(val detectionResult: DetectionResult, val polygon: List<Point>, val polygonF: List<PointF>)
