package dates

import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter

/**
 * Reads and writes java.util.Date as an RFC 3339 (ISO 8601) timestamp string.
 */
typealias DateAdapter = Rfc3339DateJsonAdapter
