/*
 * Hosts the Wi-Fi setup screen for one device. createIntent stores the device's unit id and name
 * as extras, and onCreate reads them back and adds WiFiSetupFragment under a fixed tag. Both
 * extras are required.
 */
package ui.devices.wifi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import base.BaseActivity
import app.binding.ContainerBinding
import com.garmin.android.apps.explore.R
import device.unit.UnitId
import app.devicefeatures.toParcelableUnitId
import app.devicefeatures.toUnitId
import devices.ParcelableUnitId

class WifiSetupActivity:BaseActivity() {
    lateinit var binding:ContainerBinding

    /**
     * Reads the intent on every access and throws IllegalArgumentException if the extra is absent,
     * so starting this activity without createIntent fails.
     */
    val deviceName : String
        get() = intent.getStringExtra("KEY_DEVICE_NAME") ?: throw IllegalArgumentException()

    val deviceUnitId : UnitId
        get() = intent.getParcelableExtra<ParcelableUnitId>("KEY_DEVICE_UNIT_ID")?.toUnitId() ?: throw IllegalArgumentException()

    companion object Launcher {
        fun createIntent(context: Context, deviceUnitId: UnitId,deviceName:String): Intent {
            val intent = Intent(context, WifiSetupActivity::class.java)
            intent.putExtra("KEY_DEVICE_UNIT_ID", deviceUnitId.toParcelableUnitId())
            intent.putExtra("KEY_DEVICE_NAME", deviceName)
            return intent
        }
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Reading both values here makes missing extras fail in every onCreate, even when no
        // fragment is added.
        val deviceUnitId = deviceUnitId
        val deviceName = deviceName

        val manager = supportFragmentManager

        // After recreation the fragment manager restores the existing fragment, so this check
        // stops a second copy being added.
        if (manager.findFragmentByTag("WIFI_SETUP_TAG") == null) {
            val fragment = WiFiSetupFragment.newInstance(deviceUnitId,deviceName)
            manager.beginTransaction()
                .add(R.id.container, fragment, "WIFI_SETUP_TAG")
                .commit()
        }
    }
}
