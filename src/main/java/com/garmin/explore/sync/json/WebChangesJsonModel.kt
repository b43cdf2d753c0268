/*
 * Moshi model of a changes response: a required maximum transaction id and optional changed type
 * codes.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json as JsonName

@JsonClass(generateAdapter = true)
data class WebChangesJsonModel(
  @JsonName(name = "MaxTransactionId")
  val maxTransactionId: Long,
  @JsonName(name = "ChangedTypes")
  val changeTypes: List<Int>?
)
