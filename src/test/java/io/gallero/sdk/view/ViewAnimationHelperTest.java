/*
 * Checks three ViewAnimationHelper services on a plain View. It saves and restores translation,
 * rotation and alpha. It computes the scale that fits a rotated rectangle into the view's padded
 * content area. Its listener switches the view to a hardware layer while an animation runs and
 * back afterwards.
 */
package io.gallero.sdk.view;

import static org.junit.Assert.assertEquals;

import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewAnimationHelperTest {

    @Test
    public void savesRestoresFitsAndRestoresTheLayerAfterEveryAnimation() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setTranslationX(12f);
        view.setRotation(90f);
        view.setAlpha(0.5f);
        // Saves the view's state, then changes each property, so that restoreViewState has
        // something to put back.
        ViewAnimationHelper.INSTANCE.saveViewState(view);
        view.setTranslationX(0f);
        view.setRotation(0f);
        view.setAlpha(1f);
        ViewAnimationHelper.INSTANCE.restoreViewState(view);
        assertEquals(12f, view.getTranslationX(), 0f);
        assertEquals(90f, view.getRotation(), 0f);
        assertEquals(0.5f, view.getAlpha(), 0f);

        // a 400x200 image turned by 90 degrees fits a 300x300 (content) view at 0.75
        view.setPadding(10, 10, 10, 10);
        view.layout(0, 0, 320, 320);
        // Turned by 90 degrees, the 400x200 image takes up 200x400. The content area is 320 - 2 *
        // 10 = 300 on each side, so the scale is min(300/200, 300/400) = 0.75.
        assertEquals(0.75f, ViewAnimationHelper.computeFitScale(view, 90f, new RectF(0f, 0f, 400f, 200f)), 0.001f);

        // the layer goes back to what it was after each run of the animation, not only the first
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addListener(new ViewAnimationHelper.LayerTypeAnimatorListener(view));
        // Two runs of the same animator show that the listener restores the layer after every run,
        // not only the first.
        for (int run = 0; run < 2; run++) {
            animator.start();
            assertEquals(View.LAYER_TYPE_HARDWARE, view.getLayerType());
            animator.end();
            assertEquals(View.LAYER_TYPE_NONE, view.getLayerType());
        }
    }
}
