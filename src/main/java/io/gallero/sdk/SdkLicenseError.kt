package io.gallero.sdk

/**
 * The error a frame handler reports in FrameHandlerResult.Failure when the licence check for its
 * feature fails.
 */
class SdkLicenseError
