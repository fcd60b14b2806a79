package net.syvodor.snap.config;

/**
 * Scanner configuration. A new instance holds the defaults, which apply when no licensed
 * ScannerConfigSource supplies one.
 */
public class ScannerConfig {
}
