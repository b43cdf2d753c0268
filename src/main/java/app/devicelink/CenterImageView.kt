/*
 * A settings row that shows one centered image and redraws it each time the settings view model
 * publishes new view attributes. The secondary constructor first runs the primary one, which
 * inflates the layout and caches the image view. It then subscribes an observer tied to the
 * fragment's view lifecycle, so every emission refreshes the row state and then sets the icon from
 * the transform's primary info.
 */
package app.devicelink

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.transforms.base.Transform
import com.garmin.welnonix.app.util.setRtsIcon
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import settings2.SettingsRowLayout
import app.resources.LayoutIds
import app.resources.ViewIds

/**
 * Building through this constructor alone gives an inflated row with no observer, so the image is
 * never set.
 */
class CenterImageView(context: Context) : SettingsRowLayout(context) {
    private val centerImageView: AppCompatImageView

    init {
        View.inflate(context, LayoutIds.center_image_layout, this)
        centerImageView = findViewById(ViewIds.center_image_view)
    }

    constructor(
        fragment: Fragment,
        transform: Transform,
        settingsViewModel: SettingsViewModel,
        viewAttrs: Map<String, Any>
    ) : this(fragment.requireContext()) {

        // The emitted map is ignored; each update reads the viewAttrs captured at construction
        // time.
        val observer = Observer<Map<String, Any>> {

            updateViewState(settingsViewModel, viewAttrs)

            centerImageView.setRtsIcon(
                transform.getPrimaryInfo(settingsViewModel, viewAttrs),
                WelnoNixInitializer.scope, 8
            )
        }

        // Binding to viewLifecycleOwner stops updates once the fragment's view is destroyed, so
        // the observer does not touch a detached row.
        settingsViewModel.viewAttributes.observe(fragment.viewLifecycleOwner, observer)
    }
}
