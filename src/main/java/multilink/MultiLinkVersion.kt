package multilink

/**
 * Three-part version ordered by major, then minor, then micro, so 1.2.0 sorts after 1.1.9.
 */
data class MultiLinkVersion(
    val major: Int,
    val minor: Int,
    val micro: Int
) : Comparable<MultiLinkVersion> {
    override fun compareTo(other: MultiLinkVersion): Int {
        if (major != other.major) return major.compareTo(other.major)
        if (minor != other.minor) return minor.compareTo(other.minor)
        return micro.compareTo(other.micro)
    }
}
