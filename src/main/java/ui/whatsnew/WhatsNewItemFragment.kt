/*
 * Shows one what's-new slide. newInstance stores the item in the arguments bundle, and
 * onViewCreated reads it back to fill the image, title and text views.
 */
package ui.whatsnew

import android.os.Bundle
import android.view.View
import app.binding.WhatsNewBinding2 as WhatsNewPageLayoutBinding
import app.ui.support.fragmentViewBinding
import base.BaseFragment
import com.garmin.android.apps.explore.R

class WhatsNewItemFragment : BaseFragment(R.layout.whats_new_page_layout) {

    private val views by fragmentViewBinding(WhatsNewPageLayoutBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments or no stored item, the views keep their layout defaults.
        arguments?.let {
            val feature = it.getParcelable<WhatsNewItem>(KEY_ITEM)
            feature?.let {
                views.run {
                    whatsNewImage.setImageResource(feature.imageResId)
                    whatsNewTitle.text = feature.title
                    whatsNewText.text = feature.description
                }
            }
        }
    }

    companion object {
        private const val KEY_ITEM = "KEY_ITEM"

        /**
         * Create instances through this method. When the system recreates a fragment, it restores
         * the arguments bundle but no other fields.
         */
        fun newInstance(featureItem: WhatsNewItem): WhatsNewItemFragment {
            return WhatsNewItemFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_ITEM, featureItem)
                }
            }
        }
    }
}
