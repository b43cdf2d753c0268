package com.garmin.android.gncs

import android.service.notification.StatusBarNotification

import injection.InjectorModule

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Dispatches status bar notification events to registered [StatusBarNotificationListener]s.
 */
class StatusBarNotificationListenerManager private constructor() {

    /**
     * Copy-on-write iteration lets a listener add or remove listeners during dispatch without a
     * ConcurrentModificationException. A listener added twice is held once.
     */
    private val listeners = CopyOnWriteArraySet<StatusBarNotificationListener>()

    /**
     * Forwards a posted notification to all registered listeners.
     */
    fun onNotificationPosted(sbn: StatusBarNotification) {
        // Iteration runs over a snapshot, so a listener added during this loop does not get this
        // event.
        listeners.forEach { it.onNotificationPosted(sbn) }
    }

    /**
     * Forwards a removed notification to all registered listeners.
     */
    fun onNotificationRemoved(sbn: StatusBarNotification) {
        listeners.forEach { it.onNotificationRemoved(sbn) }
    }

    /**
     * Registers a [listener] for notification events.
     */
    fun addListener(listener: StatusBarNotificationListener) {
        listeners.add(listener)
    }

    /**
     * Unregisters a previously added [listener].
     */
    fun removeListener(listener: StatusBarNotificationListener) {
        listeners.remove(listener)
    }

    class InjectorConfiguration : InjectorModule() {
        override fun configure() {
            // The constructor is private, so instances come only through this binding, and the
            // binding yields one shared instance.
            bindSingleton(StatusBarNotificationListenerManager::class.java) { StatusBarNotificationListenerManager() }
        }
    }
}
