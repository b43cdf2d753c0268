/*
 * Holds an optional intent and an optional external app, both null by default.
 */
package app.rts.ui

import android.content.Intent
import welnonix.ExternalApp

data class RTSIntentData(val intent: Intent? = null, val externalApp: ExternalApp? = null)
