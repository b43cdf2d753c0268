package support.common.core.web.legal

/**
 * The legal documents' addresses.
 */
object LegalUrls {
    /** Gives a document's URL template (%1$s takes the language code) for the global or the China servers. */
    interface UrlSource {
        fun lookup(document: String, isChina: Boolean): String

        /** The language code that a bundled document falls back to when it is not bundled in the language asked for. */
        fun getFallback(): String
    }
}
