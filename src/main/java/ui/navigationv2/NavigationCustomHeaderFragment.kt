/*
 * Shows a wheel picker of navigation attribute types, sorted by their localized labels, inside a
 * card whose gravity and starting selection come from the PickerProperties stored in the fragment
 * arguments. Each change on the picker asks the activity-scoped view model to swap the old and new
 * types, and writes the new selection back into the arguments. Tapping the root view emits a close
 * event. Create it through newInstance so that the arguments hold the properties.
 */
package ui.navigationv2

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import base.BaseFragment
import app.navigation.NavigationMasterViewModelFactory
import app.ui.support.fragmentViewBinding
import com.garmin.android.apps.explore.R
import app.binding.AttributePickerBinding
import javax.inject.Inject
import ui.map.MapSettingsRepository
import ui.navigationv2.viewmodel.NavigationMasterFragmentViewModel
import ui.navigationv2.viewmodel.PickerProperties

class NavigationCustomHeaderFragment : BaseFragment(R.layout.navigation_custom_header_fragment) {

    @Inject
    lateinit var viewModelFactory: NavigationMasterViewModelFactory

    @Inject
    lateinit var mapSettingsRepository: MapSettingsRepository

    /**
     * Scoped to the activity, so the swap and close events reach the same view model instance that
     * the other fragments use.
     */
    val navigationViewModel: NavigationMasterFragmentViewModel by activityViewModels { viewModelFactory.createViewModelFactory() }
    val views by fragmentViewBinding(AttributePickerBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupPicker()
        with(views) {
            root.setOnClickListener { navigationViewModel.emitCloseEvent() }
        }
    }

    fun setupPicker() {
        val properties = arguments?.getParcelable<PickerProperties>(KEY_PICKER_PROPERTIES)
        // Sorting by label text makes each picker index point to the matching entry of this list,
        // in alphabetical label order.
        val elements = mapSettingsRepository.navigationAttributeTypes.sortedWith { a, b ->
            compareValues(getString(a.labelResId), getString(b.labelResId))
        }

        with(views) {
            (cardview.layoutParams as LinearLayout.LayoutParams).gravity = properties?.pickerGravity?.gravity ?: Gravity.CENTER
            attributePicker.minValue = 0
            attributePicker.maxValue = (elements.size - 1)
            // Falls back to index 0 when no type is given or indexOf returns -1.
            attributePicker.value = properties?.attributeType?.let { elements.indexOf(it).takeIf { index -> index >= 0 } } ?: 0
            attributePicker.wrapSelectorWheel = false
            attributePicker.displayedValues = elements.map { getString(it.labelResId) }.toTypedArray()
            attributePicker.setOnValueChangedListener { picker, oldVal, newVal ->
                val oldSelection = elements.getOrNull(oldVal)
                val newSelection = elements.getOrNull(newVal)
                if (oldSelection != null && newSelection != null) {
                    val newArgs = properties?.copy(attributeType = newSelection)
                    // Storing the new selection means a recreated view starts at the latest
                    // choice.
                    arguments?.putParcelable(KEY_PICKER_PROPERTIES, newArgs)
                    navigationViewModel.swapAttributeTypes(oldSelection, newSelection)
                }
            }
        }
    }

    companion object {
        private const val KEY_PICKER_PROPERTIES = "PickerProperties"

        fun newInstance(
            pickerProperties: PickerProperties
        ) = NavigationCustomHeaderFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_PICKER_PROPERTIES, pickerProperties)
            }
        }
    }
}
