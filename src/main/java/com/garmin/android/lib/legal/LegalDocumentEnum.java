/*
 * Maps each legal document to a pair of URL templates, one for the default region and one for
 * China, and builds a concrete URL from a locale. getUrl picks the locale path segment through a
 * per-document switch over LegalLocaleEnum getters, then substitutes it into the template that
 * getUrlTemplate selects. getAllDocuments returns the constants as a new array. The only state is
 * the immutable template fields set at construction, so calls can come in any order.
 */
package com.garmin.android.lib.legal;

import java.util.Arrays;

import app.legal.resources.LegalLocaleMapper;

import kotlin.NoWhenBranchMatchedException;

/**
 * Each constant passes the default-region template first and the China template second; %1$s is
 * the slot that getUrl fills with the locale segment, and the asset-file entries use the same
 * string for both regions.
 */
public enum LegalDocumentEnum {
    ACTIVITY_TRACKING_ACCURACY_DISCLAIMER("https://www.vendor.example/%1$s/legal/atdisclaimer", "https://www.vendor-cn.example/%1$s/legal/atdisclaimer"),
    APP_COPYRIGHT("file:///android_asset/copyrights.html", "file:///android_asset/copyrights.html"),
    APP_EULA("file:///android_asset/eula/eula-%1$s.html", "file:///android_asset/eula/eula-%1$s.html"),
    BETA_TERMS("file:///android_asset/beta/beta-terms-%1$s.html", "file:///android_asset/beta/beta-terms-%1$s.html"),
    GARMIN_CLIPBOARD_PRIVACY_POLICY("https://www.vendor.example/%1$s/privacy/clipboard/policy/", "https://www.vendor.example/%1$s/privacy/clipboard/policy/"),
    GARMIN_CONNECT_PRIVACY_POLICY("https://www.vendor.example/%1$s/privacy/connect/", "https://www.vendor-cn.example/%1$s/privacy/connect/"),
    GARMIN_CONSUMER_AUTO_PRIVACY_POLICY("https://www.vendor.example/%1$s/privacy/consumerauto/", "https://www.vendor-cn.example/%1$s/privacy/consumerauto/"),
    GARMIN_DIVE_PRIVACY_POLICY("https://www.vendor.example/%1$s/privacy/dive", "https://www.vendor-cn.example/%1$s/privacy/dive"),
    GARMIN_EXPLORE_PRIVACY_POLICY("https://www.vendor.example/%1$s/privacy/outdoor/", "https://www.vendor-cn.example/%1$s/privacy/outdoor/"),
    GARMIN_GOLF_GDPR_PRIVACY_POLICY("https://www.vendor.example/%1$s/privacy/golf", "https://www.vendor-cn.example/%1$s/privacy/golf"),
    GARMIN_GOLF_PRIVACY_POLICY("https://www.vendor.example/%1$s/legal/golf-privacy-statement", "https://www.vendor-cn.example/%1$s/legal/golf-privacy-statement"),
    GARMIN_MARINE_PRIVACY_POLICY("https://www.vendor.example/%1$s/privacy/marine/", "https://www.vendor-cn.example/%1$s/privacy/marine/"),
    GARMIN_PAY_PRIVACY_POLICY("https://www.vendor.example/%1$s/privacy/vendorpay/policy", "https://www.vendor-cn.example/%1$s/privacy/vendorpay/policy"),
    GARMIN_PAY_TERMS_AND_CONDITIONS("https://www.vendor.example/%1$s/legal/vendor-pay/terms", "https://www.vendor-cn.example/%1$s/legal/vendor-pay/terms"),
    GARMIN_PRIVACY_POLICY("https://www.vendor.example/%1$s/privacy/global/policy/", "https://www.vendor-cn.example/%1$s/privacy/global/policy/"),
    GARMIN_PRIVACY_POLICY_GLOBAL("https://www.vendor.example/%1$s/privacy/global/", "https://www.vendor-cn.example/%1$s/privacy/global/"),
    GARMIN_SECURITY_POLICY("https://www.vendor.example/%1$s/legal/security", "https://www.vendor-cn.example/%1$s/legal/security"),
    GARMIN_TACX_PRIVACY_POLICY("https://www.vendor.example/%1$s/privacy/tacx", "https://www.vendor-cn.example/%1$s/privacy/tacx"),
    LIVETRACK_EULA("https://static.vendorcdn.example/livetrack/%1$s/LiveTrack_tou.htm", "https://static.vendor-cn.example/livetrack/%1$s/LiveTrack_tou.htm"),
    LIVETRACK_PRIVACY_POLICY("https://static.vendorcdn.example/livetrack/%1$s/LiveTrack_privacy.htm", "https://static.vendor-cn.example/livetrack/%1$s/LiveTrack_privacy.htm");
    
    /**
     * Default-region template; it is read only through getUrlTemplate, never formatted here
     * directly.
     */
    private final String urlTemplate;
    private final String urlTemplateChina;

    LegalDocumentEnum(String urlTemplate, String urlTemplateChina) {
        this.urlTemplate = urlTemplate;
        this.urlTemplateChina = urlTemplateChina;
    }

    /**
     * Returns the template unformatted; passing true selects the second constructor argument.
     */
    public final String getUrlTemplate(boolean isChina) {
        return isChina ? this.urlTemplateChina : this.urlTemplate;
    }

