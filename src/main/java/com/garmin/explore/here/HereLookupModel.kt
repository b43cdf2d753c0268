/*
 * A looked-up place with a required id and title, plus optional address, categories, contacts,
 * position and result type; it extends SealedHereLeaf.
 */
package com.garmin.explore.here

import app.here.SealedHereLeaf
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HereLookupModel(
    val address: Address?,
    val categories: List<Category>?,
    val contacts: List<Contacts>?,
    val id: String,
    val position: Position?,
    val resultType: String?,
    val title: String
) : SealedHereLeaf()
