/*
 * Shows a single-choice dialog of start options for automatic map download, backed by a view
 * model. Tapping an item only sets the choice in the view model, OK saves it and closes, and
 * Cancel closes without saving.
 */
package ui.map

import android.content.Context
import android.os.Bundle
import android.app.Dialog
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import app.map2.MapAutoDownloadViewModel
import app.map2.MapViewModelFactory
import com.garmin.android.apps.explore.R
import base.Injector
import javax.inject.Inject
import map.automatic.MapPriroVexStartOption

class MapPriroVexStartOptionDialogFragment : DialogFragment() {

    @Inject
    lateinit var factory: MapViewModelFactory
    private val viewModel: MapAutoDownloadViewModel by viewModels { factory.createFactory() }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must run here, before onCreateDialog first reads viewModel, because the lazy
        // viewModels delegate needs factory already set.
        Injector.inject(this)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        // Labels follow enum declaration order, so a list index maps straight to
        // MapPriroVexStartOption.values()[which], and the loaded option's ordinal marks the
        // checked item.
        val maxItems = MapPriroVexStartOption.values().map {
            getString(it.stringId)
        }.toTypedArray()

        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.label_auto_download)
            .setSingleChoiceItems(maxItems, viewModel.loadStartOption().ordinal) { _, which ->
                viewModel.setStartOption(
                    MapPriroVexStartOption.values()[which]
                )
            }
            .setPositiveButton(R.string.button_title_ok) { _, _ ->
                viewModel.saveStartOption()
                dismiss()
            }
            .setNegativeButton(R.string.button_title_cancel) { _, _ ->
                dismiss()
            }
            .create()
    }

    companion object {
        fun newInstance() =
            MapPriroVexStartOptionDialogFragment()
    }
}
