/*
 * Adapts java.util.Locale to PlatformLocale and reports its BCP 47 language tag.
 */
package locale

import java.util.Locale

class JavaPlatformLocale(
    val javaLocale: Locale
) : PlatformLocale {

    override val languageTag: String
        get() = javaLocale.toLanguageTag()

}
