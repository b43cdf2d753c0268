package ui.navigationv2

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.NavigationCardBinding
import app.devices.NavigationCardAdapter
import app.dialog.AdditionalDevicesDetectedDialog
import app.navigation.NavigationMasterViewModelFactory
import app.navigation.NavigationStatusViewModelFactory
import app.settings3.OneShotValue
import app.ui.support.fragmentViewBinding
import com.google.android.flexbox.FlexboxLayoutManager
import device.unit.UnitId
import device.unit.unitIdUnsignedLong
import ui.map.MapSettingsRepository
import ui.navigationv2.adapter.NavigationCardHeaderAdapter
import ui.navigationv2.viewmodel.AttributeType
import ui.navigationv2.viewmodel.NavigationMasterFragmentViewModel
import ui.navigationv2.viewmodel.NavigationStatusFragmentViewModel
import ui.navigationv2.viewmodel.PickerGravity
import ui.navigationv2.viewmodel.PickerProperties
import base.BaseFragment
import androidx.fragment.app.setFragmentResultListener
import app.navigation.NavigationCardInfo
import com.garmin.android.apps.explore.R
import javax.inject.Inject

/**
 * Fragment that shows the navigation status card: header and secondary attribute lists are filled
 * from the view model's card data and from the attribute types in the map settings. Click events
 * from both adapters are forwarded to the activity-scoped master view model.
 */
class NavigationStatusFragment : BaseFragment(R.layout.navigation_status_fragment) {

    companion object Factory {
        /**
         * Builds the fragment with the lead device's unit id stored as an unsigned long under
         * "LeadDeviceUnitId" in its arguments.
         */
        fun newInstance(unitId: UnitId) =
            NavigationStatusFragment().apply {
                val arguments = Bundle()
                arguments.putLong("LeadDeviceUnitId", unitId.unitIdUnsignedLong())
                this.arguments = arguments
            }
    }

    /**
     * These lateinit fields must be injected before onViewCreated or onResume, because reading one
     * before then throws.
     */
    @Inject
    lateinit var cardHeaderAdapter: NavigationCardHeaderAdapter

    @Inject
    lateinit var secondaryAdapter: NavigationCardAdapter

    @Inject
    lateinit var mapSettingsRepository: MapSettingsRepository

    @Inject
    lateinit var navigationStatusViewModelFactory: NavigationStatusViewModelFactory

    @Inject
    lateinit var viewModelFactory: NavigationMasterViewModelFactory

    /**
     * The binding is valid only while the fragment's view exists, so views must not be read after
     * onDestroyView returns.
     */
    private val viewsDelegate = fragmentViewBinding(NavigationCardBinding::bind)
    private val views by viewsDelegate

    /**
     * This model is scoped to the activity, so it is shared with other fragments of that activity,
     * and the factory is only called on first access.
     */
    private val sharedViewModel: NavigationMasterFragmentViewModel by activityViewModels {
        viewModelFactory.createViewModelFactory()
    }

    private val navigationStatusFragmentViewModel: NavigationStatusFragmentViewModel by viewModels {
        navigationStatusViewModelFactory.createViewModelFactory()
    }

    /**
     * Holds the settings subscription made in onResume, so it only lives while the fragment is
     * resumed.
     */
    private val compositeDisposable = io.reactivex.disposables.CompositeDisposable()

    override fun onDestroyView() {
        super.onDestroyView()
        // The injected adapters live as long as the fragment, not its view, so they are detached
        // here to keep the old views from staying referenced.
        views.navigationAttributesList.adapter = null
        views.navigationCardHeader.adapter = null
    }

    override fun onPause() {
        super.onPause()
        // clear() disposes the subscription but keeps the container usable, so the next onResume
        // can add a new one.
        compositeDisposable.clear()
    }

