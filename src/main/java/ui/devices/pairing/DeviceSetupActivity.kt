package ui.devices.pairing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.binding.DeviceSetupBinding
import app.devicefeatures.toUnitId
import app.pairing3.DeviceSetupModel
import base.BaseActivity
import com.garmin.android.apps.explore.R
import com.jakewharton.rxrelay2.PublishRelay
import devices.explore.list.DeviceSetupState
import devices.explore.list.DeviceSetupViewModelFactory
import devices.explore.list.PasskeyDialogFragment
import devices.explore.list.PresetsFragmentState
import devices.explore.list.cancelButton
import devicesetup.DeviceSetupIntents
import devices.explore.list.messageTitle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import ui.devices.DeviceListItemModel

/**
 * The pairing screen for one device model: a supported device found by part number (launch and
 * deep links) or a device picked from the registered-devices list. The passkey dialog hands the
 * typed passkey back here as a pairing action.
 */
class DeviceSetupActivity : BaseActivity() {

    lateinit var binding: DeviceSetupBinding

    lateinit var viewModelFactory: DeviceSetupViewModelFactory

    internal lateinit var viewModel: DeviceSetupViewModel

    private val disposables = CompositeDisposable()

    /**
     * Pairing actions of this screen (start, the entered passkey, cancel), handed to the view model.
     */
    val pairingActions: PublishRelay<PresetsFragmentState> = PublishRelay.create()

    val supportedDevice: SupportedDevice?
        get() = intent.getParcelableExtra(EXTRA_SUPPORTED_DEVICE)

    val deviceListItemModel: DeviceListItemModel?
        get() = intent.getParcelableExtra(EXTRA_DEVICE_LIST_ITEM_MODEL)

    val returnPackageName: String
        get() = intent.getStringExtra(EXTRA_RETURN_PACKAGE_NAME) ?: ""

    val returnIntentName: String
        get() = intent.getStringExtra(EXTRA_RETURN_INTENT_NAME) ?: ""

    val endpoint: Long
        get() = intent.getLongExtra(EXTRA_ENDPOINT, -1L)

    val isNewLogin: Boolean
        get() = intent.getBooleanExtra(EXTRA_IS_NEW_LOGIN, false)

    /**
     * The model to pair: a list item's own strategy and unit, else the supported device's
     * strategy and part numbers.
     */
    val deviceSetupModel: DeviceSetupModel
        get() {
            val model = deviceListItemModel
            val device = supportedDevice
            return when {
                model != null -> DeviceSetupModel(
                    pairingStrategy = model.pairingStrategy,
                    softwarePartNumbers = setOfNotNull(model.softwarePartNumber),
                    deviceUnitId = model.unitId.toUnitId()
                )
                device != null -> DeviceSetupModel(
                    pairingStrategy = device.pairingStrategy,
                    softwarePartNumbers = device.devicePartNumbers.toSet()
                )
                else -> DeviceSetupModel()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DeviceSetupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.navigationToolbar)
        binding.messageTitle.text =
            supportedDevice?.productDisplayName ?: deviceListItemModel?.friendlyName ?: ""
        viewModel = ViewModelProvider(this, viewModelFactory.createViewModelFactory(deviceSetupModel))
            .get(DeviceSetupViewModel::class.java)
        disposables.add(pairingActions.subscribe(viewModel.actionRelay))
        disposables.add(
            viewModel.viewStates.observeOn(AndroidSchedulers.mainThread()).subscribe { state ->
                // The view model asks for the passkey with Retry; a paired device ends the screen.
                if (state == DeviceSetupState.Retry) {
                    PasskeyDialogFragment.newInstance(binding.messageTitle.text.toString())
                        .show(supportFragmentManager, null)
                } else if (state is DeviceSetupState.DeviceSetupSuccessful) {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        )
        if (savedInstanceState == null) {
            pairingActions.accept(PresetsFragmentState.ShowHelp)
        }
        binding.cancelButton.setOnClickListener {
            pairingActions.accept(PresetsFragmentState.ContinueSetup)
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * A null passkey (empty input or cancel) is handed on as is; any other must be a number, else
     * NumberFormatException reaches the caller, which then shows the passkey error.
     */
    fun submitPasskey(passkey: String?) {
        passkey?.toInt()
        pairingActions.accept(PresetsFragmentState.BondingPasskeyEntered(passkey))
    }

    fun showPasskeyError() {
        Toast.makeText(this, R.string.dialog_title_enter_passkey, Toast.LENGTH_LONG).show()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        // The launch intents of DeviceSetupIntents carry the same extras.
        const val EXTRA_SUPPORTED_DEVICE = DeviceSetupIntents.EXTRA_SUPPORTED_DEVICE
        const val EXTRA_DEVICE_LIST_ITEM_MODEL = "deviceListItemModel"
        const val EXTRA_RETURN_PACKAGE_NAME = DeviceSetupIntents.EXTRA_RETURN_PACKAGE_NAME
        const val EXTRA_RETURN_INTENT_NAME = DeviceSetupIntents.EXTRA_RETURN_INTENT_NAME
        const val EXTRA_ENDPOINT = DeviceSetupIntents.EXTRA_ENDPOINT
        const val EXTRA_IS_NEW_LOGIN = DeviceSetupIntents.EXTRA_IS_NEW_LOGIN

        fun createIntent(
            context: Context,
            supportedDevice: SupportedDevice?,
            deviceListItemModel: DeviceListItemModel?,
            returnPackageName: String = "",
            returnIntentName: String = "",
            endpoint: Long = -1L,
            isNewLogin: Boolean = false
        ): Intent = Intent(context, DeviceSetupActivity::class.java)
            .putExtra(EXTRA_SUPPORTED_DEVICE, supportedDevice)
            .putExtra(EXTRA_DEVICE_LIST_ITEM_MODEL, deviceListItemModel)
            .putExtra(EXTRA_RETURN_PACKAGE_NAME, returnPackageName)
            .putExtra(EXTRA_RETURN_INTENT_NAME, returnIntentName)
            .putExtra(EXTRA_ENDPOINT, endpoint)
            .putExtra(EXTRA_IS_NEW_LOGIN, isNewLogin)
    }
}
