/*
 * Shows an animated vector drawable in the fragment's image view and keeps it looping while the
 * view exists. onViewCreated creates the drawable, registers an end callback that starts it again,
 * and starts it. onDestroyView stops it, removes the callback and drops the reference, so a
 * pending restart finds nothing to start.
 */
package ui.account.creation

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import base.Injector
import com.garmin.android.apps.explore.R
import app.binding.HikingVerifyingBinding
import app.ui.support.fragmentViewBinding

class VerificationFragment : Fragment(R.layout.account_creation_verification_fragment) {

    /**
     * Set only between onViewCreated and onDestroyView; null otherwise, and also null if the
     * drawable resource could not be created.
     */
    private var animatedDrawable: AnimatedVectorDrawableCompat? = null
    private val views by fragmentViewBinding(HikingVerifyingBinding::bind)

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping and clearing callbacks before nulling keeps the end callback from restarting an
        // animation whose view is gone.
        animatedDrawable?.stop()
        animatedDrawable?.clearAnimationCallbacks()
        animatedDrawable = null
    }

    @Suppress("MagicNumber")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Injector.inject(fragment = this)
        // If create returns null, the image view is given a null drawable and nothing is started.
        animatedDrawable = AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.hiking_man)
            ?.apply {
                // Restart the animation once it ends so it keeps looping
                registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable) {
                        // Restarting on the view's next animation frame, not inside the end
                        // callback itself, avoids starting the drawable while it is still
                        // finishing; the call reads the field, so it does nothing after
                        // onDestroyView.
                        views.hikingManImageView?.postOnAnimation { animatedDrawable?.start() }
                    }
                })
            }.also {
                views.hikingManImageView.setImageDrawable(it)
                it?.start()
            }
    }

    companion object {
        fun newInstance(): VerificationFragment {
            return VerificationFragment()
        }
    }
}
