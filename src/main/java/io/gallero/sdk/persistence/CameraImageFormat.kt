/*
 * Pairs each supported camera image format with its file extension, leading dot included.
 */
package io.gallero.sdk.persistence

enum class CameraImageFormat(val formatExtension: String) {
    JPG(".jpg"),
    PNG(".png")
}
