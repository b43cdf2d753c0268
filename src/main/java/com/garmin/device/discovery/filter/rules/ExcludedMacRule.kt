/*
 * Rejects devices whose macAddress is in the given collection and returns NOT_MATCH for all
 * others.
 */
package com.garmin.device.discovery.filter.rules

import discovery.DiscoveryDevice
import discovery3.FilterRule

data class ExcludedMacRule(
    val excludedMacAddresses: Collection<String>
) : FilterRule {
    override val matcher = { device: DiscoveryDevice ->
        if (device.macAddress in excludedMacAddresses) {
            FilterMatch.REJECT
        } else {
            FilterMatch.NOT_MATCH
        }
    }

    /**
     * This is declared in the class body, so it is mutable and left out of data-class equality.
     */
    override var minSecondsElapsed: Long = 0

    override val ruleIdentifier: String = "ExcludedMacAddress"
}
