/*
 * A value object pairing a local path with its asset path; equality and hashing both use the two
 * fields.
 */
package net.syvodor.snap.entity;

/**
 * A file the SDK needs on the device: where it lives locally and the asset path it is copied from.
 */
public class Blob {
    private final String localPath;
    private final String remotePath;

    public Blob(String localPath, String remotePath) {
        this.localPath = localPath;
        this.remotePath = remotePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Blob)) {
            return false;
        }
        Blob blob = (Blob) o;
        // Through instanceof, a subclass instance can equal a Blob; a null path in this object
        // throws NullPointerException here, as it does in hashCode.
        return localPath.equals(blob.localPath) && remotePath.equals(blob.remotePath);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal blobs always hash alike.
        return 31 * localPath.hashCode() + remotePath.hashCode();
    }
}
