/*
 * Compares country codes exactly and case-sensitively, so "cn" does not match.
 */
package app.account

import com.garmin.account.Country

fun Country.isChina(): Boolean = code == "CN"

fun Country.isKorea(): Boolean = code == "KR"
