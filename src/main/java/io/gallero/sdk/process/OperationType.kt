/*
 * Tags each Operation; ImageProcessor.process switches on it to pick the native step.
 */
package io.gallero.sdk.process

enum class OperationType {
    CROP,
    FILTER,
    TUNE,
    ROTATE,
    RESIZE
}
