package ui.account.creation.whatwillbenew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import b00.ViewModelFactory
import com.google.android.material.composethemeadapter.MdcTheme
import javax.inject.Inject
import app.map.download.BackPressHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import zr.BaseFragment

class WhatWillBeNewFragment : BaseFragment(), BackPressHandler {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * viewModelFactory must be injected before onCreateView first reads this, or the lateinit
     * access throws.
     */
    private val viewModel: WhatWillBeNewViewModel by viewModels { viewModelFactory }

    override val dismissible: Boolean = true

    override fun handleBackPress() {
        // A back press only posts a dismiss result; closing is left to whatever listens on
        // DISMISS_REQ_KEY.
        setFragmentResult("DISMISS_REQ_KEY", bundleOf("SHOULD_DISMISS_KEY" to true))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        setContent {
            MdcTheme {
                WhatWillBeNewContent(
                    viewModel = viewModel,
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection is tied to the view lifecycle, so it is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            gx.d_2.s(viewModel.clickEventsFlow).collect {
                it.getIfNotHandled()?.let {
                    // A confirm click enables alerts, then dismisses the same way a back press
                    // does.
                    viewModel.setUserAlertsEnabled(true)
                    handleBackPress()
                }
            }
        }
    }

    companion object {
        fun newInstance() = WhatWillBeNewFragment()
    }
}
