package ui.animation;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.Gravity;

/**
 * An extension of {@link android.graphics.drawable.LayerDrawable} that
 * crossfades through its child drawables in turn.
 * <p/>
 * Calling CrossfadeDrawable.startFade() will initiate the cross-fade over time
 * between consecutive drawables. The alpha values of the child drawables will be
 * modified over time: the current one decrementing from 255 (full opaque) to 0, while
 * the next one incrementing from 0 to 255. The {@link #startFade(int)} method
 * allows designer to set the duration during which the fade should take place.
 */
public class CrossfadeDrawable extends LayerDrawable {

    public Drawable drawables[];

    public long startTime;
    public long duration;
    public long defaultDuration;

    public int startAlpha;
    public int endAlpha;
    public int currentAlpha = 0;

    // frame animation state
    public int phase;
    public int currentIndex;
    /**
     * When set, this is indexed by currentIndex, so it needs one entry per layer.
     */
    public int frameDurations[];

    public interface FrameListener {
        void onFrameChanged(int frame);
    }

    public FrameListener listener;

    /**
     * Create a drawable from an array of existing drawables.
     *
     * @param drawables an ordered list of layers to crossfade between
     * @param defaultDuration in milliseconds, how long each layer is shown before fading
     */
    public CrossfadeDrawable(Drawable[] drawables, int defaultDuration) {
        super(drawables);
        this.drawables = drawables;
        this.defaultDuration = defaultDuration;
        centerBitmaps();
    }

    /**
     * Modify all {@link BitmapDrawable}s in the layers to be centered.
     */
    public final void centerBitmaps() {
        for (Drawable d : drawables) {
            if (d instanceof BitmapDrawable) {
                ((BitmapDrawable) d).setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Begin fading between two drawables.
     *
     * @param duration In milliseconds, how long the transition should take
     */
    public void startFade(int duration) {
        // Phase 1 means the first layer is held for its hold time before the first fade starts.
        startAlpha = 0;
        endAlpha = 255;
        this.duration = duration;
        startTime = SystemClock.uptimeMillis();
        phase = 1;
        currentIndex = 0;
        if (null != listener) {
            listener.onFrameChanged(0);
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        boolean done = true;

        switch (phase) {
            case 1 :

                // The hold time is defaultDuration unless per-frame durations are set.
                long d = defaultDuration;
                if (frameDurations != null) {
                    d = frameDurations[currentIndex];
                }
                if ((SystemClock.uptimeMillis() - startTime) >= d) {
                    // Resetting startTime makes the fade's progress start from 0.
                    startTime = SystemClock.uptimeMillis();
                    phase = 2;
                    done = false;
                }
                break;
            case 0 :
                phase = 2;
                done = false;
                break;
            default :
                break;
        }

        if (startTime >= 0) {
            // Example: duration 500 ms with 250 ms elapsed gives t = 0.5 and alpha 127. A duration
            // of 0 makes t infinite, which is clamped to 1, so the fade finishes at once.
            float t = (float) (SystemClock.uptimeMillis() - startTime) / duration;
            done = t >= 1f;
            t = Math.min(t, 1f);
            currentAlpha = (int) ((float) startAlpha + ((float) endAlpha - (float) startAlpha) * t);
        }

        if (this.phase == 2) {
            int length = drawables.length;
            int currentLayer = currentIndex;
            // Wraps to layer 0 after the last layer, so the layers cycle indefinitely.
            int nextLayer = currentIndex + 1 < length ? currentIndex + 1 : 0;
            Drawable cur = getDrawable(currentLayer);
            Drawable next = getDrawable(nextLayer);
            cur.setAlpha(255 - currentAlpha);
            cur.draw(canvas);
            // Alpha is reset to 255 after each draw so that later draws of the same layer are
            // fully opaque.
            cur.setAlpha(255);
            if (currentAlpha > 0) {
                next.setAlpha(currentAlpha);
                next.draw(canvas);
                next.setAlpha(255);
            }
            // When the fade completes, the next layer becomes current, the listener is notified,
            // and the hold phase restarts with a fresh start time.
            if (done) {
                currentIndex = nextLayer;
                if (listener != null) {
                    listener.onFrameChanged(currentIndex);
                }
                startTime = SystemClock.uptimeMillis();

                phase = 1;
            }
        } else {
            getDrawable(currentIndex).draw(canvas);
        }
        // Invalidating on every draw, even while holding, keeps the animation running
        // continuously.
        invalidateSelf();
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

}
