/*
 * Holds one result entry: required id and title, plus optional address, href, contacts, position
 * and result type.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HereResultItem(
    val address: Address?,
    val href: String?,
    val contacts: List<Contacts>?,
    val id: String,
    val position: Position?,
    val resultType: String?,
    val title: String
)
