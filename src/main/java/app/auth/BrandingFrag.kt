package app.auth

import app.resources.ViewIds
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.permissions.ActivityLauncher
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.lib.uicomponents.CyclicTransitionDrawable

/**
 * Displays the branding image in a fullscreen [ImageView].
 * Provides basic support for cycling through multiple images, if
 * the client developer has configured them.
 */
abstract class BrandingFrag : Fragment() {

    private var cycling = false
    private lateinit var imageView: ImageView

    /**
     * The containing activity, which must implement this listener.
     */
    protected lateinit var listener: MobileAuthFragmentListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // If the host does not implement the listener, the cast fails and is rethrown with the
            // activity's name.
            listener = context as MobileAuthFragmentListener
        } catch (cce: ClassCastException) {
            throw ClassCastException(
                "Activity [${requireActivity().localClassName}] must implement MobileAuthFragmentListener.")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Release the drawable and clear the image view.
        val drawable = imageView.drawable
        // Clearing the callback keeps the drawable from holding on to the destroyed view.
        if (drawable != null) {
            drawable.callback = null
        }
        imageView.setImageDrawable(null)
        imageView.background = null
    }

    // Restart the cycling animation.
    override fun onResume() {
        super.onResume()
        // cycling is set to true only where a CyclicTransitionDrawable is installed, so this cast
        // matches it.
        if (cycling) {
            val cdBackground = imageView.drawable as CyclicTransitionDrawable
            cdBackground.startFade(1000)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A long press on this view is handed to AuthenticationHelper.
        view.findViewById<View>(ViewIds.long_press_target)?.setOnLongClickListener { _ ->
            AuthenticationHelper.onCyclicBgFragmentShown(this)
            // Returning true consumes the long press, so no normal click follows it.
            true
        }

        // Configure the image view.
        imageView = view.findViewById(ViewIds.background_image)!!
        val bgResourceIds = AuthenticationHelper.getMobileAuthConfig().backgroundImageResIds
        // There are three cases: no images leaves the view empty, several images cycle, and one
        // image is shown as it is.
        if (bgResourceIds.length() == 0) {
            // No images configured.
            imageView.setImageDrawable(null)
        } else if (bgResourceIds.length() > 1) {
            // Assemble a list of drawables.
            val bgDrawables = arrayOfNulls<Drawable>(bgResourceIds.length())
            for (i in 0 until bgResourceIds.length()) {
                // -1 is returned when the entry is not a resource reference.
                val id = bgResourceIds.getResourceId(i, -1)
                bgDrawables[i] = ActivityLauncher.getDrawable(requireActivity().applicationContext, id)
            }

            // Marks that onResume must restart the fade for this drawable.
            cycling = true
            val cdBackground = CyclicTransitionDrawable(bgDrawables, 3000)
            cdBackground.setListener { index ->
                // Report the slide now being shown.
                listener.showSlide(index)
            }
            imageView.setImageDrawable(cdBackground)
        } else {
            cycling = false
            // A single image has no cycling listener, so slide 0 is reported once here.
            listener.showSlide(0)

            val bgDrawable = ActivityLauncher.getDrawable(requireActivity().applicationContext, bgResourceIds.getResourceId(0, -1))
            imageView.setImageDrawable(bgDrawable)
        }
    }
}
