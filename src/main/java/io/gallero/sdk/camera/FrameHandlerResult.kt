/*
 * Sealed, so a when expression over a result covers Success and Failure without an else branch.
 */
package io.gallero.sdk.camera

/**
 * What a frame handler publishes for one frame: a value, or an error such as a failed licence check.
 */
sealed class FrameHandlerResult<out T, out E> {

    /**
     * Takes a nullable value, so handlers can publish "nothing recognized"; readers of a handler
     * whose value is never null get it as non-null.
     */
    class Success<out T, out E>(value: T?) : FrameHandlerResult<T, E>() {
        @Suppress("UNCHECKED_CAST")
        val value: T = value as T
    }

    class Failure<out T, out E>(val error: E) : FrameHandlerResult<T, E>()
}
