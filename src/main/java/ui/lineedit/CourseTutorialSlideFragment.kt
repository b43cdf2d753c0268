/*
 * Shows one course tutorial slide, chosen by a number passed through the fragment arguments.
 * newInstance stores the number in a Bundle, and onViewCreated reads it back. It then picks the
 * matching entry from a lazily built list of five slide contents and fills the two text views and
 * the animation view. The last slide's description gets a tinted magnet icon in place of an "@"
 * character.
 */
package ui.lineedit

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.View
import androidx.core.content.ContextCompat
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.OnboardingSlideBinding
import app.courseedit.SlideContent
import app.ui.support.fragmentViewBinding

class CourseTutorialSlideFragment : BaseFragment(R.layout.course_tutorial_slide_fragment) {

    private val views by fragmentViewBinding(OnboardingSlideBinding::bind)

    /**
     * The list is lazy because getString and requireContext need the fragment to be attached,
     * which holds by the time onViewCreated first reads it. A slide's position in this list is its
     * slide number, so the valid numbers are 0 to 4.
     */
    private val slidesContents: List<SlideContent> by lazy {
        listOf(
                SlideContent(
                        getString(R.string.label_creating_a_course),
                        getString(R.string.course_tutorial_create_course_instructions),
                        "animations/creating_a_course.json"
                ),
                SlideContent(
                        getString(R.string.course_tutorial_add_missing_trails_title),
                        getString(R.string.course_tutorial_add_missing_trails_description),
                        "animations/calculated_vs_direct.json"
                ),
                SlideContent(
                        getString(R.string.label_moving_a_course),
                        getString(R.string.course_tutorial_moving_course_instructions),
                        "animations/moving_a_course.json"
                ),
                SlideContent(
                        getString(R.string.label_deleting_a_point),
                        getString(R.string.label_deleting_a_point_explanation),
                        "animations/deleting_a_point.json"
                ),
                SlideContent(
                        getString(R.string.fix_disconnected_trails_title),
                        getString(R.string.label_fix_disconnected_trails_description, "@").let {
                            // The string is formatted with "@" as its argument, so the first "@"
                            // in the result marks where the icon goes. If there is no "@" or the
                            // drawable fails to load, the plain text is used as it is.
                            SpannableString(it).apply {
                                // Replace the "@" placeholder with the tinted magnet icon
                                val index = it.indexOf("@").takeIf { position -> position >= 0 }
                                val drawable = requireContext().getDrawable(R.drawable.ic_magnet)
                                if (index != null && drawable != null) {
                                    // SRC_IN keeps the icon's shape but paints it in the primary
                                    // text color, so it matches the surrounding text.
                                    drawable.colorFilter = PorterDuffColorFilter(
                                            ContextCompat.getColor(requireContext(), R.color.text_color_primary),
                                            PorterDuff.Mode.SRC_IN
                                    )
                                    // ImageSpan draws the drawable within its bounds, so fixed 50
                                    // by 50 pixel bounds are set before the span is created.
                                    drawable.setBounds(0, 0, 50, 50)
                                    // The span covers exactly one character, from index to index +
                                    // 1, so only the "@" is replaced by the icon.
                                    setSpan(
                                            ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
                                            index,
                                            index + 1,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                            }
                        },
                        "animations/disconnected_trail.json"
                )
        )
    }

    companion object {
        fun newInstance(slideNumber: Int): CourseTutorialSlideFragment {
            return CourseTutorialSlideFragment().apply {
                arguments = Bundle().apply {
                    // This key must match the one read in onViewCreated.
                    putInt("KEY_SLIDE_NUMBER", slideNumber)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments Bundle throws. A Bundle without the key makes getInt return 0, which
        // shows the first slide.
        val slideNumber = arguments?.getInt("KEY_SLIDE_NUMBER") ?: throw IllegalArgumentException()
        // A number outside 0 to 4 throws IndexOutOfBoundsException.
        val slideContent = slidesContents[slideNumber]
        views.slideMainText.text = slideContent.mainText
        views.slideSecondaryText.text = slideContent.secondaryText
        views.animationImageView.setAnimation(slideContent.animationFilePath)
    }
}
