package com.garmin.explore.here

import zq.c_2

/**
 * Each list is null when its key is missing, which is not the same as an empty list.
 */
@c_2(generateAdapter = true)
data class Contacts(
  val email: List<Email>?,
  val fax: List<Fax>?,
  val mobile: List<Mobile>?,
  val phone: List<Phone>?,
  val www: List<Www>?
)
