/*
 * Wraps a PlatformLocale and compares, hashes and prints it by its language tag alone. Two
 * instances with the same tag are equal even when their platform objects differ.
 */
package locale

class AppLocale(
    val platformLocale: PlatformLocale
) {

    /**
     * Creates the platform locale through the shared factory.
     */
    constructor(languageTag: String) : this(
        factory.createPlatformLocale(languageTag)
    )

    val languageTag: String
        get() = platformLocale.languageTag

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is AppLocale) return false
        if (this === other) return true
        return languageTag == other.languageTag
    }

    override fun hashCode(): Int {
        return languageTag.hashCode()
    }

    override fun toString(): String = languageTag

    companion object

}
