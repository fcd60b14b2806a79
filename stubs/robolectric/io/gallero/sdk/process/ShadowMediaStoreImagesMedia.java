// Stands in for Robolectric's own MediaStore.Images.Media shadow, which with real graphics answers every
// getBitmap with a blank 100x100 bitmap. This one decodes the image behind the Uri, as Android does,
// so PageProcessor and the OCR code read the stored page images under Robolectric.
package io.gallero.sdk.process;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaStore.Images.Media.class)
public class ShadowMediaStoreImagesMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        try (InputStream input = cr.openInputStream(url)) {
            return BitmapFactory.decodeStream(input);
        }
    }
}
