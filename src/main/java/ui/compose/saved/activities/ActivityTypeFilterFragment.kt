package ui.compose.saved.activities

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.composethemeadapter.MdcTheme
import com.garmin.android.apps.explore.R
import app.activitysummary.ActivityTypeFilterViewModelFactoryProvider
import injection.Injector
import javax.inject.Inject

class ActivityTypeFilterFragment : BottomSheetDialogFragment() {
    @Inject
    lateinit var viewModelFactory: ActivityTypeFilterViewModelFactoryProvider
    /**
     * Scoped to the host activity, so the selection outlives this sheet and is shared with that
     * activity's other fragments. The factory is read lazily, on first access.
     */
    private val viewModel by activityViewModels<ActivityTypeFilterViewModel>(factoryProducer = { viewModelFactory.createFactory() })

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before viewModel is first touched in onCreateView, or the lateinit factory is
        // still unset.
        Injector.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnKeyListener { _, keycode, event -> dialog.handleBackKey(keycode, event) }
        dialog.setOnShowListener { dialog.expandBottomSheet() }
        // Non-cancelable blocks outside taps and the default back handling, so the key listener
        // dismisses on back instead.
        dialog.setCancelable(false)
        return dialog
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                MdcTheme {
                    ActivityTypeFilterViewModelPage(viewModel) {
                        v0()
                    }
                }
            }
        }
    }

    /**
     * The sheet view exists only once the dialog is shown. If it or its behavior is missing,
     * nothing changes.
     */
    private fun Dialog.expandBottomSheet() {
        (window?.findViewById<View>(R.id.design_bottom_sheet)
                ?.layoutParams as? CoordinatorLayout.LayoutParams)?.apply {
            (behavior as? BottomSheetBehavior<*>)?.apply {
                w0(false)
                I0(BottomSheetBehavior.STATE_EXPANDED)
            }
        }
    }

    // Consumes every key event; only a released back key closes the sheet.
    private fun Dialog.handleBackKey(keycode: Int, event: KeyEvent): Boolean {
        if (keycode == KeyEvent.KEYCODE_BACK &&
                event.action == KeyEvent.ACTION_UP
        ) {
            dismiss()
        }
        return true
    }

    companion object
}
