/*
 * Shows the unseen feature slides passed in the navigation arguments in a ViewPager2, with a
 * horizontal indicator row beneath them. The view model holds the loaded items and the current
 * slide index. A page change writes the index into it, and its observed state redraws the
 * indicator. Skip, the done button and system back all mark the slides as seen and pop the back
 * stack. Features are loaded only on first creation, so a recreated fragment reuses the items
 * already in the view model.
 */
package ui.whatsnew

import android.view.View
import android.os.Bundle
import androidx.activity.addCallback
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.binding.WhatsNewBinding as WhatsNewFragmentBinding
import androidx.navigation.fragment.findNavController
import app.ui.support.fragmentViewBinding
import app.ui.support.setVisibleOrHidden
import base.BaseFragment
import com.garmin.android.apps.explore.R
import javax.inject.Inject
import ui.lineedit.SlideIndicatorAdapter
import util.WhatsNewFeature
import whatsnew.WhatsNewFragmentArgs
import whatsnew.WhatsNewFragmentState
import whatsnew.WhatsNewPagerAdapter
import whatsnew.WhatsNewPagerAdapterFactory
import whatsnew.WhatsNewViewModelFactoryProvider

class WhatsNewFragment : BaseFragment(R.layout.whats_new_fragment) {

  @Inject
  lateinit var viewModelFactory: WhatsNewViewModelFactoryProvider
  @Inject
  lateinit var pagerAdapterFactory: WhatsNewPagerAdapterFactory
  @Inject
  lateinit var slideIndicatorAdapter: SlideIndicatorAdapter

  private var pagerAdapter: WhatsNewPagerAdapter? = null

  /**
   * The factory lambda runs on the first access of viewModel, so viewModelFactory must already be
   * injected by then.
   */
  private val viewModel: WhatsNewFragmentViewModel by viewModels { viewModelFactory.getViewModelFactory() }
  private val views: WhatsNewFragmentBinding by fragmentViewBinding(WhatsNewFragmentBinding::bind)
  private val navArgs: WhatsNewFragmentArgs by navArgs()

  private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
      super.onPageSelected(position)
      viewModel.updateSlideIndex(position)
    }
  }

  override fun onDestroyView() {
    // This undoes the registration made in onViewCreated, so each view instance has exactly one
    // page callback.
    views.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    if (savedInstanceState == null) {
      // Skipped when restoring from saved state, because the view model keeps the features loaded
      // on first creation.
      viewModel.loadFeatures(requireContext(), navArgs.unseenItems.map(WhatsNewFeature::valueOf))
    }

    // Must come after loadFeatures, because it takes a snapshot of the view model's current items.
    pagerAdapter = pagerAdapterFactory.create(this, viewModel.getCurrentItems())


    views.toolbar.setOnClickListener(::onSkipClicked)
    pagerAdapter?.let { views.viewPager.adapter = it }
    views.viewPager.registerOnPageChangeCallback(pageChangeCallback)
    views.slideIndicator.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
    views.slideIndicator.adapter = slideIndicatorAdapter

    views.gotItButton.setOnClickListener(::onDoneClicked)

    // A null state returns early and leaves the indicator as it was.
    viewModel.getState().observe(viewLifecycleOwner) { state ->
      views.bindSlideIndicator(this, state ?: return@observe)
    }

    // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed. While it
    // is active it consumes back presses instead of the default handling.
    requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
      isEnabled = true
      viewModel.markSlidesSeen()
      findNavController().popBackStack()
    }
  }

  private fun onSkipClicked(view: View) {
    viewModel.markSlidesSeen()
    findNavController().popBackStack()
  }

  private fun onDoneClicked(view: View) {
    viewModel.markSlidesSeen()
    findNavController().popBackStack()
  }

  private fun WhatsNewFragmentBinding.bindSlideIndicator(fragment: WhatsNewFragment, state: WhatsNewFragmentState) {
    // The indicator is hidden for 0 or 1 slides. With 3 slides on the second page it is shown and
    // refreshed with (1, 3).
    slideIndicator.setVisibleOrHidden(state.featureItems.size > 1)
    fragment.slideIndicatorAdapter.refreshIndicators(state.slideIndex, state.featureItems.size)
  }
}
