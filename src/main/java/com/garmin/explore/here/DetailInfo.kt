package com.garmin.explore.here

import zq.c_2

/**
 * detail_url is the only field and may be null.
 */
@c_2(generateAdapter = true)
data class DetailInfo(
  val detailUrl: String?
)
