/*
 * Shows the course edit help list. onViewCreated builds a HelpListAdapter, titles the toolbar and
 * fills the list with COURSE_EDIT items. While the screen is resumed, it subscribes to the
 * adapter's UI events on the main thread, and a HelpClicked event opens the course tutorial. The
 * subscription is added in onResume and cleared in onPause. Because adapter is lateinit,
 * onViewCreated must assign it before onResume reads it.
 */
package ui.lineedit

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.HelpActivityBinding
import io.reactivex.disposables.CompositeDisposable
import app.courseedit.CourseEditHelpFragmentDirections
import io.reactivex.android.schedulers.AndroidSchedulers
import androidx.navigation.fragment.findNavController
import app.ui.support.fragmentViewBinding
import ui.help.HelpListAdapter
import ui.help.HelpPageType

/**
 * Help prompts for topics having to do with the course edit.
 */
class CourseEditHelpFragment: BaseFragment(R.layout.course_edit_help_fragment) {
    private val views by fragmentViewBinding(HelpActivityBinding::bind)
    private val disposables = CompositeDisposable()
    lateinit var adapter: HelpListAdapter

    override fun onPause() {
        super.onPause()
        // clear disposes the subscription but leaves the CompositeDisposable usable, so the next
        // onResume can add a new one.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // observeOn moves event handling to the main thread, where navigation with the
        // NavController takes place.
        disposables.add(adapter.uiEvents.observeOn(AndroidSchedulers.mainThread()).subscribe { handleAdapterEvent(it) })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        adapter = HelpListAdapter(context)
        views.helpToolbar.setNavigationOnClickListener { navigateBack(it) }
        views.helpToolbar.setTitle(HelpPageType.COURSE_EDIT.titleRes)
        views.helpList.adapter = adapter
        views.helpList.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        adapter.submitList(HelpPageType.COURSE_EDIT.getPageItems())
    }

    private fun handleAdapterEvent(event: HelpListAdapter.UiEvent) {
        when (event) {
            HelpListAdapter.UiEvent.HelpClicked -> {
                navigateToHelpPage()
            }
        }
    }

    private fun navigateToHelpPage() {
        // The tutorial destination receives isFromHelpPage set to true through the generated
        // directions.
        val helpTopicDestination = CourseEditHelpFragmentDirections.actionCourseEditHelpToCourseTutorial(
                isFromHelpPage = true
        )
        findNavController().navigate(helpTopicDestination)
    }

    private fun navigateBack(view: View) {
        findNavController().navigateUp()
    }
}
