/*
 * Describes one credited component as a value-compared data class, with its license drawn from a
 * closed set of variants.
 */
package app.licenses

data class ThirdPartyTool(
    val name: String,
    val company: String? = null,
    val author: String? = null,
    val github: String? = null,
    val softwareLicense: SoftwareLicense = SoftwareLicense.Apache2(),
    val website: String? = null
) {

    /**
     * Being sealed, a when over this type can cover every variant without an else branch.
     * Parameterized licenses are data classes, and fixed license texts are singletons compared by
     * identity.
     */
    sealed class SoftwareLicense {
        /**
         * Both fields default to null, so Apache2() can stand alone.
         */
        data class Apache2(
            val year: String? = null,
            val holder: String? = null
        ) : SoftwareLicense()

        data class MIT(
            val year: String,
            val holder: String
        ) : SoftwareLicense()

        data class Isc(
            val year: Int,
            val holder: String
        ) : SoftwareLicense()

        object IjgLicense : SoftwareLicense()

        object Bsd3ClauseLicense : SoftwareLicense()

        object LokiLicense : SoftwareLicense()

        object ProtobufLicense: SoftwareLicense()

        object RapidJsonLicense : SoftwareLicense()

        object HarfbuzzLicense : SoftwareLicense()

        object IcuLicense : SoftwareLicense()
    }
}
