package app.transfer

import app.adhoc.AdHocOptions

/**
 * Convert ad-hoc options into transfer properties that hold the name of the latency.
 */
fun AdHocOptions.latencyProperties(): Map<String, String> = mapOf("AD_HOC_LATENCY_PROPERTY_KEY" to latency.name)
