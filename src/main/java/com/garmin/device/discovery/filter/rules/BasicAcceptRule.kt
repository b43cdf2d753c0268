/*
 * Wraps a device predicate as a filter rule whose matcher returns ACCEPT when the predicate holds
 * and NOT_MATCH otherwise, so it never rejects. The companion builds preset predicates on product
 * number, unit id, bonded state and the pair-mode flag, each with a fixed ruleIdentifier and a
 * caller-chosen minSecondsElapsed. compoundAcceptMultipleRules merges several of these rules into
 * one that needs every predicate to hold.
 */
package com.garmin.device.discovery.filter.rules

import android.text.TextUtils
import com.garmin.device.discovery.DiscoveredDevice
import discovery.DiscoveryDevice
import discovery.isBonded
import discovery3.FilterRule

data class BasicAcceptRule(
    val shouldAccept: (DiscoveryDevice) -> Boolean,
    override val minSecondsElapsed: Long = 0,
    override val ruleIdentifier: String? = null
) : FilterRule {
    override val matcher = { device: DiscoveryDevice ->
        if (shouldAccept(device)) {
            FilterMatch.ACCEPT
        } else {
            FilterMatch.NOT_MATCH
        }
    }

    companion object {
        fun alwaysMatchRule(minSecondsElapsed: Long = 0): BasicAcceptRule {
            return BasicAcceptRule(shouldAccept = { true }, minSecondsElapsed = minSecondsElapsed)
        }

        /**
         * TextUtils.isEmpty is true for null and for "", so devices with either product number are
         * not accepted.
         */
        fun hasProductNumberRule(minSecondsElapsed: Long): BasicAcceptRule {
            return BasicAcceptRule(
                shouldAccept = { !TextUtils.isEmpty(it.productNumber) },
                minSecondsElapsed = minSecondsElapsed,
                ruleIdentifier = "HasAnyProductNumber"
            )
        }

        /**
         * An empty preferredProductNumbers collection accepts no device.
         */
        fun preferredProductsRule(
            preferredProductNumbers: Collection<String>,
            minSecondsElapsed: Long
        ): BasicAcceptRule {
            return BasicAcceptRule(
                shouldAccept = { it.productNumber in preferredProductNumbers },
                minSecondsElapsed = minSecondsElapsed,
                ruleIdentifier = "ProductNumber"
            )
        }

        /**
         * A device with a null unitId is never accepted, and an empty id collection accepts
         * nothing.
         */
        fun preferredUnitIdsRule(
            preferredUnitIds: Collection<Long>,
            minSecondsElapsed: Long
        ): BasicAcceptRule {
            return BasicAcceptRule(
                shouldAccept = { it.unitId != null && it.unitId!! in preferredUnitIds },
                minSecondsElapsed = minSecondsElapsed,
                ruleIdentifier = "PreferredUnitId"
            )
        }

        /**
         * Only devices whose runtime type is DiscoveredDevice can pass; any other DiscoveryDevice
         * gets NOT_MATCH whatever its flags.
         */
        fun preferPairModeRule(minSecondsElapsed: Long = 0): BasicAcceptRule {
            return BasicAcceptRule(
                shouldAccept = {
                    it is DiscoveredDevice &&
                            it.hasServiceDataFlag()
                },
                minSecondsElapsed = minSecondsElapsed,
                ruleIdentifier = "PairMode"
            )
        }

        fun preferBondedRule(minSecondsElapsed: Long): BasicAcceptRule {
            return BasicAcceptRule(
                shouldAccept = { it.isBonded },
                minSecondsElapsed = minSecondsElapsed,
                ruleIdentifier = "AlreadyBonded"
            )
        }

        /**
         * Calls each rule's shouldAccept directly, so the component rules' minSecondsElapsed
         * values are ignored. all() stops at the first false and is true for an empty collection,
         * which accepts every device. The identifier joins the parts with "-" and turns null ones
         * into "", so ProductNumber plus AlreadyBonded gives "ProductNumber-AlreadyBonded", and
         * alwaysMatchRule plus PairMode gives "-PairMode".
         */
        fun compoundAcceptMultipleRules(
            rules: Collection<BasicAcceptRule>,
            minSecondsElapsed: Long
        ): BasicAcceptRule {
            return BasicAcceptRule(
                shouldAccept = { device -> rules.all { it.shouldAccept(device) } },
                minSecondsElapsed = minSecondsElapsed,
                ruleIdentifier = rules.joinToString("-") { it.ruleIdentifier.orEmpty() }
            )
        }
    }
}
