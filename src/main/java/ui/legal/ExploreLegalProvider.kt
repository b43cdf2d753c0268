package ui.legal

import android.annotation.SuppressLint
import android.os.LocaleList
import com.garmin.android.lib.legal.DocumentEnum
import com.garmin.android.lib.legal.LegalLocaleEnum
import com.garmin.android.lib.legal.LocaleEnum
import legal.PreferenceProvider
import support.common.core.web.legal.LegalUrls
import java.util.Locale

@SuppressLint("NewApi")
class ExploreLegalProvider(private val libProvider: PreferenceProvider) : PreferenceProvider, LegalUrls.UrlSource {

    /** The document screens' default locale. */
    fun getDefaultLocale(): LocaleEnum = LocaleEnum.US

    /** The locales that the document screens offer. */
    fun getSupportedLocales(): List<LocaleEnum> = LocaleEnum.values().toList()

    /** The first of the phone's locales whose country is among [supported], else [fallback]. */
    fun findLocale(supported: List<LocaleEnum>, fallback: LocaleEnum): LocaleEnum =
        LocaleEnum.findByLocales(osLocales())?.takeIf { it in supported } ?: fallback

    /** The language code of the document named [documentName] in [locale]. */
    fun getDocumentCode(documentName: String, locale: LocaleEnum): String = when (SupportedDocuments.valueOf(documentName)) {
        SupportedDocuments.APP_EULA -> locale.appEulaCode
        SupportedDocuments.PRIVACY_POLICY, SupportedDocuments.ACCOUNT_DATA_MANAGEMENT -> locale.garminPrivacyCode
    }

    /** The URL template of the document named [document] (%1$s takes the language code). */
    override fun lookup(document: String, isChina: Boolean): String = when (SupportedDocuments.valueOf(document)) {
        SupportedDocuments.APP_EULA -> DocumentEnum.APP_EULA.getUrl(isChina)
        SupportedDocuments.PRIVACY_POLICY -> DocumentEnum.GARMIN_PRIVACY_POLICY.getUrl(isChina)
        SupportedDocuments.ACCOUNT_DATA_MANAGEMENT -> dataManagementUrl(isChina, "%1${'$'}s")
    }

    /** A bundled document missing in the language asked for is shown in the default locale's language. */
    override fun getFallback(): String = getDefaultLocale().appEulaCode

    override fun defaultLocale(): LegalLocaleEnum = LegalLocaleEnum.US

    override fun osLocales(): List<Locale> = locales()

    /**
     * Returns the account data management page URL for the given language code.
     */
    fun dataManagementUrl(isChina: Boolean, languageCode: String): String = if (isChina) {
        "https://www.vendor-cn.example/$languageCode/account/datamanagement/"
    } else {
        "https://www.vendor.example/$languageCode/account/datamanagement/"
    }

    /**
     * Locales in which the given document is available.
     */
    override fun localesForDocument(documentName: String?) : List<LegalLocaleEnum> {
        // Only locales with a non-null code for the document are offered, so every listed locale
        // resolves in documentLanguageCode. An unknown name falls through to every locale.
        return if (documentName == SupportedDocuments.PRIVACY_POLICY.name) {
            LegalLocaleEnum.values().filter { it.explorePrivacyPolicyLanguageCode() != null }
        } else if (documentName == SupportedDocuments.APP_EULA.name){
            LegalLocaleEnum.values().filter { it.exploreAppEulaLanguageCode() != null }
        } else if (documentName == SupportedDocuments.ACCOUNT_DATA_MANAGEMENT.name){
            // Account data management reuses the privacy policy codes, so it is offered in exactly
            // the same locales.
            LegalLocaleEnum.values().filter { it.explorePrivacyPolicyLanguageCode() != null }
        } else {
            LegalLocaleEnum.values().toList()
        }
    }

    private fun LegalLocaleEnum.exploreAppEulaLanguageCode(): String? = when (this) {
        LegalLocaleEnum.VN -> {
            "vi"
        }
        else -> {
            eulaLocale
        }
    }


    /**
     * Privacy policy language code for the locale, or null where no privacy policy is offered.
     */
    private fun LegalLocaleEnum.explorePrivacyPolicyLanguageCode(): String? = when (this) {
        // Locales mapped to null are left out of the privacy policy and account data management
        // lists.
        LegalLocaleEnum.IN_hi -> null
        LegalLocaleEnum.VN -> {
            "vi-VN"
        }
        LegalLocaleEnum.LU_lb -> null

        LegalLocaleEnum.RS_sr -> {
            "rs-RS"
        }
        LegalLocaleEnum.MD -> "ro-RO"
        LegalLocaleEnum.SG_zh -> "en-SG"
        // Several Arabic-language locales share one document code.
        LegalLocaleEnum.BH_ar,
        LegalLocaleEnum.IL_ar,
        LegalLocaleEnum.KW_ar,
        LegalLocaleEnum.LB,
        LegalLocaleEnum.QA_ar  -> {
            "ar-AE"
        }

        else -> privacyPolicyLocale
    }




    override fun documentLanguageCode(documentName: String, targetLocale: LegalLocaleEnum) : String? {
        return if (documentName == SupportedDocuments.PRIVACY_POLICY.name) {
            targetLocale.explorePrivacyPolicyLanguageCode()
        } else if (documentName == SupportedDocuments.APP_EULA.name){
            targetLocale.exploreAppEulaLanguageCode()
        } else if (documentName == SupportedDocuments.ACCOUNT_DATA_MANAGEMENT.name){
            targetLocale.explorePrivacyPolicyLanguageCode()
        } else {
            // Unlike localesForDocument, which lists every locale for an unknown document name,
            // this method throws for one.
            throw IllegalStateException()
        }
    }

    companion object LocaleSource {
        fun locales(): List<Locale> {
            return currentLocales()
        }


        @SuppressLint("NewApi")
        fun currentLocales(): List<Locale> {
            // The adjusted default list keeps the user's preference order, most preferred first.
            val locales = LocaleList.getAdjustedDefault()
            return (0 until locales.size()).map { locales[it] }.toList()
        }
    }


    override fun fromOsLocale(locales: List<Locale>, fallbackLegalLocaleEnum: LegalLocaleEnum): LegalLocaleEnum{
        return libProvider.fromOsLocale(locales, fallbackLegalLocaleEnum)
    }

    /**
     * Constant names are compared as strings against document names, so renaming one changes which
     * branch a name takes.
     */
    enum class SupportedDocuments  {
        PRIVACY_POLICY, APP_EULA, ACCOUNT_DATA_MANAGEMENT
    }
}
