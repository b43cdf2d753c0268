package com.garmin.omt.network

import zq.b_2
import zq.c_2

@c_2(generateAdapter = true)
data class Deliverable(

    @b_2(name = "\$id") val id: String,
    @b_2(name = "downloadUrl") val downloadUrl: String,
    @b_2(name = "md5") val md5: String,
    @b_2(name = "sizeInBytes") val sizeInBytes: String,

)
