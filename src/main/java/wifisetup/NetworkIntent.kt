/*
 * Defines the closed set of user intents for the Wi-Fi setup screen. Most cases are data classes
 * holding an access point, a password or a network model. Back and cancel are singleton objects.
 */
package wifisetup

import app.inreach.model.ScannedAccessPoint
import app.inreach.model.StoredAccessPoint

sealed class NetworkIntent {
    data class SavedNetwork(val model: StoredAccessPoint) : NetworkIntent()
    data class ScannedNetwork(val model: ScannedAccessPoint) : NetworkIntent()
    data class UpdatePassword(val model: StoredAccessPoint) : NetworkIntent()
    data class TestNetwork(val model: StoredAccessPoint) : NetworkIntent()
    data class ForgetNetwork(val model: StoredAccessPoint) : NetworkIntent()
    data class PasswordInput(val model: ScannedAccessPoint, val password: String) : NetworkIntent()
    data class NetworkSecurityType(val model: WiFiNetworkModel) : NetworkIntent()
    data class SaveManuallyAddedNetwork(val model: WiFiNetworkModel) : NetworkIntent()
    /**
     * Not a data class: the model is assigned after construction. It must be set before equals,
     * hashCode or toString runs, or an UninitializedPropertyAccessException is thrown.
     */
    class VerifyWiFiNetworkConnection : NetworkIntent() {
        lateinit var model: StoredAccessPoint

        /**
         * Equality looks only at the model, so two separate instances holding equal models are
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VerifyWiFiNetworkConnection) return false
            return model == other.model
        }

        override fun hashCode(): Int = model.hashCode()

        override fun toString(): String = "VerifyWiFiNetworkConnection(model=$model)"
    }
    object BackIntent : NetworkIntent()
    object CancelIntent : NetworkIntent()
}
