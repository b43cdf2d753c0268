package app.settings3

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import vl.e_2

fun ConnectionResult.errorMessage(): String = e_2.h().g(errorCode)
/**
 * A new ConnectionResult is built on every call, so nothing is cached.
 */
fun connectionResult(context: Context) = ConnectionResult(e_2.h().i(context))
