/*
 * Gives each legal-document locale one constant that wraps the LocaleEnum row of the same name, so
 * every per-document locale code is read from that row. fromLocale turns a java.util.Locale into a
 * row through LocaleEnum.findByLocales, then back into a constant by name, and falls back to US.
 * The getters add no logic of their own, so a document's code for a locale is whatever the wrapped
 * row holds.
 */
package com.garmin.android.lib.legal;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The locales of the legal documents, one per row of {@link LocaleEnum}, read under the names of
 * the documents that use each code. A null code means the document has no version for the
 * locale.
 */
public enum LegalLocaleEnum {
    /**
     * US comes first, so it heads allLocales, and it is also the constant that fromLocale returns
     * when the lookup finds nothing.
     */
    US(LocaleEnum.US),
    AE_ar(LocaleEnum.AE_ar),
    AE_en(LocaleEnum.AE_en),
    AL(LocaleEnum.AL),
    AM(LocaleEnum.AM),
    AO(LocaleEnum.AO),
    AR(LocaleEnum.AR),
    AT(LocaleEnum.AT),
    AU(LocaleEnum.AU),
    AW(LocaleEnum.AW),
    AZ(LocaleEnum.AZ),
    BA(LocaleEnum.BA),
    BD(LocaleEnum.BD),
    BE_de(LocaleEnum.BE_de),
    BE_fr(LocaleEnum.BE_fr),
    BE_nl(LocaleEnum.BE_nl),
    BG(LocaleEnum.BG),
    BH_ar(LocaleEnum.BH_ar),
    BH_en(LocaleEnum.BH_en),
    BO(LocaleEnum.BO),
    BR(LocaleEnum.BR),
    BW(LocaleEnum.BW),
    BY(LocaleEnum.BY),
    BZ(LocaleEnum.BZ),
    CA_en(LocaleEnum.CA_en),
    CA_fr(LocaleEnum.CA_fr),
    CH_de(LocaleEnum.CH_de),
    CH_fr(LocaleEnum.CH_fr),
    CH_it(LocaleEnum.CH_it),
    CI(LocaleEnum.CI),
    CL(LocaleEnum.CL),
    CM_en(LocaleEnum.CM_en),
    CM_fr(LocaleEnum.CM_fr),
    CN(LocaleEnum.CN),
    CO(LocaleEnum.CO),
    CR(LocaleEnum.CR),
    CW_en(LocaleEnum.CW_en),
    CW_nl(LocaleEnum.CW_nl),
    CY_el(LocaleEnum.CY_el),
    CY_tr(LocaleEnum.CY_tr),
    CZ(LocaleEnum.CZ),
    DE(LocaleEnum.DE),
    DK(LocaleEnum.DK),
    DO(LocaleEnum.DO),
    DZ_ar(LocaleEnum.DZ_ar),
    DZ_fr(LocaleEnum.DZ_fr),
    EC(LocaleEnum.EC),
    EE(LocaleEnum.EE),
    EG(LocaleEnum.EG),
    EG_ar(LocaleEnum.EG_ar),
    EG_en(LocaleEnum.EG_en),
    ES(LocaleEnum.ES),
    FI_fi(LocaleEnum.FI_fi),
    FI_sv(LocaleEnum.FI_sv),
    FR(LocaleEnum.FR),
    GB(LocaleEnum.GB),
    GR(LocaleEnum.GR),
    GT(LocaleEnum.GT),
    HK(LocaleEnum.HK),
    HN(LocaleEnum.HN),
    HR(LocaleEnum.HR),
    HT(LocaleEnum.HT),
    HU(LocaleEnum.HU),
    ID_en(LocaleEnum.ID_en),
    ID_id(LocaleEnum.ID_id),
    IE(LocaleEnum.IE),
    /**
     * Within a country the language rows keep their own order, not an alphabetical one: IL_he
     * comes before IL_ar here, as do IN_hi before IN_en and UA_uk before UA_ru, and allLocales and
     * values() list them in this order.
     */
    IL_he(LocaleEnum.IL_he),
    IL_ar(LocaleEnum.IL_ar),
    IN_hi(LocaleEnum.IN_hi),
    IN_en(LocaleEnum.IN_en),
    IS(LocaleEnum.IS),
    IT(LocaleEnum.IT),
    JM(LocaleEnum.JM),
    JP(LocaleEnum.JP),
    KE(LocaleEnum.KE),
    KG_en(LocaleEnum.KG_en),
    KG_ru(LocaleEnum.KG_ru),
    KH(LocaleEnum.KH),
    KR(LocaleEnum.KR),
    KW_ar(LocaleEnum.KW_ar),
    KW_en(LocaleEnum.KW_en),
    KZ(LocaleEnum.KZ),
    LA(LocaleEnum.LA),
    LB(LocaleEnum.LB),
    LC(LocaleEnum.LC),
    LI(LocaleEnum.LI),
    LK(LocaleEnum.LK),
    LT(LocaleEnum.LT),
    LU_de(LocaleEnum.LU_de),
    LU_fr(LocaleEnum.LU_fr),
    LU_lb(LocaleEnum.LU_lb),
    LV(LocaleEnum.LV),
    MA_ar(LocaleEnum.MA_ar),
    MA_fr(LocaleEnum.MA_fr),
    MD(LocaleEnum.MD),
    MG(LocaleEnum.MG),
    MK(LocaleEnum.MK),
    MM(LocaleEnum.MM),
    MO_pt(LocaleEnum.MO_pt),
    MO_zh(LocaleEnum.MO_zh),
    MT(LocaleEnum.MT),
    MU(LocaleEnum.MU),
    MX(LocaleEnum.MX),
    MY_en(LocaleEnum.MY_en),
    MY_ms(LocaleEnum.MY_ms),
    MZ(LocaleEnum.MZ),
    NA(LocaleEnum.NA),
    NG(LocaleEnum.NG),
    NI(LocaleEnum.NI),
    NL(LocaleEnum.NL),
    NO(LocaleEnum.NO),
    NP(LocaleEnum.NP),
    NZ(LocaleEnum.NZ),
    OM_ar(LocaleEnum.OM_ar),
    OM_en(LocaleEnum.OM_en),
    PA(LocaleEnum.PA),
    PE(LocaleEnum.PE),
    PH(LocaleEnum.PH),
    PK(LocaleEnum.PK),
    PL(LocaleEnum.PL),
    PT(LocaleEnum.PT),
    PY(LocaleEnum.PY),
    QA_ar(LocaleEnum.QA_ar),
    QA_en(LocaleEnum.QA_en),
    RO(LocaleEnum.RO),
    RS_en(LocaleEnum.RS_en),
    RS_sr(LocaleEnum.RS_sr),
    RU(LocaleEnum.RU),
    RW_en(LocaleEnum.RW_en),
    RW_fr(LocaleEnum.RW_fr),
    SA(LocaleEnum.SA),
    SE(LocaleEnum.SE),
    SG_en(LocaleEnum.SG_en),
    SG_ms(LocaleEnum.SG_ms),
    SG_zh(LocaleEnum.SG_zh),
    SI(LocaleEnum.SI),
    SK(LocaleEnum.SK),
    SN(LocaleEnum.SN),
    SR(LocaleEnum.SR),
    SV(LocaleEnum.SV),
    SX_en(LocaleEnum.SX_en),
    SX_nl(LocaleEnum.SX_nl),
    TH_en(LocaleEnum.TH_en),
    TH_th(LocaleEnum.TH_th),
    TR(LocaleEnum.TR),
    TT(LocaleEnum.TT),
    TW(LocaleEnum.TW),
    TZ(LocaleEnum.TZ),
    UA_uk(LocaleEnum.UA_uk),
    UA_ru(LocaleEnum.UA_ru),
    UG(LocaleEnum.UG),
    UY(LocaleEnum.UY),
    VE(LocaleEnum.VE),
    VN(LocaleEnum.VN),
    ZA(LocaleEnum.ZA),
    ZM(LocaleEnum.ZM),
    ZW(LocaleEnum.ZW);

