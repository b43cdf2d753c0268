package com.garmin.account

/**
 * This enum represents all of the different Explore Accounts
 * that we have.
 */
enum class GarminAccountType (private val index: Int) {
    /**
     * Indexes are explicit, so reordering entries leaves each index unchanged.
     */
    Production(0),
    Dev(1),
    Integration(2),
    Test(3),
    Stage(4),
    China(5);

    companion object {
        // Account types keyed by their index
        private val map = GarminAccountType.values().associateBy(GarminAccountType::index)
    }
}
