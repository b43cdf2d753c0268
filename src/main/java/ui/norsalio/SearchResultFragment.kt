/*
 * Shows one tab of search results in a list, backed by a view model owned by the parent fragment,
 * so sibling tabs share one search state. The tab type is passed in the arguments and picks which
 * result and error flows this fragment collects. Two coroutines tied to the view lifecycle feed
 * the adapter and switch between the list and the error panel, while item clicks go back to the
 * view model.
 */
package ui.norsalio

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.NorsaLioResultBinding as SearchResultFragmentBinding
import app.norsalio.SearchResultFactoryProvider
import app.ui.support.fragmentViewBinding
import app.ui.input.hideSoftInput
import javax.inject.Inject
import kotlinx.coroutines.launch

class SearchResultFragment : BaseFragment(R.layout.search_result_fragment) {
    companion object {
        private const val TAB_TYPE_ARG = "TAB_TYPE_ARG"

        /**
         * The tabType getter casts this argument with no null check, so a fragment built without
         * create throws when tabType is read.
         */
        fun create(tabType: TabType) = SearchResultFragment().apply {
            arguments = Bundle().apply {
                putSerializable(TAB_TYPE_ARG, tabType)
            }
        }
    }

    @Inject
    lateinit var viewModelFactory: SearchResultFactoryProvider
    /**
     * requireParentFragment throws unless this fragment is hosted as a child, and the factory
     * needs viewModelFactory injected before the first access.
     */
    private val viewModel: SearchResultViewModel by viewModels(ownerProducer = {
        requireParentFragment()
    }, factoryProducer = {
        viewModelFactory.createFactory()
    })

    private val tabType: TabType
        get() = arguments?.getSerializable(TAB_TYPE_ARG) as TabType

    private val views by fragmentViewBinding(SearchResultFragmentBinding::bind)

    private lateinit var adapter: NorsaLioResultAdapter

    // Hides the keyboard once at the start of each drag gesture.
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Set on the first drag event and cleared only on IDLE, so grabbing the list again during
        // a fling does not hide the keyboard a second time.
        private var shouldHideSoftInput = false

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    shouldHideSoftInput = false
                }
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    if (!shouldHideSoftInput) {
                        views.searchErrorText.hideSoftInput()
                        shouldHideSoftInput = !shouldHideSoftInput
                    }
                }
            }
        }
    }

    private fun initAdapter() {
        adapter = NorsaLioResultAdapter().apply {
            onItemClick = { viewModel.selectResult(it) }
        }
        val list = views.resultRecyclerView
        list.addItemDecoration(
            DividerItemDecoration(
                list.context,
                DividerItemDecoration.VERTICAL
            )
        )
        list.adapter = adapter
        list.addOnScrollListener(scrollListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter lets the list drop it when the view goes; onViewCreated builds a
        // new adapter for the next view.
        views.resultRecyclerView.adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
        // initAdapter has to run first because this collector writes to adapter; both collectors
        // stop when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getResultOfTypeFlow(tabType).collect {
                adapter.submitList(it)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getErrorOfTypeFlow(tabType).collect {
                // Only errors listed in this tab's errors set show the panel; null or another
                // tab's error shows the list and hides the panel.
                if (it != null && tabType.errors.contains(it)) {
                    views.resultRecyclerView.visibility = View.INVISIBLE
                    views.searchErrorGroup.visibility = View.VISIBLE
                    views.searchErrorText.setText(it.messageResId)
                    views.searchErrorIcon.setImageResource(it.iconResId)
                } else {
                    views.resultRecyclerView.visibility = View.VISIBLE
                    views.searchErrorGroup.visibility = View.GONE
                }
            }
        }
    }
}
