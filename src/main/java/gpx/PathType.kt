/*
 * Kinds of GPX path, each tied to a fixed string key.
 */
package gpx

enum class PathType(val path: String) {

    LINES("gpx_lines"),
    WTP("gpx_wtp"),
    COLLECTION("gpx_collection");
}
