/*
 * Serves one SearchResultFragment page per TabType, in the enum's declaration order, so the page
 * count always equals the enum's size.
 */
package app.norsalio

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import ui.norsalio.SearchResultFragment
import ui.norsalio.TabType

internal class NorsaLioPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int = TabType.values().size
    override fun createFragment(position: Int): Fragment =
        TabType.values().getOrNull(position)?.let { SearchResultFragment.create(it) }
            ?: throw Throwable("Invalid tab position: $position")
}
