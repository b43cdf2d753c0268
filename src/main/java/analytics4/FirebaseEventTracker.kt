/*
 * Sends named events to Firebase Analytics, turning typed parameters into a Bundle keyed by each
 * parameter's id.
 */
package analytics4

import android.content.Context
import android.os.Bundle
import analytics4.EventTracker.EventName
import analytics4.EventTracker.EventParameter
import analytics4.EventTracker.IntParameter
import analytics4.EventTracker.StringParameter
import com.google.firebase.analytics.FirebaseAnalytics

internal class FirebaseEventTracker(private val context: Context) : EventTracker {
    
    /**
     * Turns collection on and never turns it off, so a call is needed before Firebase records
     * anything.
     */
    override fun enableCollection() {
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true)
    }
    
    /**
     * A parameter that is both a StringParameter and an IntParameter is stored as a string, since
     * that branch is checked first. A later parameter with the same id replaces the earlier one.
     * An unknown type throws before anything is logged. For example, ("screen", "home") and
     * ("count", 3) give a Bundle with screen="home" and count=3.
     */
    override fun logEvent(event: EventName, vararg parameters: EventParameter) {
        val bundle = Bundle()
        
        parameters.forEach { parameter ->
            when (parameter) {
                is StringParameter ->
                    bundle.putString(parameter.id, parameter.value)
                
                is IntParameter ->
                    bundle.putInt(parameter.id, parameter.value)
                
                else ->
                    throw IllegalArgumentException("Unrecognized parameter type")
            }
        }
        
        FirebaseAnalytics.getInstance(context).logEvent(event.id, bundle)
    }
    
    /**
     * Logs the event with a null Bundle, so it carries no parameters.
     */
    override fun logSimpleEvent(event: EventName) {
        FirebaseAnalytics.getInstance(context).logEvent(event.id, null)
    }
}
