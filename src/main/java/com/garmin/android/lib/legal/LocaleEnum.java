/*
 * Holds, for each supported country or country-and-language pairing, nine code strings, an Android
 * flag drawable id and an English and a native country name. Each constant passes twelve
 * positional values to the private constructor, which stores them in public fields that the
 * getters below also return unchanged. findByLocales scans a caller-supplied locale list in order
 * and returns the first constant whose name equals a locale's country code. No other state is
 * kept, so lookups can run in any order and need no setup.
 */
package com.garmin.android.lib.legal;

import java.util.List;
import java.util.Locale;

import com.garmin.android.apps.explore.R;

/**
 * Constant names come in two shapes: a bare region code such as US or EG, and a region code plus
 * an underscore and a language code such as BE_fr. Locale.getCountry never returns an underscore,
 * so only the bare-named constants can be returned by findByLocales. The suffixed ones are
 * reachable only by direct reference or by iterating values().
 */
public enum LocaleEnum {
    /**
     * Arguments follow the constructor's parameter order, not the field declaration order: app
     * EULA, Garmin TOU, Garmin privacy, BIC privacy, Garmin security, livetrack EULA, livetrack
     * privacy, activity tracking accuracy disclaimer, beta terms, flag drawable, English name,
     * native name. Here US passes "en-US" for the first five and the eighth, but "en" for both
     * livetrack codes and for beta terms.
     */
    US("en-US", "en-US", "en-US", "en-US", "en-US", "en", "en", "en-US", "en", R.drawable.flag_us, "United States", "United States"),
    /**
     * A null in a code position is stored as is and later returned by the matching getter. In this
     * row the TOU, BIC privacy, security and beta-terms columns vary by row and can be null, so
     * callers must check them.
     */
    AE_ar("ar", null, "ar-AE", null, null, "ar", "ar", "en-US", "ar", R.drawable.flag_ae, "United Arab Emirates", "دولة الإمارات العربية المتحدة"),
    AE_en("en-GB", null, "en-AU", null, "en-AU", "en-GB", "en-GB", "en-GB", "en", R.drawable.flag_ae, "United Arab Emirates", "United Arab Emirates"),
    /**
     * Rows with a null ninth argument, like this one, make getBetaTermsCode return null, even
     * though every other code column here is filled.
     */
    AL("en-GB", null, "en-AU", null, "en-AU", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_al, "Albania", "Albania"),
    AM("en-GB", null, "en-AU", null, "en-AU", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_am, "Armenia", "Armenia"),
    AO("pt-PT", null, "pt-PT", "pt-PT", "pt-PT", "pt", "pt", "pt-PT", "pt-PT", R.drawable.flag_ao, "Angola", "Angola"),
    /**
     * A country can carry its own regional code in some columns and a shared one in others. Here
     * privacy and security use "es-AR", the BIC column uses "es-ES" and the disclaimer uses
     * "es-US".
     */
    AR("es", "es-AR", "es-AR", "es-ES", "es-AR", "es", "es", "es-US", "es", R.drawable.flag_ar, "Argentina", "Argentina"),
    AT("de", "de-AT", "de-AT", "de-DE", "de-AT", "de", "de", "de-AT", "de", R.drawable.flag_at, "Austria", "Österreich"),
    AU("en-GB", "en-AU", "en-AU", null, "en-AU", "en-GB", "en-GB", "en-AU", "en", R.drawable.flag_au, "Australia", "Australia"),
    AW("nl", null, "nl-NL", "nl-NL", "nl-NL", "nl", "nl", "nl-NL", "nl", R.drawable.flag_aw, "Aruba", "Aruba"),
    AZ("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_az, "Azerbaijan", "Azerbaijan"),
    BA("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_ba, "Bosnia Herzegovina", "Bosnia Herzegovin"),
    BD("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_bd, "Bangladesh", "গণপ্রজাতন্ত্রী বাংলাদেশ"),
    /**
     * BE_de, BE_fr and BE_nl share the same flag drawable and the same English name. Only the
     * native name and the codes tell these variants apart. None of them is returned by
     * findByLocales for region BE, because no bare BE constant exists.
     */
    BE_de("de", null, "de-DE", "de-DE", "de-DE", "de", "de", "de-DE", "de", R.drawable.flag_be, "Belgium", "Belgien (Deutsch)"),
    BE_fr("fr", "fr-BE", "fr-BE", "fr-FR", "fr-BE", "fr", "fr", "fr-BE", "fr", R.drawable.flag_be, "Belgium", "Belgique (Français)"),
    BE_nl("nl", "nl-BE", "nl-BE", "nl-NL", "nl-BE", "nl", "nl", "nl-BE", "nl", R.drawable.flag_be, "Belgium", "België (Nederlands)"),
    BG("bg", null, "bg-BG", null, null, "bg", "bg", "bg-BG", null, R.drawable.flag_bg, "Bulgaria", "България"),
    BH_ar("ar", null, "ar-BH", null, null, "ar", "ar", "en-US", "ar", R.drawable.flag_bh, "Bahrain", "البحرين"),
    BH_en("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_bh, "Bahrain", "Bahrain"),
    BO("es", null, "es-ES", "es-ES", "es-ES", "es", "es", "es-US", "es", R.drawable.flag_bo, "Bolivia", "Bolivia"),
    BR("pt-BR", "pt-BR", "pt-BR", "pt-BR", "pt-BR", "pt", "pt", "pt-BR", "pt-BR", R.drawable.flag_br, "Brazil", "Brasil"),
    BW("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_bw, "Botswana", "Botswana"),
    BY("ru", null, "ru-RU", "ru-RU", null, "ru", "ru", "ru-RU", "ru", R.drawable.flag_by, "Belarus", "Белоруссия"),
    BZ("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", "en", R.drawable.flag_bz, "Belize", "Belize"),
    CA_en("en-GB", "en-CA", "en-CA", null, null, "en-GB", "en-GB", "en-CA", "en", R.drawable.flag_ca, "Canada", "Canada (English)"),
    CA_fr("fr", null, "fr-FR", "fr-FR", "fr-FR", "fr", "fr", "fr-FR", "fr", R.drawable.flag_ca, "Canada", "Canada (Français)"),
    CH_de("de", null, "de-DE", "de-DE", "de-DE", "de", "de", "de-DE", "de", R.drawable.flag_ch, "Switzerland", "Schweiz (Deutsch)"),
    CH_fr("fr", null, "fr-FR", "fr-FR", "fr-FR", "fr", "fr", "fr-FR", "fr", R.drawable.flag_ch, "Switzerland", "Suisse (Français)"),
    CH_it("it", null, "it-IT", "it-IT", "it-IT", "it", "it", "it-IT", "it", R.drawable.flag_ch, "Switzerland", "Svizzera (Italiano)"),
    CI("fr", null, "fr-FR", "fr-FR", "fr-FR", "fr", "fr", "fr-FR", "fr", R.drawable.flag_ci, "Ivory Coast", "Côte d'Ivoire"),
    CL("es", "es-CL", "es-CL", "es-ES", "es-CL", "es", "es", "es-US", "es", R.drawable.flag_cl, "Chile", "Chile"),
    CM_en("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", "en", R.drawable.flag_cm, "Cameroon", "Cameroon (English)"),
    CM_fr("fr", null, "fr-FR", "fr-FR", "fr-FR", "fr", "fr", "fr-FR", "fr", R.drawable.flag_cm, "Cameroon", "Cameroun (Français)"),
    /**
     * Codes are stored verbatim with no normalisation. This row mixes a script subtag ("zh-hans"),
     * hyphenated tags ("zh-CN") and underscore tags ("zh_CN", in both livetrack columns). A caller
     * that compares or parses these must handle both separators.
     */
    CN("zh-hans", null, "zh-CN", "zh-CN", null, "zh_CN", "zh_CN", "zh-CN", "zh-hans", R.drawable.flag_cn, "China", "中国 (中文)"),
    CO("es", null, "es-ES", "es-ES", "es-ES", "es", "es", "es-US", "es", R.drawable.flag_co, "Colombia", "Colombia"),
    CR("es", null, "es-ES", "es-ES", "es-ES", "es", "es", "es-US", "es", R.drawable.flag_cr, "Costa Rica", "Costa Rica"),
    CW_en("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", "en", R.drawable.flag_cw, "Curacao", "Curaçao (English)"),
    CW_nl("nl", null, "nl-NL", "nl-NL", "nl-NL", "nl", "nl", "nl-NL", "nl", R.drawable.flag_cw, "Curacao", "Curaçao (Nederlands)"),
    CY_el("el", null, "el-GR", "el-GR", null, "el", "el", "el-GR", "el", R.drawable.flag_cy, "Cyprus", "Κύπρος (ελληνικά)"),
    CY_tr("tr", null, "tr-TR", "tr-TR", null, "tr", "tr", "tr-TR", "tr", R.drawable.flag_cy, "Cyprus", "Kıbrıs (Türkçe)"),
    CZ("cs", null, "cs-CZ", "cs-CZ", "cs-CZ", "cs", "cs", "cs-CZ", "cs", R.drawable.flag_cz, "Czech Republic", "Česká republika"),
    DE("de", "de-DE", "de-DE", "de-DE", "de-DE", "de", "de", "de-DE", "de", R.drawable.flag_de, "Germany", "Deutschland"),
    DK("da", "da-DK", "da-DK", "da-DK", "da-DK", "da", "da", "da-DK", "da", R.drawable.flag_dk, "Denmark", "Danmark"),
    DO("es", null, "es-ES", "es-ES", "es-ES", "es", "es", "es-US", "es", R.drawable.flag_do, "Dominican Republic", "República Dominicana"),
    DZ_ar("ar", null, "ar-AE", null, null, "ar", "ar", "en-US", "ar", R.drawable.flag_dz, "Algeria", "الجزائر (العَرَبِية\u064f)"),
    DZ_fr("fr", "fr-FR", "fr-FR", "fr-FR", "fr-FR", "fr", "fr", "fr-FR", "fr", R.drawable.flag_dz, "Algeria", "Algérie (France)"),
    EC("es", null, "es-ES", "es-ES", "es-ES", "es", "es", "es-US", "es", R.drawable.flag_ec, "Ecuador", "Ecuador"),
    EE("et", null, "et-EE", null, null, "et", "et", "en-US", null, R.drawable.flag_ee, "Estonia", "Eesti"),
    /**
     * EG is the bare-named Egypt entry, so findByLocales returns it for region EG rather than
     * EG_ar or EG_en. Its app EULA code is "ar-EG", where EG_ar uses "ar".
     */
    EG("ar-EG", null, "ar-AE", null, null, "ar", "ar", "en-US", "ar", R.drawable.flag_eg, "Egypt", "مصر"),
    EG_ar("ar", null, "ar-AE", null, null, "ar", "ar", "en-US", "ar", R.drawable.flag_eg, "Egypt", "مصر"),
    EG_en("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", "en", R.drawable.flag_eg, "Egypt", "Egypt"),
    ES("es", "es-ES", "es-ES", "es-ES", "es-ES", "es", "es", "es-US", "es", R.drawable.flag_es, "Spain", "España"),
    FI_fi("fi", "fi-FI", "fi-FI", "fi-FI", "fi-FI", "fi", "fi", "fi-FI", "fi", R.drawable.flag_fi, "Finland", "Suomi (Suomen Kieli)"),
    FI_sv("sv", null, "sv-SE", "sv-SE", "sv-SE", "sv", "sv", "sv-SE", "sv", R.drawable.flag_fi, "Finland", "Finland (Svenska)"),
    FR("fr", "fr-FR", "fr-FR", "fr-FR", "fr-FR", "fr", "fr", "fr-FR", "fr", R.drawable.flag_fr, "France", "France"),
    GB("en-GB", "en-GB", "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", "en", R.drawable.flag_gb, "United Kingdom", "United Kingdom"),
    GR("el", null, "el-GR", "el-GR", null, "el", "el", "el-GR", "el", R.drawable.flag_gr, "Greece", "Ελλάδα"),
    GT("es", null, "es-ES", "es-ES", "es-ES", "es", "es", "es-US", "es", R.drawable.flag_gt, "Guatemala", "Guatemala"),
    HK("zh-hans", null, "zh-CN", "zh-CN", null, "zh_CN", "zh_CN", "zh-CN", "zh-hans", R.drawable.flag_hk, "Hong Kong", "香港 (中文)"),
    HN("es", null, "es-ES", "es-ES", "es-ES", "es", "es", "es-US", "es", R.drawable.flag_hn, "Honduras", "Honduras"),
    HR("hr", null, "hr-HR", "hr-HR", "hr-HR", "hr", "hr", "hr-HR", "hr", R.drawable.flag_hr, "Croatia", "Hrvatska"),
    HT("fr", null, "fr-FR", "fr-FR", "fr-FR", "fr", "fr", "fr-FR", "fr", R.drawable.flag_ht, "Haiti", "Haiti"),
    HU("hu", null, "hu-HU", "hu-HU", null, "hu", "hu", "hu-HU", "hu", R.drawable.flag_hu, "Hungary", "Magyarország"),
    ID_en("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", "en", R.drawable.flag_id, "Indonesia", "Indonesia (English)"),
    /**
     * This row holds both "id" forms and "in" forms in different columns: "id" for the app EULA,
     * "in-ID" for BIC privacy, "in" for both livetrack codes and beta terms. Each getter returns
     * its column's spelling exactly.
     */
    ID_id("id", null, "id-ID", "in-ID", null, "in", "in", "en-US", "in", R.drawable.flag_id, "Indonesia", "Indonesia (Bahasa Indonesia)"),
    IE("en-GB", "en-IE", "en-IE", null, "en-IE", "en-GB", "en-GB", "en-IE", "en", R.drawable.flag_ie, "Ireland", "Ireland"),
    /**
     * As with ID_id, the language appears as "he" in most columns but as "iw-IL" in the BIC
     * privacy column.
     */
    IL_he("he", null, "he-IL", "iw-IL", null, "he", "he", "en-US", "he", R.drawable.flag_il, "Israel", "ישראל (עברית)"),
    IL_ar("ar", null, "ar-IL", null, null, "ar", "ar", "en-US", "ar", R.drawable.flag_il, "Israel", "إسرائيل (العربية)"),
    IN_hi("hi", null, "hi-IN", null, null, "hi", "hi", "en-IN", "hi", R.drawable.flag_in, "India", "भारत (हिंदी)"),
    IN_en("en-GB", null, "en-IN", null, null, "en-IN", "en-IN", "en-IN", "en", R.drawable.flag_in, "India", "India (English)"),
    IS("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", "en", R.drawable.flag_is, "Iceland", "Iceland"),
    IT("it", "it-IT", "it-IT", "it-IT", "it-IT", "it", "it", "it-IT", "it", R.drawable.flag_it, "Italy", "Italia"),
    JM("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", "en", R.drawable.flag_jm, "Jamaica", "Jamaica"),
    JP("ja", null, "ja-JP", "ja-JP", null, "ja", "ja", "ja-JP", "ja", R.drawable.flag_jp, "Japan", "日本"),
    KE("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_ke, "Kenya", "Kenya"),
    KG_en("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", "en", R.drawable.flag_kg, "Kyrgyzstan", "Kyrgyzstan (English)"),
    KG_ru("ru", null, "ru-RU", "ru-RU", null, "ru", "ru", "ru-RU", "ru", R.drawable.flag_kg, "Kyrgyzstan", "Кыргызстан (русский)"),
    KH("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_kh, "Cambodia", "Cambodia"),
    KR("ko", null, "ko-KR", "ko-KR", null, "ko", "ko", "ko-KR", "ko", R.drawable.flag_kr, "Korea", "한국"),
    KW_ar("ar", null, "ar-KW", null, null, "ar", "ar", "en-US", "ar", R.drawable.flag_kw, "Kuwait", "الكويت\u200e"),
    KW_en("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", "en", R.drawable.flag_kw, "Kuwait", "Kuwait"),
    KZ("ru", null, "ru-RU", "ru-RU", null, "ru", "ru", "ru-RU", "ru", R.drawable.flag_kz, "Kazakhstan", "Казахстан"),
    LA("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_la, "Laos", "ສາທາລະນະລັດ ປະຊາທິປະໄຕ ປະຊາຊົນລາວ"),
    LB("ar", null, "ar-LB", null, null, "ar", "ar", "en-US", "ar", R.drawable.flag_lb, "Lebanon", "لبنان\u200e"),
    LC("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", "en", R.drawable.flag_lc, "Saint Lucia", "Saint Lucia"),
    LI("de", null, "de-DE", "de-DE", "de-DE", "de", "de", "de-DE", "de", R.drawable.flag_li, "Liechtenstein", "Liechtenstein"),
    LK("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", "en", R.drawable.flag_lk, "Sri Lanka", "Sri Lanka"),
    LT("lt", null, "lt-LT", null, null, "lt", "lt", "en-US", null, R.drawable.flag_lt, "Lithuania", "Lietuva"),
    LU_de("de", null, "de-DE", "de-DE", "de-DE", "de", "de", "de-DE", "de", R.drawable.flag_lu, "Luxembourg", "Luxemburg (Deutsch)"),
    LU_fr("fr", null, "fr-FR", "fr-FR", "fr-FR", "fr", "fr", "fr-FR", "fr", R.drawable.flag_lu, "Luxembourg", "Luxembourg (Français)"),
    /**
     * This row uses "lb" in the first and third columns but "lu" in both livetrack columns. Each
     * getter returns these unchanged.
     */
    LU_lb("lb", null, "lb-LU", null, null, "lu", "lu", "en-US", null, R.drawable.flag_lu, "Luxembourg", "Lëtzebuerg (Lëtzebuergesch)"),
    LV("lv", null, "lv-LV", null, null, "lv", "lv", "en-US", null, R.drawable.flag_lv, "Latvia", "Latvija"),
    MA_ar("ar", null, "ar-AE", null, null, "ar", "ar", "en-US", "ar", R.drawable.flag_ma, "Morocco", "المغرب"),
    MA_fr("fr", null, "fr-FR", "fr-FR", "fr-FR", "fr", "fr", "fr-FR", "fr", R.drawable.flag_ma, "Morocco", "Morocco (Français)"),
    MD("ro", null, "ro-MD", null, null, "ro", "ro", "en-US", null, R.drawable.flag_md, "Moldova", "Moldova"),
    MG("fr", null, "fr-FR", "fr-FR", "fr-FR", "fr", "fr", "fr-FR", "fr", R.drawable.flag_mg, "Madagascar", "Madagascar (Français)"),
    MK("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_mk, "Macedonia", "Macedonia"),
    MM("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_mm, "Myanmar", "ပြည်ထောင်စု သမ္မတ မြန်မာနိုင်ငံတော်"),
    MO_pt("pt-PT", null, "pt-PT", "pt-PT", "pt-PT", "pt", "pt", "pt-PT", "pt-PT", R.drawable.flag_mo, "Macau", "Macau (Português)"),
    MO_zh("zh-hant", null, "zh-CN", "zh-CN", null, "zh_CN", "zh_CN", "zh-CN", "zh-hant", R.drawable.flag_mo, "Macau", "澳门 (中文)"),
    MT("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_mt, "Malta", "Malta"),
    MU("fr", null, "fr-FR", "fr-FR", "fr-FR", "fr", "fr", "fr-FR", "fr", R.drawable.flag_mu, "Maurice", "Maurice"),
    MX("es", "es-MX", "es-MX", "es-ES", "es-MX", "es", "es", "es-US", "es", R.drawable.flag_mx, "Mexico", "México"),
    MY_en("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", "en", R.drawable.flag_my, "Malaysia", "Malaysia (English)"),
    MY_ms("ms", null, "ms-MY", "ms-MY", null, "ms", "ms", "en-GB", "ms", R.drawable.flag_my, "Malaysia", "Malaysia (Melayu)"),
    MZ("pt-PT", null, "pt-PT", "pt-PT", "pt-PT", "pt", "pt", "pt-PT", "pt-PT", R.drawable.flag_mz, "Mozambique", "Moçambique"),
    NA("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_na, "Namibia", "Namibia"),
    NG("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_ng, "Nigeria", "Nigeria"),
    NI("es", null, "es-ES", "es-ES", "es-ES", "es", "es", "es-US", "es", R.drawable.flag_ni, "Nicaragua", "Nicaragua"),
    NL("nl", "nl-NL", "nl-NL", "nl-NL", "nl-NL", "nl", "nl", "nl-NL", "nl", R.drawable.flag_nl, "Netherlands", "Nederland"),
    /**
     * Norwegian uses "nb" tags in most columns but plain "no" in both livetrack columns.
     */
    NO("nb", "nb-NO", "nb-NO", "nb-NO", "nb-NO", "no", "no", "nb-NO", "nb", R.drawable.flag_no, "Norway", "Norge (Bokmål)"),
    NP("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_np, "Nepal", "Nepal"),
    NZ("en-GB", "en-NZ", "en-NZ", null, "en-NZ", "en-GB", "en-GB", "en-NZ", "en", R.drawable.flag_nz, "New Zealand", "New Zealand"),
    OM_ar("ar", null, "ar-AE", null, null, "ar", "ar", "en-US", "ar", R.drawable.flag_om, "Oman", "عمان"),
    OM_en("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", "en", R.drawable.flag_om, "Oman", "Oman"),
    PA("es", null, "es-ES", "es-ES", "es-ES", "es", "es", "es-US", "es", R.drawable.flag_pa, "Panama", "Panamá"),
    PE("es", null, "es-ES", "es-ES", "es-ES", "es", "es", "es-US", "es", R.drawable.flag_pe, "Peru", "Perú"),
    PH("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_ph, "Philippines", "Philippines"),
    PK("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_pk, "Pakistan", "اسلامی جمہوریہ پاكستان"),
    PL("pl", "pl-PL", "pl-PL", "pl-PL", "pl-PL", "pl", "pl", "pl-PL", "pl", R.drawable.flag_pl, "Poland", "Polska"),
    PT("pt-PT", "pt-PT", "pt-PT", "pt-PT", "pt-PT", "pt", "pt", "pt-PT", "pt-PT", R.drawable.flag_pt, "Portugal", "Portugal"),
    PY("es", null, "es-ES", "es-ES", "es-ES", "es", "es", "es-US", "es", R.drawable.flag_py, "Paraguay", "Paraguay"),
    QA_ar("ar", null, "ar-QA", null, null, "ar", "ar", "en-US", "ar", R.drawable.flag_qa, "Qatar", "قطر\u200e"),
    QA_en("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", "en", R.drawable.flag_qa, "Qatar", "Qatar (English)"),
    RO("ro", null, "ro-RO", null, "ro-RO", "ro", "ro", "en-US", null, R.drawable.flag_ro, "Romania", "România"),
    RS_en("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", "en", R.drawable.flag_rs, "Serbia", "Serbia (English)"),
    RS_sr("sr", null, "sr-RS", null, null, "sr", "sr", "en-US", null, R.drawable.flag_rs, "Serbia", "Србија (Српски)"),
    RU("ru", null, "ru-RU", "ru-RU", null, "ru", "ru", "ru-RU", "ru", R.drawable.flag_ru, "Russia", "Россия"),
    RW_en("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", "en", R.drawable.flag_rw, "Rwanda", "Rwanda (English)"),
    RW_fr("fr", null, "fr-FR", "fr-FR", "fr-FR", "fr", "fr", "fr-FR", "fr", R.drawable.flag_rw, "Rwanda", "Rwanda (Français)"),
    SA("ar", null, "ar-SA", null, null, "ar", "ar", "en-US", "ar", R.drawable.flag_sa, "Saudi Arabia", "السعودية\u200e"),
    SE("sv", "sv-SE", "sv-SE", "sv-SE", "sv-SE", "sv", "sv", "sv-SE", "sv", R.drawable.flag_se, "Sweden", "Sverige"),
    SG_en("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", "en", R.drawable.flag_sg, "Singapore", "Singapore (English)"),
    SG_ms("ms", null, "ms-MY", "ms-MY", null, "ms", "ms", "en-GB", "ms", R.drawable.flag_sg, "Singapore", "Singapura (Melayu)"),
    SG_zh("zh-hans", null, "zh-SG", "zh-CN", null, "zh_CN", "zh_CN", "zh-SG", "zh-hans", R.drawable.flag_sg, "Singapore", "新加坡 (中文)"),
    SI("sl", null, "sl-SI", "sl-SI", "sl-SI", "sl", "sl", "sl-SI", "sl", R.drawable.flag_si, "Slovenia", "Slovenija"),
    SK("sk", null, "sk-SK", "sk-SK", null, "sk", "sk", "sk-SK", "sk", R.drawable.flag_sk, "Slovakia", "Slovensko"),
    SN("fr", null, "fr-FR", "fr-FR", "fr-FR", "fr", "fr", "fr-FR", "fr", R.drawable.flag_sn, "Senegal", "le Sénégal"),
    SR("nl", null, "nl-NL", "nl-NL", "nl-NL", "nl", "nl", "nl-NL", "nl", R.drawable.flag_sr, "Suriname", "Suriname"),
    SV("es", null, "es-ES", "es-ES", "es-ES", "es", "es", "es-US", "es", R.drawable.flag_sv, "El Salvador", "El Salvador"),
    SX_en("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", "en", R.drawable.flag_sx, "Saint Martin", "Saint Martin (English)"),
    SX_nl("nl", null, "nl-NL", "nl-NL", "nl-NL", "nl", "nl", "nl-NL", "nl", R.drawable.flag_sx, "Saint Martin", "Sint Maarten (Nederlands)"),
    TH_en("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", "en", R.drawable.flag_th, "Thailand", "Thailand (English)"),
    TH_th("th", null, "th-TH", "th-TH", null, "th", "th", "th-TH", "th", R.drawable.flag_th, "Thailand", "ประเทศไทย (ภาษาไทย)"),
    TR("tr", null, "tr-TR", "tr-TR", null, "tr", "tr", "tr-TR", "tr", R.drawable.flag_tr, "Turkey", "Türkiye"),
    TT("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_tt, "Trinidad and Tobago", "Trinidad and Tobago"),
    TW("zh-hant", null, "zh-TW", "zh-TW", null, "zh_TW", "zh_TW", "zh-TW", "zh-hant", R.drawable.flag_tw, "Taiwan", "台灣 (中文)"),
    TZ("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_tz, "Tanzania", "Tanzania"),
    UA_uk("uk", null, "uk-UA", null, null, "uk", "uk", "uk-UA", null, R.drawable.flag_ua, "Ukraine", "Україна"),
    UA_ru("ru", null, "ru-RU", "ru-RU", null, "ru", "ru", "ru-RU", "ru", R.drawable.flag_ua, "Ukraine", "Украина"),
    UG("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_ug, "Uganda", "Uganda (English)"),
    UY("es", null, "es-ES", "es-ES", "es-ES", "es", "es", "es-US", "es", R.drawable.flag_uy, "Uruguay", "Uruguay"),
    VE("es", null, "es-ES", "es-ES", "es-ES", "es", "es", "es-US", "es", R.drawable.flag_ve, "Venezuela", "Venezuela"),
    /**
     * For VN every code column from the app EULA to the disclaimer is "en-GB", while the
     * beta-terms column is "vi".
     */
    VN("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", "vi", R.drawable.flag_vn, "Vietnam", "Vietnam"),
    ZA("en-GB", "en-ZA", "en-ZA", null, "en-ZA", "en-GB", "en-GB", "en-ZA", null, R.drawable.flag_za, "South Africa", "South Africa"),
    ZM("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_zm, "Zambia", "Zambia"),
    /**
     * The semicolon ends the constant list. A new entry must go before it and supply all twelve
     * arguments in the order described at the US entry.
     */
    ZW("en-GB", null, "en-GB", null, "en-GB", "en-GB", "en-GB", "en-GB", null, R.drawable.flag_zw, "Zimbabwe", "Zimbabwe");

    /**
     * Fields are public and not final, so any code can read them directly or reassign them. Enum
     * constants are single shared instances, so such a change would be seen by every user of that
     * constant for the rest of the process.
     */
    public String activityTrackingAccuracyDisclaimer;
    public String appEulaCode;
    public String betaTermsCode;
    public String bicPrivacyCode;
    /**
     * Holds an R.drawable resource id from the app module imported above. Several constants share
     * one id, for example the three Belgian variants.
     */
    public int flagImageId;
    public String garminPrivacyCode;
    public String garminSecurityCode;
    public String garminTouCode;
    public String livetrackEulaCode;
    public String livetrackPrivacyCode;
    /**
     * English country name, repeated across all language variants of one country. Use
     * countryNativeName to show which variant is meant, e.g. "Belgium" for every BE_* entry versus
     * "Belgique (Français)".
     */
    public String countryName;
    public String countryNativeName;

    /**
     * Enum constructors can only be invoked by the constant list above. The parameter order here
     * defines how each row's positional values are read, and it differs from the field order.
     * Reordering parameters without rewriting every row would silently move codes into the wrong
     * fields. No argument is checked, so nulls pass straight through.
     */
    private LocaleEnum(
            String appEulaCode,
            String garminTouCode,
            String garminPrivacyCode,
            String bicPrivacyCode,
            String garminSecurityCode,
            String livetrackEulaCode,
            String livetrackPrivacyCode,
            String activityTrackingAccuracyDisclaimer,
            String betaTermsCode,
            int flagImageId,
            String countryName,
            String countryNativeName) {
        // Each assignment copies one parameter into the field of the same name; flagImageId is a
        // primitive int and cannot be null.
        this.appEulaCode = appEulaCode;
        this.garminTouCode = garminTouCode;
        this.garminPrivacyCode = garminPrivacyCode;
        this.bicPrivacyCode = bicPrivacyCode;
        this.garminSecurityCode = garminSecurityCode;
        this.livetrackEulaCode = livetrackEulaCode;
        this.livetrackPrivacyCode = livetrackPrivacyCode;
        this.activityTrackingAccuracyDisclaimer = activityTrackingAccuracyDisclaimer;
        this.betaTermsCode = betaTermsCode;
        this.flagImageId = flagImageId;
        this.countryName = countryName;
        this.countryNativeName = countryNativeName;
    }
    
    // Returns the first entry whose name equals the country code of a locale, in list order.
    public static LocaleEnum findByLocales(List<Locale> locales) {
        for (Locale locale : locales) {
            // values() returns a fresh copy of the constant array on each call, so this runs once
            // per locale. Each pass scans every constant until a name matches.
            for (LocaleEnum localeEnum : values()) {
                // Compares the constant's declared name against the locale's country code with
                // case-sensitive String.equals. getCountry returns uppercase letters or digits,
                // which can equal only a bare-named constant.
                if (localeEnum.name().equals(locale.getCountry())) {
                    return localeEnum;
                }
            }
        }
        // Reached when no locale's country matches any bare-named constant, for example a list
        // holding only a Belgian locale. Callers must handle null here.
        return null;
    }

    /**
     * Returns the eighth constructor value, which need not share the row's main language. The
     * Arabic rows such as SA give "en-US", and MY_ms gives "en-GB" while its app EULA code is
     * "ms".
     */
    public String getActivityTrackingAccuracyDisclaimer() {
        return activityTrackingAccuracyDisclaimer;
    }

    /**
     * Every constant is built with a non-null first argument, so this returns a code for each
     * entry unless the public field has been reassigned.
     */
    public String getAppEulaCode() {
        return appEulaCode;
    }
    
    /**
     * Returns null for many rows, e.g. AL, KE and ZA. Where it is set, it is often a bare language
     * code ("en", "es") rather than a region-qualified one.
     */
    public String getBetaTermsCode() {
        return betaTermsCode;
    }

    /**
     * Returns the fourth constructor value, which is null for most English-language and Arabic
     * rows. It may use a spelling different from the row's other columns, as in ID_id ("in-ID")
     * and IL_he ("iw-IL").
     */
    public String getBicPrivacyCode() {
        return bicPrivacyCode;
    }

    /**
     * The English name is the same for all language variants of a country, so it cannot alone
     * identify which constant was selected.
     */
    public String getCountryName() {
        return countryName;
    }

    public String getCountryNativeName() {
        return countryNativeName;
    }

    /**
     * Returns the third constructor value; every constant supplies one. It is often more
     * region-specific than the app EULA code, e.g. AE_en gives "en-AU" here but "en-GB" for the
     * app EULA.
     */
    public String getGarminPrivacyCode() {
        return garminPrivacyCode;
    }
    
    /**
     * Returns the fifth constructor value, which is null for rows such as AE_ar, BG, GR and JP.
     * Callers must check it before use.
     */
    public String getGarminSecurityCode() {
        return garminSecurityCode;
    }

    /**
     * In every row above, the livetrack EULA code equals the livetrack privacy code. These two
     * columns use "en-IN" and underscore tags such as "zh_CN" where other columns use hyphenated
     * forms.
     */
    public String getLivetrackEulaCode() {
        return livetrackEulaCode;
    }

    /**
     * Returns the seventh constructor value, which is non-null in every row and matches
     * getLivetrackEulaCode for the same constant, e.g. "no" for NO.
     */
    public String getLivetrackPrivacyCode() {
        return livetrackPrivacyCode;
    }
    
}
