package app.asset

/**
 * Wraps a Long row id as its own type; toString shows the wrapped value.
 */
inline class AssetStreamRowId(val longValue: Long) {
  override fun toString(): String {
    return "AssetStreamRowId(longValue=$longValue)"
  }
}
