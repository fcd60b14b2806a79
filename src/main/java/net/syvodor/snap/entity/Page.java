/*
 * Mutable model of one page: an id, a recorded width and height per image variant, rotation,
 * output page size, filter, crop polygon and a processed flag. Nothing here touches image data;
 * the sizes and ImageType file names only describe it. Defaults are no rotation, filter NONE, an
 * empty polygon, unprocessed and a null page size.
 */
package net.syvodor.snap.entity;

import android.graphics.Point;
import android.graphics.PointF;

import io.gallero.sdk.process.ImageFilterType;
import io.gallero.sdk.process.PDFPageSize;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A page whose images PageFactory writes into its folder (see PageStoreStrategy). The polygon is
 * relative (0..1); an empty polygon means the whole image. processed tells whether the OPTIMIZED
 * image is already cropped and filtered.
 */
public class Page {

    private final String id;
    /**
     * EnumMap holds one size per ImageType, so a second setImageSize for the same type replaces
     * the first.
     */
    private final Map<ImageType, Point> imageSizes = new EnumMap<ImageType, Point>(ImageType.class);
    private RotationType rotationType = RotationType.ROTATION_0;
    private PDFPageSize pageSize;
    private ImageFilterType imageFilterType = ImageFilterType.NONE;
    private List<PointF> polygon = new ArrayList<PointF>();
    private boolean processed;

    public Page() {
        // A random UUID gives a new page a fresh id. The other constructor keeps whatever id it is
        // given, null included.
        this(UUID.randomUUID().toString());
    }

    public Page(final String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setImageSize(final ImageType type, final int width, final int height) {
        // Stored as a Point with x as width and y as height. For example, setImageSize(ORIGINAL,
        // 3000, 4000) makes getImageSize(ORIGINAL).x 3000 and .y 4000.
        imageSizes.put(type, new Point(width, height));
    }

    /** Width and height as x and y, or null when not set. */
    public Point getImageSize(final ImageType type) {
        return imageSizes.get(type);
    }

    public RotationType getRotationType() {
        return rotationType;
    }

    public void setRotationType(final RotationType rotationType) {
        this.rotationType = rotationType;
    }

    public PDFPageSize getPageSize() {
        return pageSize;
    }

    public void setPageSize(final PDFPageSize pageSize) {
        this.pageSize = pageSize;
    }

    public ImageFilterType getImageFilterType() {
        return imageFilterType;
    }

    public void setImageFilterType(final ImageFilterType imageFilterType) {
        this.imageFilterType = imageFilterType;
    }

    public List<PointF> getPolygon() {
        // Returns the live list, not a copy, so a caller's edits change this page's polygon.
        return polygon;
    }

    public void setPolygon(final List<PointF> polygon) {
        // Keeps the caller's reference. A null is accepted and would then come back from
        // getPolygon.
        this.polygon = polygon;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(final boolean processed) {
        this.processed = processed;
    }

    public enum ImageType {
        ORIGINAL("original.jpg"),
        PREVIEW("preview.jpg"),
        OPTIMIZED("optimized.jpg"),
        OPTIMIZED_PREVIEW("optimized_preview.jpg");

        private final String fileName;

        ImageType(final String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }
    }
}
