/*
 * Plain mutable holder for a produced document's id, file name and OCR state. Every field starts
 * null and no setter checks its argument.
 */
package net.syvodor.snap.entity;

/**
 * A produced document (PDF): its id names its folder, its name is the file name.
 */
public class Document {
    private String id;
    private String name;
    /**
     * Null until set. Otherwise PENDING or DONE.
     */
    private OcrStatus ocrStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OcrStatus getOcrStatus() {
        return ocrStatus;
    }

    public void setOcrStatus(OcrStatus ocrStatus) {
        this.ocrStatus = ocrStatus;
    }
}
