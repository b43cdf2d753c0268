package analytics4

public data class AnalyticEvent(public val name: String, public val parameters: List<AnalyticsParameter>, public var uploadImmediately: Boolean = false, public val timestamp: Long = System.currentTimeMillis()) {
    
    /**
     * A null map gives no parameters. A map of "a" to 1 gives one AnalyticsParameter("a", 1), and
     * uploadImmediately starts false.
     */
    /** Marks an event that its builder flags as mandatory; it is not part of equality. */
    public var mandatory: Boolean = false

    public constructor(eventType: String, attributes: Map<String, Any>? = null, timestamp: Long = System.currentTimeMillis()) : this(eventType, attributes?.map { AnalyticsParameter(it.key, it.value) } ?: emptyList(), false, timestamp) {}
}
