/*
 * Groups five optional contact lists, each with its own element type.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Contacts(
  val email: List<Email>?,
  val fax: List<Fax>?,
  val mobile: List<Mobile>?,
  val phone: List<Phone>?,
  val www: List<Www>?
)
