package app.debuglog

import analytics4.PrivacyAdvocate

/**
 * Scrubs log args of private data.
 */
class LogArgSanitizer: PrivacyAdvocate {
    /**
     * Values that are not device info, UnitId or Imei are returned unchanged, including null.
     */
    override fun scrub(arg: Any?) = sanitize(arg)
}
