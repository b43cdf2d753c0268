/*
 * Feeds a ViewPager2 a fixed number of tutorial slides. It creates each slide fragment when needed
 * from its page position.
 */
package app.courseedit

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import ui.lineedit.CourseTutorialSlideFragment

class CourseTutorialSlidesAdapter(
    private val parentFragment: Fragment,
    private val numOfSlides: Int
) : FragmentStateAdapter(parentFragment) {

    /**
     * The count is fixed at construction, so positions 0 to numOfSlides - 1 reach newInstance.
     */
    override fun getItemCount(): Int = numOfSlides

    override fun createFragment(position: Int): CourseTutorialSlideFragment {
        return CourseTutorialSlideFragment.newInstance(position)
    }
}
