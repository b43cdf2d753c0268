/*
 * Shows a looping animated hiking figure: onCreate inflates the binding, loads the animated vector
 * and restarts it from its end callback so it keeps playing.
 */
package ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import app.binding.HikingManActivityBinding
import com.garmin.android.apps.explore.R
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

class HikingManActivity : AppCompatActivity() {
    /**
     * Set in onCreate; hikingManImageView reads through it, so that property must not be used
     * before onCreate runs.
     */
    private lateinit var binding: HikingManActivityBinding

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding =
            HikingManActivityBinding.inflate(layoutInflater).also {
                setContentView(it.root)
            }

        // create can return null; the safe calls then skip the callback and start, and the image
        // view is given null.
        val animDrawable = AnimatedVectorDrawableCompat.create(this@HikingManActivity, R.drawable.hiking_man)
        animDrawable?.registerAnimationCallback(
            object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(d: Drawable) {
                    // The restart is posted to the view's message queue instead of being called
                    // directly inside the end callback.
                    hikingManImageView.post {
                        animDrawable.start()
                    }
                }
            },
        )
        hikingManImageView.setImageDrawable(animDrawable)

        animDrawable?.start()
    }

    /**
     * Reads the nested image view from the binding's verificationFragment layout on each access.
     */
    private val hikingManImageView: AppCompatImageView
        get() = binding.verificationFragment.hikingManImageView
}
