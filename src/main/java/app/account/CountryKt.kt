package app.account

import com.garmin.account.Country

/**
 * Exact, case-sensitive match; codes from toCountry are already upper-case.
 */
fun Country.isChina(): Boolean = countryCode == "CN"

fun Country.isKorea(): Boolean = countryCode == "KR"
