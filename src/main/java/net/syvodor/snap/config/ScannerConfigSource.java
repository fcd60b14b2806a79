/*
 * A single getter; a new ScannerConfig already carries the defaults.
 */
package net.syvodor.snap.config;

/**
 * Where a ScannerConfig is read from. InjectionModule reads it only under an active licence.
 */
public interface ScannerConfigSource {
    ScannerConfig getScannerConfig();
}
