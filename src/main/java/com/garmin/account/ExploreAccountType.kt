/*
 * Lists the account backends and maps an integer back to one of them by ordinal, returning null
 * when no constant has that ordinal.
 */
package com.garmin.account

/**
 * This enum is to represent the type of Account Backend.
 */
enum class ExploreAccountType {
    Prod,
    Test,
    Dev,
    China,
    ChinaTest;

    companion object {
        fun fromOrdinal(typeInt : Int) : ExploreAccountType? {
            for (curType in values())
            {
                if (typeInt == curType.ordinal)
                {
                    return curType
                }
            }
            return null
        }
    }

    /**
     * Only Test and ChinaTest count as test backends.
     */
    val isTest: Boolean
        get() = arrayOf(Test, ChinaTest).contains(this)
}
