/*
 * Checks Google Play services availability for a context and wraps the status in a
 * ConnectionResult, and turns that result's error code into a readable message.
 */
package app.settings3

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight

fun ConnectionResult.errorMessage(): String = GoogleApiAvailabilityLight.getInstance().getErrorString(errorCode)
fun connectionResult(context: Context) = ConnectionResult(GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context))
