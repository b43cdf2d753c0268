/*
 * Lists transform kinds kept apart from TransformType, each with a type string matching its name.
 */
package welnonix

enum class UnhandledTransformType(val type: String) {
    ALERT_VOLUME("ALERT_VOLUME"),
    PREFERRED_ACTIVITY_TRACKER("PREFERRED_ACTIVITY_TRACKER"),
    PULSE_OX_HELP("PULSE_OX_HELP"),
    FEATURE_SETUP("FEATURE_SETUP");
}
