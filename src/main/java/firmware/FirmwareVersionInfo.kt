/*
 * Holds a firmware version and download URL with value equality, where equals and hashCode both
 * use just these two nullable fields.
 */
package firmware

class FirmwareVersionInfo(val version: Float?, val downloadUrl: String?) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FirmwareVersionInfo) return false

    if (version != other.version) return false
    if (downloadUrl != other.downloadUrl) return false

    return true
  }

  override fun hashCode(): Int {
    // A null field hashes as 0, so two infos with both fields null are equal and share hash 0.
    var result = version?.hashCode() ?: 0
    result = 31 * result + (downloadUrl?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "GSUPStringMetaData(version=$version, downloadUrl=$downloadUrl)"
  }
}
