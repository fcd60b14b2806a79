/*
 * Generic over the value type T and error type E carried by FrameHandlerResult.
 */
package io.gallero.sdk.camera

/**
 * Receives the results of a frame handler. Returning true tells the handler the frame was used.
 */
interface BaseResultHandler<T, E> {
    fun handle(result: FrameHandlerResult<T, E>): Boolean
}
