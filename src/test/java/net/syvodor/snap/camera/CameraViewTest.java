/*
 * Robolectric tests of CameraView, CameraHost and GalleroCameraView on a shadowed
 * android.hardware.Camera. The JpegCamera shadow makes a shot stop the preview and deliver real
 * JPEG bytes, and it keeps the display orientation apart from the sensor's. Before each test, a
 * back camera with sensor orientation 90 is registered and its supported sizes and modes are fixed
 * in onCameraOpen. The view is then placed in an activity, resumed, and given a 320x470 surface so
 * its preview starts. The tests check parameter choice, frame delivery through PreviewBuffer,
 * picture callbacks, frame dropping, focus throttling, size and orientation locks, and a view
 * without a key.
 */
package net.syvodor.snap.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.commonsware.cwac.camera.PictureTransaction;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraViewTest.JpegCamera.class)
public class CameraViewTest {

    /**
     * Robolectric's camera hands out an empty picture, keeps previewing through a shot and writes
     * the display orientation over the sensor's; this one acts as a device does.
     */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static because Robolectric creates the shadow itself; openCamera fills it before the
         * camera opens, and every shadow instance reads the same bytes.
         */
        static byte[] jpeg;
        /**
         * Held per shadow, so the sensor orientation in CameraInfo stays 90 whatever display
         * orientation the view sets.
         */
        private int displayOrientation;

        @Implementation
        protected void setDisplayOrientation(int degrees) {
            displayOrientation = degrees;
        }

        @Override
        public int getDisplayOrientation() {
            return displayOrientation;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
            // like a device, the camera stops its preview for the shot
            stopPreview();
            // The shutter and raw callbacks are never called; only the JPEG callback gets the
            // bytes, with a null camera.
            jpegCallback.onPictureTaken(jpeg, null);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private Camera camera;
    private CameraView view;
    private CameraHost host;
    private int autofocusCompletions;

    @Before
    public void openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A sensor mounted at 90 degrees: the tests expect this back as the display orientation
        // and as each frame's orientation.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Any valid JPEG will do; the tests only compare bytes. A 40x30 image keeps it small.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        JpegCamera.jpeg = out.toByteArray();

        view = new CameraView(app) {
            @Override
            public void onCameraOpen(Camera opened) {
                // Parameters are set in the platform's key-value form, so getSupportedPictureSizes
                // and the other getters return these lists. They must be set before
                // super.onCameraOpen, which picks sizes and modes from them.
                Camera.Parameters p = opened.getParameters();
                p.set("picture-size-values", "4000x3000,1920x1080");
                p.set("preview-size-values", "1920x1080,1440x1080,640x480");
                p.set("focus-mode-values", "auto,continuous-picture");
                p.set("flash-mode-values", "off,torch");
                p.set("scene-mode-values", "auto,text");
                p.set("max-num-focus-areas", "1");
                // The opened camera is kept so tests can read its parameters and drive its shadow.
                camera = opened;
                super.onCameraOpen(opened);
            }
        };
        host = new CameraHost(app);
        view.setCameraHost(host);
        view.setAutofocusCallback(() -> autofocusCompletions++);
        // Placing the view in a set-up activity gives it a window and layout, as on a device.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        view.onResume();
        // Child 0 is the preview SurfaceView; reporting its surface as changed to 320x470 is what
        // lets the preview start.
        shadowOf((SurfaceView) view.getChildAt(0)).getFakeSurfaceHolder().emitSurfaceChanged(ImageFormat.NV21, 320, 470);
    }

