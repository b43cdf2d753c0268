package analytics4

/**
 * CrashlyticsTree applies this to each format argument before the message reaches Crashlytics.
 */
public fun interface PrivacyAdvocate {
    /**
     * Transform `arg` to mask out any information classified as private,
     * before sending to a 3rd party (e.g. Firebase).
     */
    fun scrub(arg: Any?): Any?
}
