/*
 * Maps a LegalLocaleEnum value to a language-tag string: some values get a fixed tag, IN_hi and
 * LU_lb get null, and all others fall back to the value's own getPrivacyPolicyLocale. A null
 * argument throws at the Intrinsics check.
 */
package app.legal.resources;

import com.garmin.android.lib.legal.LegalLocaleEnum;

import kotlin.jvm.internal.Intrinsics;

public final class LegalLocaleMapper {
    public static final LegalLocaleMapper INSTANCE = new LegalLocaleMapper();

    public final String toLanguageTag(LegalLocaleEnum $this$toLanguageTag) {
        Intrinsics.checkNotNullParameter($this$toLanguageTag, "<this>");
        switch ($this$toLanguageTag) {
            case MD:
                return "ro-RO";
            case RS_sr:
                return "rs-RS";
            case VN:
                return "vi-VN";
            case SG_zh:
                return "en-SG";
            // All five of these values share one tag.
            case BH_ar:
            case IL_ar:
            case KW_ar:
            case LB:
            case QA_ar:
                return "ar-AE";
            // These locales have no language tag
            case IN_hi:
            case LU_lb:
                return null;
            default:
                return $this$toLanguageTag.getPrivacyPolicyLocale();
        }
    }
}
