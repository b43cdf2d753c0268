/*
 * Feeds a ViewPager2 one WhatsNewItemFragment per feature item, so the page count and each page's
 * item come from the same list.
 */
package whatsnew

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import ui.whatsnew.WhatsNewItem
import ui.whatsnew.WhatsNewItemFragment

class WhatsNewPagerAdapter(
    parentFragment: Fragment,
    private val featureItems: List<WhatsNewItem>
) : FragmentStateAdapter(parentFragment) {

    override fun getItemCount() = featureItems.size

    override fun createFragment(position: Int) = WhatsNewItemFragment.newInstance(featureItems[position])
}
