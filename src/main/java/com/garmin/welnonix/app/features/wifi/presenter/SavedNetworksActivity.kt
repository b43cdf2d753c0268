/*
 * Shows the saved networks screen and attaches SavedNetworksViewModel to the Wi‑Fi delegate from
 * the initializer's tunnel when the screen is created. When a screen started with this activity's
 * request code returns OK, it reconnects the view model. If the result carries a new network and
 * no original one, it asks the user whether to test that network, and opens it on yes. Back press
 * runs the default handling and then clears the delegate.
 */
package com.garmin.welnonix.app.features.wifi.presenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.menu2.MenuIdCounter
import app.resources.LayoutIds
import app.transform.device.TransformHost
import app.util.TaggedLogger
import com.garmin.welnonix.app.baseviews.viewcoordinator.ViewCoordinatorUtility
import com.garmin.welnonix.app.features.wifi.WifiUtil
import com.garmin.welnonix.app.features.wifi.model.WifiNetwork
import com.garmin.welnonix.app.features.wifi.viewmodel.SavedNetworksViewModel
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.presentationlayer.SettingsBaseActivity

class SavedNetworksActivity : SettingsBaseActivity() {

    private var viewModel: SavedNetworksViewModel? = null
    /**
     * Each activity instance gets its own code from MenuIdCounter, and onActivityResult handles
     * only results that carry it.
     */
    private val requestCode = MenuIdCounter.invoke()
    private val logger = TaggedLogger("SavedNetworksActivity")

    companion object {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == this.requestCode) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val originalNetwork = data?.getParcelableExtra<WifiNetwork>("originalNetworkKey")
                    val newNetwork = data?.getParcelableExtra<WifiNetwork>("newNetworkKey")

                    // connect returns at once while the view model is AwaitingConnection or
                    // RetrievingNetworks, so this only re-registers the callback when it is idle.
                    viewModel!!.connect(getCoordinator())

                    // A new network with no original marks an addition, not an edit. Edits and
                    // empty results get no test prompt.
                    if (originalNetwork == null && newNetwork != null) requestTestNetwork(newNetwork)
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        getCoordinator().clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.rts_saved_networks_activity)
        getCoordinator().createAccessory(this)

        viewModel = ViewModelProvider(this).get(SavedNetworksViewModel::class.java).apply {
            connect(getCoordinator())
        }
    }

    /**
     * The delegate is looked up on every call, so each use goes through consumerAppTunnel again.
     */
    private fun getCoordinator(): TransformHost = WelnoNixInitializer.consumerAppTunnel.getWifiDelegate()

    private fun requestTestNetwork(network: WifiNetwork) {
        // The callback gets the user's answer, and a "no" leaves the screen as it is.
        WifiUtil.instance.showTestNetworkRequest(this, network.name) { yes ->
            if (yes) {
                ViewCoordinatorUtility.openWifiNetwork(this, network)
            }
        }
    }
}