    @Test
    public void previewFramesReachHandlersAndJpegReachesPictureCallbacks() throws Exception {
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Parameters p = camera.getParameters();
        // the largest preview size with the aspect ratio of the largest picture (4:3)
        assertEquals(1440, p.getPreviewSize().width);
        assertEquals(ImageFormat.NV21, p.getPreviewFormat());
        assertEquals(4000, p.getPictureSize().width);
        assertEquals(100, p.getJpegQuality());
        assertEquals("text", p.getSceneMode());
        assertEquals(90, shadowOf(camera).getDisplayOrientation());

        final BlockingQueue<PreviewBuffer.FrameHandler.Frame> frames = new ArrayBlockingQueue<>(4);
        // add returns true and the && false makes the handler record each frame and always return
        // false.
        view.getPreviewBuffer().addFrameHandler(frame -> frames.add(frame) && false);
        // A second of looper time lets the preview start's posted work run, after which a callback
        // buffer has been added to the camera.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        byte[] buffer = shadowOf(camera).getAddedCallbackBuffers().get(0);
        // One NV21 frame of the chosen preview size: 1440 * 1080 * 3 / 2 = 2332800 bytes.
        assertEquals(1440 * 1080 * 3 / 2, buffer.length);
        shadowOf(camera).invokePreviewCallback(buffer);
        // Polled with a timeout because the handler need not run before invokePreviewCallback
        // returns.
        PreviewBuffer.FrameHandler.Frame frame = frames.poll(5, TimeUnit.SECONDS);
        // assertSame shows that the camera's buffer is handed on, not copied.
        assertSame(buffer, frame.frame);
        assertEquals("1440x1080@90", frame.width + "x" + frame.height + "@" + frame.frameOrientation);
        // No finder rect was set on this view, so frames carry none.
        assertNull(frame.finderRect);

        // a one-shot callback removes itself while the picture is handed out; the next one still hears of it
        host.addPictureCallback(new PictureCallback() {
            @Override
            public void onPictureTaken(byte[] image, int orientation) {
                host.removePictureCallback(this);
            }
        });
        final List<Object> pictures = new ArrayList<>();
        host.addPictureCallback((image, orientation) -> {
            pictures.add(image);
            pictures.add(orientation);
        });
        // The shadow calls the JPEG callback inside takePicture, so both picture callbacks have
        // run by the time it returns.
        view.takePicture(new PictureTransaction(host).needByteArray(true).useSingleShotMode(true).flashMode("torch"));
        // Only the second callback adds entries, one for the image and one for the orientation;
        // the first removed itself.
        assertEquals(2, pictures.size());
        assertArrayEquals(JpegCamera.jpeg, (byte[]) pictures.get(0));
        // The picture orientation matches the sensor's 90 degrees.
        assertEquals(90, pictures.get(1));
        // The transaction's flash mode is applied to the camera for the shot.
        assertEquals("torch", camera.getParameters().getFlashMode());
        // single shot: the preview stays stopped until startPreview
        assertFalse(shadowOf(camera).isPreviewing());
        view.startPreview();
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void framesBeyondTwoInProcessingAreDropped() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        final BlockingQueue<byte[]> handled = new ArrayBlockingQueue<>(8);
        view.getPreviewBuffer().addFrameHandler(frame -> {
            try {
                // Each handler call blocks until the test releases it, or for at most 5 s.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the interruption is not lost.
                Thread.currentThread().interrupt();
            }
            // Records the frame, then returns false as the other test's handler does.
            return handled.add(frame.frame) && false;
        });
        // five frames reach a handler that is still busy with the first
        for (int i = 0; i < 5; i++) {
            // If handlers ran on this thread, each call would wait out the latch and all five
            // frames would be handled. The two frames found show that delivery happens elsewhere.
            shadowOf(camera).invokePreviewCallback(new byte[16]);
        }
        release.countDown();
        // two are taken in; the other three are dropped, not queued behind them
        assertNotNull(handled.poll(5, TimeUnit.SECONDS));
        assertNotNull(handled.poll(5, TimeUnit.SECONDS));
        // A third frame would have arrived within a second of release, so an empty poll means the
        // other three were never handed on.
        assertNull(handled.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void focusIsThrottledAndFallsBackToContinuous() {
        // Four seconds in, focus has settled on continuous-picture, one of the two supported
        // modes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("continuous-picture", camera.getParameters().getFocusMode());

        view.autoFocus();
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        Camera.Parameters p = camera.getParameters();
        // An explicit focus switches to the auto mode, which the camera only leaves through the
        // fallback below.
        assertEquals("auto", p.getFocusMode());
        // the default focus area is the centred square
        assertEquals(new Rect(-75, -75, 75, 75), p.getFocusAreas().get(0).rect);
        // Reports a successful focus, which the view passes on to its callback.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertEquals(1, autofocusCompletions);

        // within 3 s of a success another focus is skipped, but its caller still hears back
        view.autoFocus();
        assertEquals(2, autofocusCompletions);
        assertEquals("auto", camera.getParameters().getFocusMode());

        // a focus that never answers falls back to continuous focus after 5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        view.autoFocus();
        // The camera never answers this request, so no completion is counted.
        assertEquals(2, autofocusCompletions);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("continuous-picture", camera.getParameters().getFocusMode());
    }

    @Test
    public void sizesPreviewModeAndOrientationLocks() {
        // Camera.Size is an inner class, so an instance needs the camera as its enclosing object.
        host.setDefaultPreviewSize(camera.new Size(640, 480));
        host.setDefaultPictureSize(camera.new Size(1920, 1080));
        host.setPreviewMode(CameraPreviewMode.FIT_IN);
        view.lockToLandscape(true);
        // Locking to landscape sets display orientation 0, overriding the sensor's 90.
        assertEquals(0, shadowOf(camera).getDisplayOrientation());
        // A new surface change makes the view pick sizes again, now from the host's defaults
        // rather than the largest sizes.
        shadowOf((SurfaceView) view.getChildAt(0)).getFakeSurfaceHolder().emitSurfaceChanged(ImageFormat.NV21, 320, 470);
        assertEquals(640, camera.getParameters().getPreviewSize().width);
        assertEquals(1920, camera.getParameters().getPictureSize().width);
        // FIT_IN letterboxes the 640x480 preview into the 320x470 view
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(320, view.getChildAt(0).getWidth());
        assertEquals(240, view.getChildAt(0).getHeight());

        view.unlockOrientation();
        // Unlocking returns to the sensor-based orientation of 90.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        host.setShutterSound(false);
        // With the shutter sound off, the host hands the camera no shutter callback.
        assertNull(host.getShutterCallback());
    }

    @Test
    public void withoutKeyGalleroCameraViewStartsNoPreview() {
        // The GalleroCameraView gets no licence key here, unlike CameraView in the other tests.
        GalleroCameraView cameraView = new GalleroCameraView(app);
        final List<String> events = new ArrayList<>();
        cameraView.addCameraStateCallback(new CameraStateCallback() {
            @Override
            public void onResume() {
                events.add("resume");
            }

            @Override
            public void onPause() {
                events.add("pause");
            }
        });
        cameraView.onResume();
        cameraView.startPreview();
        cameraView.onPause();
        // its camera never opened: no preview surface, no parameters; only resume is told
        assertNull(((CameraView) cameraView.getChildAt(0)).getChildAt(0));
        assertTrue(cameraView.getSupportedPreviewSizes().isEmpty());
        assertEquals(List.of("resume"), events);
    }
}
