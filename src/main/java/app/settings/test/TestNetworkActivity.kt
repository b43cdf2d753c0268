/*
 * A settings screen that receives a WifiNetwork through its launch intent, shows the test network
 * layout and asks the initializer's Wi-Fi delegate to create an accessory for this activity.
 * Callers should build the intent with createIntent, so that the network is stored under the same
 * key that onCreate reads.
 */
package app.settings.test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garmin.welnonix.app.features.wifi.model.WifiNetwork
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.presentationlayer.SettingsBaseActivity
import app.transform.device.TransformHost
import app.util.TaggedLogger
import app.resources.LayoutIds

class TestNetworkActivity : SettingsBaseActivity() {
    companion object {

        fun createIntent(
            context: Context,
            network: WifiNetwork
        ): Intent {
            val intent = Intent(context, TestNetworkActivity::class.java)
            intent.putExtra(networkKey, network)

            return intent
        }

        private const val networkKey = "networkKey"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra throws here, so network is set before any later use.
        network = intent.getParcelableExtra<WifiNetwork>(networkKey)
                ?: throw IllegalStateException("network must be provided")
        setContentView(LayoutIds.activity_test_network)

        getComponent().createAccessory(this)
    }

    /**
     * Reading it before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var network: WifiNetwork

    val logger = TaggedLogger("TestNetworkActivity")

    fun getComponent(): TransformHost {
       return WelnoNixInitializer.consumerAppTunnel.getWifiDelegate()
    }
}
