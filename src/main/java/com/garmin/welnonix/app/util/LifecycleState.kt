package com.garmin.welnonix.app.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** True while this activity (or other lifecycle owner) is in the resumed state. */
fun LifecycleOwner.isResumed(): Boolean = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
