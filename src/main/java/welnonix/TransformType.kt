/*
 * Names the transform kinds handled here, each carrying a type string equal to its constant name.
 */
package welnonix

enum class TransformType(val type: String) {
    SYNC_DEVICE("SYNC_DEVICE"),
    REMOVE_DEVICE("REMOVE_DEVICE"),
    DEVICE_VIEW("DEVICE_VIEW"),
    NOT_CONNECTED_DEVICE_VIEW("NOT_CONNECTED_DEVICE_VIEW"),
    SINGLE_LABEL("SINGLE_LABEL"),
    SPACER("SPACER"),
    FIND_MY_DEVICE("FIND_MY_DEVICE");
}
