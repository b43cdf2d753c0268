package com.garmin.explore.account.network

/**
 * Web associate types
 */
enum class WebAssociateType {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes them.
     */
    GUEST, EXCLUSIVE, EMAIL, SD_CARD;
}
