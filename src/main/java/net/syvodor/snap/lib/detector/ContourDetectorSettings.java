/*
 * Holds one setting, the detector type, read back through getType(). Builder starts at EDGE_BASED,
 * and useType() returns the builder so calls chain before build().
 */
package net.syvodor.snap.lib.detector;

/**
 * Built only through Builder; the type defaults to EDGE_BASED.
 */
public class ContourDetectorSettings {
    private final ContourDetector.Type type;

    private ContourDetectorSettings(final Builder builder) {
        this.type = builder.type;
    }

    public ContourDetector.Type getType() {
        return type;
    }

    public static class Builder {
        private ContourDetector.Type type = ContourDetector.Type.EDGE_BASED;

        /**
         * Stores the value as given, null included; the last call before build() wins.
         */
        public Builder useType(final ContourDetector.Type type) {
            this.type = type;
            return this;
        }

        public ContourDetectorSettings build() {
            return new ContourDetectorSettings(this);
        }
    }
}
