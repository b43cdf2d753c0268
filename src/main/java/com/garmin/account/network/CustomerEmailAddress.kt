package com.garmin.account.network

import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * emailVerified and primary have no default, so JSON that omits them or sets them to null is
 * rejected.
 */
@JsonClass(generateAdapter = true)
data class CustomerEmailAddress(

    val emailAddress: String?,

    /**
     * Time when a users' email was verified.
     */
    val emailVerificationTimestamp: Date?,

    /**
     * true if the users' email has been verified, and false if not.
     */
    val emailVerified: Boolean,

    /**
     * true if the users' email is the primary email address, and false if not.
     */
    val primary: Boolean,

    val type: String?
)
