/*
 * Gives the auth fragments a shared toolbar and an optional background slide with a blur overlay.
 * onAttach takes the host activity as the listener, so the activity must implement
 * MobileAuthFragmentListener or the cast throws. onViewCreated sets the toolbar title and back
 * action, then, only if the subclass uses a background image, picks a slide from the listener and
 * shows the matching image from the config. Subclasses supply the title, the two flags and the
 * back handling.
 */
package com.garmin.android.library.mobileauth.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment

import com.garmin.android.apps.explore.R.color as ColorIds
import com.garmin.android.apps.explore.R.drawable as DrawableIds
import app.resources.ViewIds

import app.auth.MobileAuthFragmentListener

import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.MobileAuthUtil

import org.slf4j.Logger

/**
 * Base class for MobileAuth Fragments that support using background image slides,
 * and optional blur overlay.
 */
abstract class MobileAuthBgBlurCapableFrag : Fragment() {
    protected lateinit var listener: MobileAuthFragmentListener

    protected abstract val title: CharSequence
    protected abstract fun usesBackgroundImage(): Boolean
    protected abstract fun usesBlurOverlay(): Boolean
    protected abstract fun onBackNavigated()

    private val logger: Logger by lazy {
        MobileAuthUtil.getNamedLogger("BgBlurCapableFrag")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Assigned before any subclass onAttach body runs past its super call, so subclasses can
        // use listener there.
        listener = activity as MobileAuthFragmentListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<Toolbar>(ViewIds.toolbar)!!
        toolbar.findViewById<TextView>(ViewIds.toolbarTitle)!!.text = title
        // tint the icon drawable, then set the icon by its resource id
        val navigationIconResId = DrawableIds.navigationIcon
        val navigationIcon = ContextCompat.getDrawable(toolbar.context, navigationIconResId)!!
        DrawableCompat.setTint(
            navigationIcon,
            ContextCompat.getColor(toolbar.context, ColorIds.navigationIconTint)
        )
        toolbar.setNavigationIcon(navigationIconResId)
        toolbar.setNavigationOnClickListener { onBackNavigated() }

        // Fragments without a background image stop here, leaving the image and overlay views
        // untouched.
        if (!usesBackgroundImage()) return

        val config = AuthenticationHelper.getMobileAuthConfig()
        if (config.backgroundImageResIds.length() <= 0) {
            logger.warn("useBackgroundImage is TRUE, but app's mobile_auth_config.xml does not define 'ssoBackgroundImageResIds'.")
            return
        }

        // ChinaPrivacyConsentFrag always shows the first slide; any other fragment asks the
        // listener, where -1 means no slide is shown.
        val slideIndex = if (this is ChinaPrivacyConsentFrag) {
            0
        } else {
            listener.getSlideCount()
        }

        if (slideIndex == -1) return

        val backgroundImage = view.findViewById<ImageView>(ViewIds.backgroundImage)!!
        backgroundImage.visibility = View.VISIBLE
        // Falls back to resource id 0 when the config has no resource at slideIndex.
        val imageResId = config.backgroundImageResIds.getResourceId(slideIndex, 0)
        backgroundImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), imageResId))

        // The overlay gets the config's background color and is shown only together with a
        // background image.
        if (usesBlurOverlay()) {
            with(view.findViewById<View>(ViewIds.blurOverlay)!!) {
                setBackgroundColor(config.backgroundColor)
                visibility = View.VISIBLE
            }
        }
    }
}
