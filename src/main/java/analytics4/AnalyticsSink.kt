/*
 * Receives analytic events and exposes an id plus optional event predicates.
 */
package analytics4

public interface AnalyticsSink {
    public val filters: List<EventPredicate>?
    public val id: String
    
    public fun onEvent(event: AnalyticEvent)
}
