package app.rts.ui

import android.content.Intent
import welnonix.ExternalApp

/**
 * Where an external settings row leads: the intent to start (null when there is none) and, for a destination that
 * opens in another app, that app (the launcher asks before leaving).
 */
data class RtsIntentData(
    val intent: Intent? = null,
    val externalApp: ExternalApp? = null,
)
