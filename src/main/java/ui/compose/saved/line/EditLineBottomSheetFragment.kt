/*
 * Shows the line-editing screen as Compose content inside a fragment: onCreateView returns a
 * ComposeView that wraps EditLineContent in MdcTheme and passes it the injected DateFormatter and
 * the view model. The injected factory creates the view model lazily on first read.
 */
package ui.compose.saved.line

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import base.BaseFragment
import com.google.accompanist.themeadapter.material.MdcTheme
import javax.inject.Inject
import ui.stringformat.DateFormatter
import app.line.nav.EditLineViewModelFactory

class EditLineBottomSheetFragment : BaseFragment() {

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var presenter: EditLineViewModelFactory

    // Scoped to the parent fragment so the view model is shared with it
    private val viewModel: EditLineViewModel by viewModels (
        ownerProducer = { requireParentFragment() },
        factoryProducer = { presenter.createFactory() }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            MdcTheme {
                // Reading viewModel here is its first access, during composition.
                // requireParentFragment throws if this fragment is not nested in another fragment.
                EditLineContent(viewModel = viewModel, formatter = dateFormatter)
            }
        }
    }
}
