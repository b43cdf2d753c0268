/*
 * Hosts the waypoint editing screen as a Compose view and reports whether the soft keyboard is
 * visible to a view model shared with the parent fragment. onViewCreated registers a global layout
 * listener that, on each layout pass, compares the visible window frame with the root view height.
 * onDestroyView removes that listener.
 */
package ui.compose.saved.waypoint

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import base.BaseFragment
import com.google.accompanist.themeadapter.material.MdcTheme
import app.fragments.EditWaypointViewModelFactory

internal class EditWaypointBottomSheetFragment : BaseFragment() {
  /**
   * Must be assigned before viewModel is first read, because the lazy delegate calls it and
   * lateinit throws if it is unset.
   */
  lateinit var viewModelFactory: EditWaypointViewModelFactory

  private var globalLayoutListener: OnGlobalLayoutListener? = null

  /**
   * Scoped to the parent fragment, so the parent and its other children get the same instance.
   */
  private val viewModel: EditWaypointViewModel by viewModels(ownerProducer = { requireParentFragment() }) {
    viewModelFactory.createViewModelFactory()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    return ComposeView(requireContext()).apply {
      setContent {
        MdcTheme {
          EditWaypointContent(viewModel)
        }
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    view?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
    globalLayoutListener = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    globalLayoutListener = createGlobalLayoutListener(view)

    view.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

  }

  private fun createGlobalLayoutListener(view: View): OnGlobalLayoutListener {
    return OnGlobalLayoutListener {
      val r = Rect()
      view.getWindowVisibleDisplayFrame(r)
      val screenHeight = view.rootView.height

      // r.bottom is the position above soft keypad or device button.
      // if keypad is shown, the r.bottom is smaller than that before.
      val keypadHeight = screenHeight - r.bottom

      // Example: with a root height of 2000 and r.bottom of 1400, keypadHeight is 600, which is
      // above 300, so the keyboard counts as open. With r.bottom at 1900, keypadHeight is 100, so
      // it counts as closed.
      if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
        // keyboard is opened
        viewModel.updateKeyboardVisibility(true)
      } else {
        // keyboard is closed
        viewModel.updateKeyboardVisibility(false)
      }
    }
  }
}
