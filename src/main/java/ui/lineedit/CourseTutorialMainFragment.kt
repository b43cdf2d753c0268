/*
 * Shows a fixed number of tutorial slides in a ViewPager2 with a horizontal row of page
 * indicators, then leaves either back to the help page or on to the line editor. onViewCreated
 * builds the pager, indicator list and toolbar and forwards page callbacks to the view model.
 * onResume observes the view model's scroll state and events and subscribes to toolbar clicks, and
 * onPause clears those subscriptions. Both the skip item and a view model event end in
 * navigateOnward. slideIndicatorAdapter and tutorialState are lateinit and must be set before
 * onViewCreated runs.
 */
package ui.lineedit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.garmin.android.apps.explore.R
import app.details.DetailsMenuController
import app.courseedit.CourseTutorialDirections
import app.courseedit.CourseTutorialMainFragmentArgs
import app.courseedit.CourseTutorialSlidesAdapter
import ui.details.DetailsItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import app.ui.support.fragmentViewBinding
import androidx.navigation.fragment.findNavController
import app.binding.SlidesNumberBinding as CourseTutorialMainFragmentBinding
import app.settings3.UserPromptPreferences
import base.BaseFragment
import java.util.UUID

class CourseTutorialMainFragment : BaseFragment(R.layout.course_tutorial_main_fragment) {

    private val views by fragmentViewBinding(CourseTutorialMainFragmentBinding::bind)
    private val viewModel by viewModels<CourseTutorialMainFragmentViewModel>()
    private val navArgs by navArgs<CourseTutorialMainFragmentArgs>()
    private val disposables = CompositeDisposable()

    private var pagerAdapter: CourseTutorialSlidesAdapter? = null
    lateinit var slideIndicatorAdapter: SlideIndicatorAdapter
    lateinit var tutorialState: UserPromptPreferences
    private var toolbarController: DetailsMenuController? = null

    override fun onPause() {
        super.onPause()
        // Clears the toolbar click subscription so that each onResume adds a single new one.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        viewModel.getScrollState()
            .observe(viewLifecycleOwner) {
                slideIndicatorAdapter.refreshIndicators(currentIndex = it, count = SLIDE_COUNT)
            }
        viewModel.events.observe(viewLifecycleOwner) {
            // Navigates only when take() returns a value; a null result leaves the tutorial open.
            if (it.take() != null) {
                navigateOnward()
            }
        }
        // toolbarController is set in onViewCreated, which runs before onResume; if it is null, no
        // click subscription is made.
        toolbarController?.let { controller ->
            disposables.add(
                controller.itemClicks
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { item ->
                        when (item) {
                            DetailsItem.SKIP_TUTORIAL -> navigateOnward()
                            else -> {
                                /* no-op */
                            }
                        }
                    }
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Opening the tutorial marks it as seen.
        if (!tutorialState.hasUserSeenCourseTutorial) {
            tutorialState.hasUserSeenCourseTutorial = true
        }

        views.slidesNumberWidget.also {
            it.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            it.adapter = slideIndicatorAdapter
        }
        // The same SLIDE_COUNT sizes the pager and the indicator row, so both stay in step when it
        // changes.
        pagerAdapter = CourseTutorialSlidesAdapter(this, SLIDE_COUNT)
        views.viewPager.also {
            pagerAdapter?.let { adapter -> it.adapter = adapter }
            it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // ViewPager2 calls this with its scroll state constant, which goes to
                // updateScrollState, while the selected page index goes to setScrollState below.
                override fun onPageScrollStateChanged(position: Int) {
                    viewModel.updateScrollState(position)
                }

                override fun onPageSelected(position: Int) {
                    viewModel.setScrollState(position)
                }
            })
        }
        toolbarController = DetailsMenuController().also { controller ->
            controller.setupMenu(views.toolbar)
            // Only the skip item is shown; its clicks are handled in the onResume subscription.
            DetailsMenuController.run { views.toolbar.showMenuItems(listOf(DetailsItem.SKIP_TUTORIAL)) }
        }
    }

    private fun navigateOnward() {
        if (navArgs.isFromHelpPage) {
            // pop back to the help page
            findNavController().popBackStack()
        } else {
            // navigate to the line edit
            navigateToLineEdit()
        }
    }

    private fun navigateToLineEdit() {
        // center is required, and an IllegalStateException is thrown without it. A missing
        // lineUuid gets a fresh random one, scale is wrapped as a one-element array, and
        // isFromTutorial is always true here.
        val action = CourseTutorialDirections.create(
            initialCenter = navArgs.center ?: throw IllegalStateException(),
            initialScale = floatArrayOf(navArgs.scale),
            lineUuid = navArgs.lineUuid ?: UUID.randomUUID().toString(),
            newLine = navArgs.isNewLine,
            isFromTutorial = true,
            recalculateCourse = navArgs.recalculateCourse
        )
        findNavController().navigate(action)
    }

    companion object {
        /**
         * Used for both the pager page count and the indicator count passed to refreshIndicators.
         */
        private const val SLIDE_COUNT = 5
    }
}
