/*
 * Wraps the WhatsNewPagerAdapter constructor so that adapters are created through an instance
 * method.
 */
package whatsnew

import androidx.fragment.app.Fragment
import ui.whatsnew.WhatsNewItem

class WhatsNewPagerAdapterFactory {
    fun create(parentFragment: Fragment, featureItems: List<WhatsNewItem>): WhatsNewPagerAdapter
            = WhatsNewPagerAdapter(parentFragment, featureItems)
}
