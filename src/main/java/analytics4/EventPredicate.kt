/*
 * Single-method test on an analytic event, so a lambda can implement it.
 */
package analytics4

public fun interface EventPredicate {
    
    fun matches(event: AnalyticEvent): Boolean
}