    /**
     * The wrapped row; the constructor sets it once and every getter reads it.
     */
    private final LocaleEnum locale;

    /**
     * Each constant passes the LocaleEnum constant of its own name, which is what lets fromLocale
     * map a found row back with valueOf.
     */
    LegalLocaleEnum(LocaleEnum locale) {
        this.locale = locale;
    }

    /** Every locale, in declaration order. */
    public static final List<LegalLocaleEnum> allLocales = Arrays.asList(values());

    /**
     * The locale whose name is the locale's country code, or US when no row has that name (rows
     * with a language suffix are never found this way).
     */
    public static LegalLocaleEnum fromLocale(Locale locale) {
        // The single locale is wrapped in a one-element list because findByLocales takes a list; a
        // null result means no row matched.
        LocaleEnum found = LocaleEnum.findByLocales(Arrays.asList(locale));
        // valueOf throws IllegalArgumentException if findByLocales returns a LocaleEnum row that
        // has no constant of the same name here, so a row added to LocaleEnum needs a constant
        // here before it can be found.
        return found == null ? US : valueOf(found.name());
    }

    /**
     * The label comes from the wrapped row's native country name; rows that share a country, such
     * as BE_de and BE_fr, each read their own row.
     */
    public String getDisplayName() {
        return locale.getCountryNativeName();
    }

    public String getEulaLocale() {
        return locale.getAppEulaCode();
    }

    public String getPrivacyPolicyLocale() {
        return locale.getGarminPrivacyCode();
    }

    public String getConnectPrivacyLocale() {
        return locale.getBicPrivacyCode();
    }

    public String getSecurityPolicyLocale() {
        return locale.getGarminSecurityCode();
    }

    public String getBetaTermsLocale() {
        return locale.getBetaTermsCode();
    }

    public String getLiveTrackEulaLocale() {
        return locale.getLivetrackEulaCode();
    }

    public String getLiveTrackPrivacyLocale() {
        return locale.getLivetrackPrivacyCode();
    }

    /**
     * Like every getter here, it returns the row's value as it is, so a null from the row reaches
     * the caller unchanged.
     */
    public String getActivityTrackingDisclaimerLocale() {
        return locale.getActivityTrackingAccuracyDisclaimer();
    }
}
