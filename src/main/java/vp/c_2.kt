package vp

/**
 * com.google.gson.annotations.SerializedName under its shortened name.
 */
typealias c_2 = com.google.gson.annotations.SerializedName
