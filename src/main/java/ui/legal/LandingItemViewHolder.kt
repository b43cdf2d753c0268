/*
 * Groups the view holders for the landing list, one subclass per kind of item, so an adapter can
 * match every case in an exhaustive `when`. Each holder binds its child views in its init block,
 * so its fields can be used once it is built. The item layout must contain every id its holder
 * binds, or construction fails.
 */
package ui.legal

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.garmin.android.apps.explore.R
import com.google.android.material.checkbox.MaterialCheckBox

/**
 * Base class for the view holders of the landing page items.
 */
sealed class LandingItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    class TitleAndMessage(val containerView: View) : LandingItemViewHolder(containerView) {
        @BindView(R.id.title)
        lateinit var title: TextView

        @BindView(R.id.message)
        lateinit var message: TextView

        init {
            ButterKnife.bind(this, containerView)
        }
    }

    class Button(val containerView: View) : LandingItemViewHolder(containerView) {

        @BindView(R.id.button)
        lateinit var button: android.widget.Button

        init {
            ButterKnife.bind(this, containerView)
        }
    }

    /**
     * Holds the EULA link together with a checkbox and the group that wraps the checkbox and its
     * label.
     */
    class Eula(val containerView: View) : LandingItemViewHolder(containerView) {

        @BindView(R.id.link)
        lateinit var link: android.widget.Button

        @BindView(R.id.toggleAndLabel)
        lateinit var toggleAndLabel: ViewGroup

        @BindView(R.id.toggle)
        lateinit var toggle: MaterialCheckBox

        init {
            ButterKnife.bind(this, containerView)
        }
    }

    class PrivacyPolicy(val containerView: View) : LandingItemViewHolder(containerView) {
        @BindView(R.id.link)
        lateinit var link: android.widget.Button

        init {
            ButterKnife.bind(this, containerView)
        }
    }
}
