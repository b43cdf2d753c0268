package eventparams

import analytics4.EventTracker

/**
 * Analytics string parameter reported under the id "devices", carrying the paired devices' names.
 */
data class DevicesListParameter(override val value: String) : EventTracker.StringParameter {
    override val id = "devices"
}
