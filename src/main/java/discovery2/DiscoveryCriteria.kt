/*
 * Holds the ordered filter rules, native scan filters and scan mode for a discovery run, and
 * checks on construction that every threshold lies between 0 and 30 seconds. create() builds the
 * rule list from preferences. More preferred rules get earlier positions and shorter thresholds,
 * so less preferred devices are accepted only after a wait.
 */
package discovery2

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import com.garmin.device.discovery.filter.rules.BasicAcceptRule
import com.garmin.device.discovery.filter.rules.BasicRejectRule
import com.garmin.device.discovery.filter.rules.ExcludedMacRule
import discovery3.FilterRule
import util.SdkVersion

data class DiscoveryCriteria(
        val rules: List<FilterRule> = listOf(BasicAcceptRule.alwaysMatchRule()),
        val nativeFilters: List<ScanFilter> = listOf(),
        val scanMode: Int = defaultScanMode()) {

    val excludedMacAddresses: Collection<String>
        get() {
            // Only the first ExcludedMacRule is consulted; an empty list is returned when there is
            // none.
            return rules.filterIsInstance<ExcludedMacRule>().firstOrNull()?.excludedMacAddresses ?: listOf()
        }

    init {
        require(rules.isNotEmpty()) { "Must supply at least one rule" }
        require(rules.all { it.minSecondsElapsed >= 0 }) { "All rules must have non-negative threshold seconds" }
        // Caps thresholds at 30 seconds, so every rule becomes active within half a minute of
        // starting.
        require(rules.all { it.minSecondsElapsed <= 30 }) { "All rules must be active at 30 seconds" }
    }

    companion object {
        fun defaultScanMode() =  when {
            SdkVersion.sdkInt() >= 28 -> ScanSettings.SCAN_MODE_LOW_LATENCY
            SdkVersion.sdkInt() >= 24 -> ScanSettings.SCAN_MODE_BALANCED
            else -> ScanSettings.SCAN_MODE_LOW_POWER
        }

        fun create(excludedMacAddresses: Collection<String>,
                   allSupportedProductNumbers: Collection<String> = emptySet(),
                   preferredProductNumbers: Collection<String> = emptySet(),
                   preferPairMode: Boolean = false, preferredUnitIds: Set<Long> = emptySet(),
                   preferBonded: Boolean = true
        ): DiscoveryCriteria {
            val rules = mutableListOf<FilterRule>()

            // Counts the preference rules added so far. While it is 0, later rules get threshold
            // 0, since no preferred device is being waited for.
            var preferenceLevels = 0

            // Added first, and rules are tried in order, so an excluded address is handled before
            // any accept rule.
            rules += ExcludedMacRule(excludedMacAddresses)

            if (allSupportedProductNumbers.isNotEmpty()) {
                // reject any device that isn't a supported productNumber
                rules += BasicRejectRule.excludedProductsRule(allSupportedProductNumbers)
            }

            if (preferredProductNumbers.isNotEmpty()) {
                val preferredRule = BasicAcceptRule.preferredProductsRule(preferredProductNumbers, if (preferPairMode) 5 else 0)

                if (preferPairMode) {
                    // a preferred product in pair mode is accepted immediately
                    rules += BasicAcceptRule.compoundAcceptMultipleRules(setOf(BasicAcceptRule.preferPairModeRule(), preferredRule), 0)
                    preferenceLevels = 1
                }
                rules += preferredRule

                ++preferenceLevels
            }
            if (preferPairMode) {
                // Without preferred products, pair mode is accepted at once; otherwise it waits 15
                // seconds behind them.
                rules += BasicAcceptRule.preferPairModeRule(if (preferenceLevels == 0) 0 else 15)
                ++preferenceLevels
            }
            // both delays depend only on the preferences above
            val unitIdsTimeout: Long = if (preferenceLevels == 0) 0 else 10
            val bondedTimeout: Long = if (preferenceLevels == 0) 0 else 15
            if (preferredUnitIds.isNotEmpty()) {
                rules += BasicAcceptRule.preferredUnitIdsRule(preferredUnitIds, unitIdsTimeout)
                ++preferenceLevels
            }
            if (preferBonded) {
                rules += BasicAcceptRule.preferBondedRule(bondedTimeout)
                ++preferenceLevels
            }
            // Example: with only the defaults, preferBonded gets threshold 0, preferenceLevels
            // becomes 1, and this fallback gets 5. With preferred products in pair mode, it gets
            // 20.
            rules += BasicAcceptRule.hasProductNumberRule(if (preferenceLevels == 0) 0 else if (preferPairMode || preferredProductNumbers.isNotEmpty()) 20 else 5)

            return DiscoveryCriteria(rules)
        }


    }
}
