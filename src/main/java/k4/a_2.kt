package k4

/**
 * androidx.localbroadcastmanager.content.LocalBroadcastManager under its shortened name.
 */
typealias a_2 = androidx.localbroadcastmanager.content.LocalBroadcastManager