    override fun onResume() {
        super.onResume()
        // distinctUntilChanged skips an emitted list equal to the previous one, so the adapters
        // are not refilled with the same attributes.
        compositeDisposable.add(mapSettingsRepository.observeNavigationAttributeTypes()
            .distinctUntilChanged()
            .subscribe(
                { updateAttributes(it) },
                { onError(it) }
            ))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The status model is linked to the shared model before its stateLiveData is observed
        // below.
        navigationStatusFragmentViewModel.attach(sharedViewModel)

        with(views.navigationCardHeader) {
            val flexboxLayoutManager = FlexboxLayoutManager(context)
            flexboxLayoutManager.setAlignItems(4)
            flexboxLayoutManager.setFlexDirection(0)
            flexboxLayoutManager.setFlexWrap(1)
            layoutManager = flexboxLayoutManager

            adapter = cardHeaderAdapter
            isNestedScrollingEnabled = false
        }

        with(views.navigationAttributesList) {
            // The attributes that do not fit in the header are laid out in two vertical staggered
            // columns.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = secondaryAdapter
            isNestedScrollingEnabled = false
        }

        with(sharedViewModel) {
            // Observers use viewLifecycleOwner, so they are removed when the view is destroyed and
            // added again on the next onViewCreated.
            bottomSheetExpandEvents.observe(viewLifecycleOwner, { onAdditionalDevicesDetected(it) })
        }

        with(navigationStatusFragmentViewModel) {
            stateLiveData.observe(viewLifecycleOwner, { onNavigationCardDataChanged(it) })
        }

        with(cardHeaderAdapter) {
            stopClicks.observe(viewLifecycleOwner, { onRefreshRequested(it) })
            attributeLongClicks.observe(viewLifecycleOwner, { onAttributeSelected(it) })
            rootClicks.observe(viewLifecycleOwner, { onMasterUpdate(it) })
        }
        secondaryAdapter.getClickEvents().observe(viewLifecycleOwner, { onSecondaryUpdate(it) })

        // Handles the result of the additional-devices dialog. A missing flag reads as false, so
        // only an explicit true starts navigation on all devices.
        setFragmentResultListener(
            "NavigationAdditionalDevicesDetectedDialog_REQ_KEY"
        ) { _, params ->
            if (params.getBoolean("NavigationAdditionalDevicesDetectedDialog_BUNDLE_KEY", false)) {
                sharedViewModel.startNavigationOnAllDevices()
            }
        }
    }

    private fun updateAttributes(attributes: List<AttributeType>) {
        // The first three attributes go to the header and the rest go to the secondary list. For
        // example, 5 types split into 3 and 2, and 2 types leave the secondary list empty.
        cardHeaderAdapter.updateHeader(navigationStatusFragmentViewModel.state, attributes.take(3))
        secondaryAdapter.submitAttributes(navigationStatusFragmentViewModel.state, attributes.drop(3))
    }

    private fun onError(error: Throwable) {
        timber.log.Timber.e(error)
    }

    private fun onAttributeSelected(attribute: OneShotValue<AttributeType>) {
        // take() may return null, and in that case nothing happens: no close event and no picker.
        val attributeTypeValue = attribute.take()
        attributeTypeValue?.let { type ->
            sharedViewModel.emitCloseEvent()
            // the first three attributes pick the gravity by their position, all others are centered
            val gravity = mapSettingsRepository.navigationAttributeTypes.indexOf(type).let {
                // indexOf returns -1 for a type that is not in the settings list, which falls
                // outside 0..2 and so gives CENTER. Index 1 gives the second PickerGravity
                // constant, or CENTER if the enum has fewer constants.
                if (it in 0..2) PickerGravity.values().getOrElse(it) { PickerGravity.CENTER } else PickerGravity.CENTER
            }
            sharedViewModel.showPicker(
                PickerProperties(
                attributeType = type,
                pickerGravity = gravity
            ))
        }
    }

    private fun onMasterUpdate(navigationOperation: OneShotValue<Unit>) {
        navigationOperation.take()?.let { sharedViewModel.emitCloseEvent() }
    }

    private fun onSecondaryUpdate(navigationOperation: OneShotValue<Unit>) {
        navigationOperation.take()?.let { sharedViewModel.emitCloseEvent() }
    }

    private fun onAdditionalDevicesDetected(devicesExist: OneShotValue<Boolean>) {
        devicesExist.take()?.let {
            if (it) {
                // Nothing is shown for false, so the dialog opens only when the event carries
                // true.
                AdditionalDevicesDetectedDialog.create().show(parentFragmentManager, "NavigationAdditionalDevicesDetectedDialog")
            }
        }
    }

    private fun onNavigationCardDataChanged(cardData: NavigationCardInfo) {
        // Same 3-and-rest split as updateAttributes, but here it uses the new card data and the
        // current attribute list from the repository.
        cardHeaderAdapter.updateHeader(cardData, mapSettingsRepository.navigationAttributeTypes.take(3))
        secondaryAdapter.submitAttributes(cardData, mapSettingsRepository.navigationAttributeTypes.drop(3))
    }

    private fun onRefreshRequested(navigationOperation: OneShotValue<Unit>) {
        // A click on the header's stop control stops navigation only on the lead device.
        navigationOperation.take()?.let { sharedViewModel.stopNavigationOnLeadDevice() }
    }
}
