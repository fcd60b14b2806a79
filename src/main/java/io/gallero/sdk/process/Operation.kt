package io.gallero.sdk.process

import android.os.Parcelable

import java.io.Serializable

/**
 * One step for ImageProcessor.process, which applies a list of them in order.
 */
abstract class Operation(val type: OperationType) : Parcelable, Serializable
