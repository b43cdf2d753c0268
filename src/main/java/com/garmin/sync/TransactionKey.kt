package com.garmin.sync

/**
 * Transaction key definitions.
 */
enum class TransactionKey constructor() {
    /**
     * Reordering these entries changes their ordinals, since no ids are declared.
     */
    CURRENT,
    WEB,
    APP_FOR_WEB,
    ;
}
