/*
 * An IllegalArgumentException subtype carrying only a message, for requested OCR languages that
 * are not installed.
 */
package io.gallero.sdk.ocr

class LanguageNotInstalledException(msg: String) : IllegalArgumentException(msg)
