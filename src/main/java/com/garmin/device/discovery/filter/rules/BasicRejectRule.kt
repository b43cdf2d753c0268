/*
 * Mirrors the accept rule: the matcher returns REJECT when shouldReject holds and NOT_MATCH
 * otherwise, so it never accepts. One preset rejects devices whose product number is outside a
 * supported list.
 */
package com.garmin.device.discovery.filter.rules

import discovery.DiscoveryDevice
import discovery3.FilterRule

data class BasicRejectRule(
    val shouldReject: (DiscoveryDevice) -> Boolean,
    override val minSecondsElapsed: Long = 0,
    override val ruleIdentifier: String? = null,
) : FilterRule {
    override val matcher = { device: DiscoveryDevice ->
        if (shouldReject(device)) {
            FilterMatch.REJECT
        } else {
            FilterMatch.NOT_MATCH
        }
    }

    companion object {
        /**
         * An empty supported collection turns the rule off. With {"A"}, a device numbered "B" gets
         * REJECT and "A" gets NOT_MATCH.
         */
        fun excludedProductsRule(
            supportedProductNumbers: Collection<String>,
        ): BasicRejectRule {
            return BasicRejectRule(
                shouldReject = {
                    supportedProductNumbers.isNotEmpty() && it.productNumber !in supportedProductNumbers
                },
                ruleIdentifier = "UnsupportedProductNumber"
            )
        }
    }
}
