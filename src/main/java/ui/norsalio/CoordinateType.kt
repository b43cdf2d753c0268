package ui.norsalio

/**
 * Each entry pairs a string code with an integer code; keep both unique when adding entries.
 */
enum class CoordinateType(
        val value: String,
        val valueInt: Int
) {
    WGS84("wgs84ll", 1), GCJ02("gcj02ll", 2), // GCJ02 - China, or as Baidu calls it: "Mars Coordinates"
    BD09("bd09ll", 3); // BD09 - Baidu's enhanced version of GCJ02
}
