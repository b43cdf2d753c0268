package com.garmin.explore.sync.inreach

/**
 * All application side sync intents of the InReach sync process.
 */
internal val allSteps = InReachSyncStep.values().toSet()

/**
 * All Message related application side sync intents.
 */
internal val messageSteps = setOf(InReachSyncStep.MESSAGES_FROM_DEVICE, InReachSyncStep.MESSAGE_STATUSES_TO_DEVICE)
