/*
 * Pairs a key with any non-null value; equality compares both.
 */
package analytics4

public data class AnalyticsParameter(val key: String, val value: Any)