    /**
     * Lists the constants in declaration order, so it matches values(). The array is written by
     * hand, so a new constant must be added here as well. A fresh array is built on each call, so
     * callers may change it.
     */
    public static final LegalDocumentEnum[] getAllDocuments() {
        return new LegalDocumentEnum[]{ACTIVITY_TRACKING_ACCURACY_DISCLAIMER, APP_COPYRIGHT, APP_EULA, BETA_TERMS, GARMIN_CLIPBOARD_PRIVACY_POLICY, GARMIN_CONNECT_PRIVACY_POLICY, GARMIN_CONSUMER_AUTO_PRIVACY_POLICY, GARMIN_DIVE_PRIVACY_POLICY, GARMIN_EXPLORE_PRIVACY_POLICY, GARMIN_GOLF_GDPR_PRIVACY_POLICY, GARMIN_GOLF_PRIVACY_POLICY, GARMIN_MARINE_PRIVACY_POLICY, GARMIN_PAY_PRIVACY_POLICY, GARMIN_PAY_TERMS_AND_CONDITIONS, GARMIN_PRIVACY_POLICY, GARMIN_PRIVACY_POLICY_GLOBAL, GARMIN_SECURITY_POLICY, GARMIN_TACX_PRIVACY_POLICY, LIVETRACK_EULA, LIVETRACK_PRIVACY_POLICY};
    }

    /**
     * Example: for APP_EULA, if the given locale's getEulaLocale returns "de", the slot is filled
     * to give the asset path eula-de.html. The isChina flag only picks the template; the segment
     * chosen is the same for both regions.
     */
    public final String getUrl(LegalLocaleEnum localeEnum, boolean isChina) {
        // Locale path segment of the document; falls back to the US locale where the document has none
        String str;
        switch (this) {
            // Only this document takes its segment from LegalLocaleMapper's language tag instead
            // of a LegalLocaleEnum getter. When the mapper returns null, it uses the US
            // privacy-policy segment.
            case GARMIN_EXPLORE_PRIVACY_POLICY:
                str = LegalLocaleMapper.INSTANCE.toLanguageTag(localeEnum);
                if (str == null) {
                    str = LegalLocaleEnum.US.getPrivacyPolicyLocale();
                    break;
                }
                break;
            // APP_EULA, the privacy-policy group and ACTIVITY_TRACKING_ACCURACY_DISCLAIMER take
            // the getter result with no US fallback. A null result therefore reaches
            // String.format, which writes it as the text "null".
            case APP_EULA:
                str = localeEnum.getEulaLocale();
                break;
            case BETA_TERMS:
                str = localeEnum.getBetaTermsLocale();
                if (str == null) {
                    str = LegalLocaleEnum.US.getBetaTermsLocale();
                    break;
                }
                break;
            case GARMIN_CONNECT_PRIVACY_POLICY:
                str = localeEnum.getConnectPrivacyLocale();
                if (str == null) {
                    str = LegalLocaleEnum.US.getConnectPrivacyLocale();
                    break;
                }
                break;
            case LIVETRACK_EULA:
                str = localeEnum.getLiveTrackEulaLocale();
                if (str == null) {
                    str = LegalLocaleEnum.US.getLiveTrackEulaLocale();
                    break;
                }
                break;
            // These eleven documents share the privacy-policy segment and differ only in their
            // templates.
            case GARMIN_PAY_PRIVACY_POLICY:
            case GARMIN_PAY_TERMS_AND_CONDITIONS:
            case GARMIN_PRIVACY_POLICY:
            case GARMIN_PRIVACY_POLICY_GLOBAL:
            case GARMIN_GOLF_PRIVACY_POLICY:
            case GARMIN_GOLF_GDPR_PRIVACY_POLICY:
            case GARMIN_TACX_PRIVACY_POLICY:
            case GARMIN_DIVE_PRIVACY_POLICY:
            case GARMIN_CONSUMER_AUTO_PRIVACY_POLICY:
            case GARMIN_CLIPBOARD_PRIVACY_POLICY:
            case GARMIN_MARINE_PRIVACY_POLICY:
                str = localeEnum.getPrivacyPolicyLocale();
                break;
            case LIVETRACK_PRIVACY_POLICY:
                str = localeEnum.getLiveTrackPrivacyLocale();
                if (str == null) {
                    str = LegalLocaleEnum.US.getLiveTrackPrivacyLocale();
                    break;
                }
                break;
            case GARMIN_SECURITY_POLICY:
                str = localeEnum.getSecurityPolicyLocale();
                if (str == null) {
                    str = LegalLocaleEnum.US.getSecurityPolicyLocale();
                    break;
                }
                break;
            case ACTIVITY_TRACKING_ACCURACY_DISCLAIMER:
                str = localeEnum.getActivityTrackingDisclaimerLocale();
                break;
            case APP_COPYRIGHT:
                str = "";
                break;
            // Every constant has a case above, so this is reached only if a constant is added
            // without one; getUrl then throws instead of building a URL.
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Arrays.copyOf wraps the single segment in the varargs array, and the template's first
        // positional slot receives it.
        String format = String.format(getUrlTemplate(isChina), Arrays.copyOf(new Object[]{str}, 1));
        return format;
    }
}
