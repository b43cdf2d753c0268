/*
 * Shows a full-screen dialog that plays an animated vector drawable over and over. Each time the
 * animation ends, a callback posts a restart on the image view, so the loop runs until the dialog
 * goes away. The dialog can't be cancelled, so the code that shows it must also dismiss it.
 */
package dialogs

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.binding.LoadingScreenBinding
import com.garmin.android.apps.explore.R

/**
 * Full screen, not cancelable dialog that plays the hiking man animation in a loop while a long
 * account operation (such as signing out) runs behind it.
 */
class HikingManLoadingDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back and touches outside don't close the dialog.
        isCancelable = false
        val binding = LoadingScreenBinding.inflate(layoutInflater, null, false)
        // create can return null, which is why the calls on animation are null-safe; the dialog
        // then shows no image.
        val animation = AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.hiking_man)
        animation?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable) {
                // The restart is posted on the view rather than started directly inside the end
                // callback.
                binding.animationView.post { animation.start() }
            }
        })
        binding.animationView.setImageDrawable(animation)
        animation?.start()
        return Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            setContentView(binding.root)
        }
    }

    companion object {
        fun newInstance() = HikingManLoadingDialogFragment()
    }
}
