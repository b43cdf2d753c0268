/*
 * Converts datum values between the geomath GeoDatum enum and the settings Datum enum, with one
 * explicit branch per constant in each direction. toDatum and toGeoDatum list the same pairs in
 * the same order, so converting a value one way and then back gives the constant it started with.
 * Most constants have the same name in both enums. Where the names differ, the branch pairs them
 * by hand, and the reverse function has to pair them the same way. Both functions are plain
 * lookups on their receiver, with no shared state and no required call order.
 */
package geo3

import geomath.GeoDatum
import ui.settings.units.Datum

/**
 * Maps [geomath.GeoDatum] to [ui.settings.units.Datum].
 * @see toGeoDatum
 */
fun GeoDatum.toDatum(): Datum = when (this) {
    // There is no else branch, so this when expression compiles only while it has a branch for
    // every GeoDatum constant. Adding a constant to that enum therefore forces a new line here.
    // Its reverse belongs in toGeoDatum at the same position, so the two tables stay mirrored.
    GeoDatum.ADINDAN -> Datum.ADINDAN
    GeoDatum.AFGOOYE -> Datum.AFGOOYE
    GeoDatum.AIN_EL_ABD_70 -> Datum.AIN_EL_ABD_70
    GeoDatum.ANNA_1_AST_65 -> Datum.ANNA_1_AST_65
    GeoDatum.ARC_1950 -> Datum.ARC_1950
    GeoDatum.ARC_1960 -> Datum.ARC_1960
    GeoDatum.ASCNSN_ISLD_58 -> Datum.ASCNSN_ISLD_58
    GeoDatum.ASTRO_B4_SOROL -> Datum.ASTRO_B4_SOROL
    GeoDatum.ASTRO_BEACON_E -> Datum.ASTRO_BEACON_E
    GeoDatum.ASTRO_POS_71_4 -> Datum.ASTRO_POS_71_4
    GeoDatum.ASTRO_STN_52 -> Datum.ASTRO_STN_52
    GeoDatum.AUSTRALIA_66 -> Datum.AUSTRALIA_66
    GeoDatum.AUSTRALIA_84 -> Datum.AUSTRALIA_84
    GeoDatum.AUSTRIA -> Datum.AUSTRIA
    GeoDatum.BELLEVUE_IGN -> Datum.BELLEVUE_IGN
    GeoDatum.BERMUDA_1957 -> Datum.BERMUDA_1957
    GeoDatum.BOGOTA_OBSERV -> Datum.BOGOTA_OBSERV
    GeoDatum.CAMPO_INCHAUSPE -> Datum.CAMPO_INCHAUSPE
    GeoDatum.CANTON_ISLD_66 -> Datum.CANTON_ISLD_66
    GeoDatum.CAPE -> Datum.CAPE
    GeoDatum.CAPE_CANAVERAL -> Datum.CAPE_CANAVERAL
    GeoDatum.CARTHAGE -> Datum.CARTHAGE
    GeoDatum.CH_1903 -> Datum.CH_1903
    GeoDatum.CHATHAM_1971 -> Datum.CHATHAM_1971
    GeoDatum.CHUA_ASTRO -> Datum.CHUA_ASTRO
    GeoDatum.CORREGO_ALEGRE -> Datum.CORREGO_ALEGRE
    GeoDatum.CROATIA -> Datum.CROATIA
    GeoDatum.DJAKARTA -> Datum.DJAKARTA
    GeoDatum.DOS_1968 -> Datum.DOS_1968
    GeoDatum.EASTER_ISLD_67 -> Datum.EASTER_ISLD_67
    GeoDatum.EGYPT -> Datum.EGYPT
    GeoDatum.ESTONIA -> Datum.ESTONIA
    GeoDatum.EUROPEAN_1950 -> Datum.EUROPEAN_1950
    GeoDatum.EUROPEAN_1979 -> Datum.EUROPEAN_1979
    GeoDatum.FINLAND_HAYFD -> Datum.FINLAND_HAYFD
    GeoDatum.GANDAJIKA_BASE -> Datum.GANDAJIKA_BASE
    GeoDatum.GDA94 -> Datum.GDA94
    // The names differ between the enums here: GEOD_DATUM_49 pairs with GEOD_49. The matching
    // branch in toGeoDatum reverses exactly this pair, so a lookup by constant name would fail for
    // this entry and must not replace the explicit branch.
    GeoDatum.GEOD_DATUM_49 -> Datum.GEOD_49
    GeoDatum.GUAM_1963 -> Datum.GUAM_1963
    GeoDatum.GUX_1_ASTRO -> Datum.GUX_1_ASTRO
    GeoDatum.HJORSEY_1955 -> Datum.HJORSEY_1955
    GeoDatum.HONG_KONG_1963 -> Datum.HONG_KONG_1963
    GeoDatum.HU_TZU_SHAN -> Datum.HU_TZU_SHAN
    GeoDatum.INDIAN_BNGLDSH -> Datum.INDIAN_BNGLDSH
    GeoDatum.INDIAN_NEPAL -> Datum.INDIAN_NEPAL
    GeoDatum.INDIAN_PAKISTN -> Datum.INDIAN_PAKISTN
    GeoDatum.INDIAN_THAILAND -> Datum.INDIAN_THAILAND
    GeoDatum.INDONESIA_74 -> Datum.INDONESIA_74
    GeoDatum.IRELAND_1965 -> Datum.IRELAND_1965
    GeoDatum.ISTS_073_ASTRO -> Datum.ISTS_073_ASTRO
    GeoDatum.JOHNSTON_ISLD -> Datum.JOHNSTON_ISLD
    GeoDatum.KANDAWALA -> Datum.KANDAWALA
    GeoDatum.KERGUELEN_ISLD -> Datum.KERGUELEN_ISLD
    GeoDatum.KERTAU_1948 -> Datum.KERTAU_1948
    // The settings constant drops the underscore between L and C. Keep this pair in step with the
    // reverse branch in toGeoDatum.
    GeoDatum.L_C_5_ASTRO -> Datum.LC_5_ASTRO // naming mismatch
    GeoDatum.LIBERIA_1964 -> Datum.LIBERIA_1964
    GeoDatum.LUZON_PHILIPP -> Datum.LUZON_PHILIPP
    GeoDatum.LUZON_MINDANAO -> Datum.LUZON_MINDANAO
    GeoDatum.MAHE_1971 -> Datum.MAHE_1971
    GeoDatum.MARCO_ASTRO -> Datum.MARCO_ASTRO
    GeoDatum.MASSAWA -> Datum.MASSAWA
    GeoDatum.MERCHICH -> Datum.MERCHICH
    GeoDatum.MIDWAY_AST_61 -> Datum.MIDWAY_AST_61
    GeoDatum.MINNA -> Datum.MINNA
    GeoDatum.NAD27_ALASKA -> Datum.NAD27_ALASKA
    GeoDatum.NAD27_BAHAMAS -> Datum.NAD27_BAHAMAS
    GeoDatum.NAD27_CANADA -> Datum.NAD27_CANADA
    GeoDatum.NAD27_CANAL_ZN -> Datum.NAD27_CANAL_ZN
    GeoDatum.NAD27_CARIBBEAN -> Datum.NAD27_CARIBBEAN
    // This branch and the next one, plus the Greenland branch below, target settings constants
    // spelled differently from their GeoDatum counterparts: NAD27_CNTRL_AM, NAD27_CONUS and
    // NAD27_GRNLND. Any rename on either side must update both directions, or the round trip
    // breaks for these three values.
    GeoDatum.NAD27_CENTRAL_AM -> Datum.NAD27_CNTRL_AM
    GeoDatum.NAD27_CONTINENTAL_US -> Datum.NAD27_CONUS
    GeoDatum.NAD27_CUBA -> Datum.NAD27_CUBA
    GeoDatum.NAD27_GREENLAND -> Datum.NAD27_GRNLND
    GeoDatum.NAD27_MEXICO -> Datum.NAD27_MEXICO
    GeoDatum.NAD27_SAN_SAL -> Datum.NAD27_SAN_SAL
    // The NAD27 block ends above, and NAD83 is a separate constant with the same name on both
    // sides.
    GeoDatum.NAD83 -> Datum.NAD83
    GeoDatum.NAHRWAN_MASIRAH -> Datum.NAHRWAN_MASIRAH
    GeoDatum.NAHRWAN_UARABEM -> Datum.NAHRWAN_UARABEM
    GeoDatum.NAMIBIA -> Datum.NAMIBIA
    GeoDatum.NAPARIMA_BWI -> Datum.NAPARIMA_BWI
    GeoDatum.NHRWN_SAUDIA_AR -> Datum.NHRWN_SAUDIA_AR
    GeoDatum.OBSRVTORIO_66 -> Datum.OBSRVTORIO_66
    GeoDatum.OLD_EGYPTIAN -> Datum.OLD_EGYPTIAN
    GeoDatum.OLD_HAWAIIAN -> Datum.OLD_HAWAIIAN
    GeoDatum.OMAN -> Datum.OMAN
    GeoDatum.ORD_SRVY_GB -> Datum.ORD_SRVY_GB
    GeoDatum.PICO_DE_LAS_NV -> Datum.PICO_DE_LAS_NV
    GeoDatum.PITCAIRN_67 -> Datum.PITCAIRN_67
    GeoDatum.POTSDAM -> Datum.POTSDAM
    GeoDatum.PROV_S_AM_56 -> Datum.PROV_S_AM_56
    GeoDatum.PROV_S_CHIL_63 -> Datum.PROV_S_CHIL_63
    GeoDatum.PUERTO_RICO -> Datum.PUERTO_RICO
    GeoDatum.QATAR_NATIONAL -> Datum.QATAR_NATIONAL
    GeoDatum.QORNOQ -> Datum.QORNOQ
    GeoDatum.REUNION -> Datum.REUNION
    GeoDatum.ROME_1940 -> Datum.ROME_1940
    GeoDatum.RT_90_SWEDEN -> Datum.RT_90_SWEDEN
    GeoDatum.SANTO_DOS -> Datum.SANTO_DOS
    GeoDatum.SAO_BRAZ -> Datum.SAO_BRAZ
    GeoDatum.SAPPER_HILL_43 -> Datum.SAPPER_HILL_43
    GeoDatum.SCHWARZECK -> Datum.SCHWARZECK
    GeoDatum.SOUTH_AMER_69 -> Datum.SOUTH_AMER_69
    GeoDatum.SOUTH_ASIA -> Datum.SOUTH_ASIA
    GeoDatum.SOUTHEAST_BASE -> Datum.SOUTHEAST_BASE
    GeoDatum.SOUTHWEST_BASE -> Datum.SOUTHWEST_BASE
    GeoDatum.TIMBALAI_1948 -> Datum.TIMBALAI_1948
    GeoDatum.TOKYO -> Datum.TOKYO
    GeoDatum.TRISTAN_AST_68 -> Datum.TRISTAN_AST_68
    GeoDatum.VITI_LEVU_1916 -> Datum.VITI_LEVU_1916
    GeoDatum.WAKE_ENIWETOK -> Datum.WAKE_ENIWETOK
    GeoDatum.WGS72 -> Datum.WGS72
    GeoDatum.WGS84 -> Datum.WGS84
    // Last branch. Every Datum target used above appears only once, so no two GeoDatum values
    // collapse into the same settings value. That uniqueness is what lets toGeoDatum act as an
    // exact inverse.
    GeoDatum.ZANDERIJ -> Datum.ZANDERIJ
}

/**
 * Maps [ui.settings.units.Datum] to [geomath.GeoDatum].
 * @see toDatum
 */
fun Datum.toGeoDatum(): GeoDatum = when (this) {
    // This is also exhaustive over Datum without an else branch. Each branch mirrors the one at
    // the same position in toDatum, so for every constant listed here, toGeoDatum(d).toDatum()
    // returns d. A constant added to the settings enum needs a branch here and its mirror in
    // toDatum.
    Datum.ADINDAN -> GeoDatum.ADINDAN
    Datum.AFGOOYE -> GeoDatum.AFGOOYE
    Datum.AIN_EL_ABD_70 -> GeoDatum.AIN_EL_ABD_70
    Datum.ANNA_1_AST_65 -> GeoDatum.ANNA_1_AST_65
    Datum.ARC_1950 -> GeoDatum.ARC_1950
    Datum.ARC_1960 -> GeoDatum.ARC_1960
    Datum.ASCNSN_ISLD_58 -> GeoDatum.ASCNSN_ISLD_58
    Datum.ASTRO_B4_SOROL -> GeoDatum.ASTRO_B4_SOROL
    Datum.ASTRO_BEACON_E -> GeoDatum.ASTRO_BEACON_E
    Datum.ASTRO_POS_71_4 -> GeoDatum.ASTRO_POS_71_4
    Datum.ASTRO_STN_52 -> GeoDatum.ASTRO_STN_52
    Datum.AUSTRALIA_66 -> GeoDatum.AUSTRALIA_66
    Datum.AUSTRALIA_84 -> GeoDatum.AUSTRALIA_84
    Datum.AUSTRIA -> GeoDatum.AUSTRIA
    Datum.BELLEVUE_IGN -> GeoDatum.BELLEVUE_IGN
    Datum.BERMUDA_1957 -> GeoDatum.BERMUDA_1957
    Datum.BOGOTA_OBSERV -> GeoDatum.BOGOTA_OBSERV
    Datum.CAMPO_INCHAUSPE -> GeoDatum.CAMPO_INCHAUSPE
    Datum.CANTON_ISLD_66 -> GeoDatum.CANTON_ISLD_66
    Datum.CAPE -> GeoDatum.CAPE
    Datum.CAPE_CANAVERAL -> GeoDatum.CAPE_CANAVERAL
    Datum.CARTHAGE -> GeoDatum.CARTHAGE
    Datum.CH_1903 -> GeoDatum.CH_1903
    Datum.CHATHAM_1971 -> GeoDatum.CHATHAM_1971
    Datum.CHUA_ASTRO -> GeoDatum.CHUA_ASTRO
    Datum.CORREGO_ALEGRE -> GeoDatum.CORREGO_ALEGRE
    Datum.CROATIA -> GeoDatum.CROATIA
    Datum.DJAKARTA -> GeoDatum.DJAKARTA
    Datum.DOS_1968 -> GeoDatum.DOS_1968
    Datum.EASTER_ISLD_67 -> GeoDatum.EASTER_ISLD_67
    Datum.EGYPT -> GeoDatum.EGYPT
    Datum.ESTONIA -> GeoDatum.ESTONIA
    Datum.EUROPEAN_1950 -> GeoDatum.EUROPEAN_1950
    Datum.EUROPEAN_1979 -> GeoDatum.EUROPEAN_1979
    Datum.FINLAND_HAYFD -> GeoDatum.FINLAND_HAYFD
    Datum.GANDAJIKA_BASE -> GeoDatum.GANDAJIKA_BASE
    Datum.GDA94 -> GeoDatum.GDA94
    // This is the inverse of the GEOD_DATUM_49 branch in toDatum. The settings-side name is the
    // shorter one, so the explicit pairing is required.
    Datum.GEOD_49 -> GeoDatum.GEOD_DATUM_49
    Datum.GUAM_1963 -> GeoDatum.GUAM_1963
    Datum.GUX_1_ASTRO -> GeoDatum.GUX_1_ASTRO
    Datum.HJORSEY_1955 -> GeoDatum.HJORSEY_1955
    Datum.HONG_KONG_1963 -> GeoDatum.HONG_KONG_1963
    Datum.HU_TZU_SHAN -> GeoDatum.HU_TZU_SHAN
    Datum.INDIAN_BNGLDSH -> GeoDatum.INDIAN_BNGLDSH
    Datum.INDIAN_NEPAL -> GeoDatum.INDIAN_NEPAL
    Datum.INDIAN_PAKISTN -> GeoDatum.INDIAN_PAKISTN
    Datum.INDIAN_THAILAND -> GeoDatum.INDIAN_THAILAND
    Datum.INDONESIA_74 -> GeoDatum.INDONESIA_74
    Datum.IRELAND_1965 -> GeoDatum.IRELAND_1965
    Datum.ISTS_073_ASTRO -> GeoDatum.ISTS_073_ASTRO
    Datum.JOHNSTON_ISLD -> GeoDatum.JOHNSTON_ISLD
    Datum.KANDAWALA -> GeoDatum.KANDAWALA
    Datum.KERGUELEN_ISLD -> GeoDatum.KERGUELEN_ISLD
    Datum.KERTAU_1948 -> GeoDatum.KERTAU_1948
    // This is the inverse of the L_C_5_ASTRO branch in toDatum. Renaming either constant means
    // editing both lines together.
    Datum.LC_5_ASTRO -> GeoDatum.L_C_5_ASTRO // naming mismatch
    Datum.LIBERIA_1964 -> GeoDatum.LIBERIA_1964
    Datum.LUZON_PHILIPP -> GeoDatum.LUZON_PHILIPP
    Datum.LUZON_MINDANAO -> GeoDatum.LUZON_MINDANAO
    Datum.MAHE_1971 -> GeoDatum.MAHE_1971
    Datum.MARCO_ASTRO -> GeoDatum.MARCO_ASTRO
    Datum.MASSAWA -> GeoDatum.MASSAWA
    Datum.MERCHICH -> GeoDatum.MERCHICH
    Datum.MIDWAY_AST_61 -> GeoDatum.MIDWAY_AST_61
    Datum.MINNA -> GeoDatum.MINNA
    Datum.NAD27_ALASKA -> GeoDatum.NAD27_ALASKA
    Datum.NAD27_BAHAMAS -> GeoDatum.NAD27_BAHAMAS
    Datum.NAD27_CANADA -> GeoDatum.NAD27_CANADA
    Datum.NAD27_CANAL_ZN -> GeoDatum.NAD27_CANAL_ZN
    Datum.NAD27_CARIBBEAN -> GeoDatum.NAD27_CARIBBEAN
    // This branch and the next one, plus the NAD27_GRNLND branch below, undo the three differently
    // spelled NAD27 pairs in toDatum, each mapped back to the longer GeoDatum name.
    Datum.NAD27_CNTRL_AM -> GeoDatum.NAD27_CENTRAL_AM
    Datum.NAD27_CONUS -> GeoDatum.NAD27_CONTINENTAL_US
    Datum.NAD27_CUBA -> GeoDatum.NAD27_CUBA
    // This is the last of the three NAD27 pairs whose names differ. Every other NAD27 constant
    // maps to the identically named GeoDatum constant.
    Datum.NAD27_GRNLND -> GeoDatum.NAD27_GREENLAND
    Datum.NAD27_MEXICO -> GeoDatum.NAD27_MEXICO
    Datum.NAD27_SAN_SAL -> GeoDatum.NAD27_SAN_SAL
    Datum.NAD83 -> GeoDatum.NAD83
    Datum.NAHRWAN_MASIRAH -> GeoDatum.NAHRWAN_MASIRAH
    Datum.NAHRWAN_UARABEM -> GeoDatum.NAHRWAN_UARABEM
    Datum.NAMIBIA -> GeoDatum.NAMIBIA
    Datum.NAPARIMA_BWI -> GeoDatum.NAPARIMA_BWI
    Datum.NHRWN_SAUDIA_AR -> GeoDatum.NHRWN_SAUDIA_AR
    Datum.OBSRVTORIO_66 -> GeoDatum.OBSRVTORIO_66
    Datum.OLD_EGYPTIAN -> GeoDatum.OLD_EGYPTIAN
    Datum.OLD_HAWAIIAN -> GeoDatum.OLD_HAWAIIAN
    Datum.OMAN -> GeoDatum.OMAN
    Datum.ORD_SRVY_GB -> GeoDatum.ORD_SRVY_GB
    Datum.PICO_DE_LAS_NV -> GeoDatum.PICO_DE_LAS_NV
    Datum.PITCAIRN_67 -> GeoDatum.PITCAIRN_67
    Datum.POTSDAM -> GeoDatum.POTSDAM
    Datum.PROV_S_AM_56 -> GeoDatum.PROV_S_AM_56
    Datum.PROV_S_CHIL_63 -> GeoDatum.PROV_S_CHIL_63
    Datum.PUERTO_RICO -> GeoDatum.PUERTO_RICO
    Datum.QATAR_NATIONAL -> GeoDatum.QATAR_NATIONAL
    Datum.QORNOQ -> GeoDatum.QORNOQ
    Datum.REUNION -> GeoDatum.REUNION
    Datum.ROME_1940 -> GeoDatum.ROME_1940
    Datum.RT_90_SWEDEN -> GeoDatum.RT_90_SWEDEN
    Datum.SANTO_DOS -> GeoDatum.SANTO_DOS
    Datum.SAO_BRAZ -> GeoDatum.SAO_BRAZ
    Datum.SAPPER_HILL_43 -> GeoDatum.SAPPER_HILL_43
    Datum.SCHWARZECK -> GeoDatum.SCHWARZECK
    Datum.SOUTH_AMER_69 -> GeoDatum.SOUTH_AMER_69
    Datum.SOUTH_ASIA -> GeoDatum.SOUTH_ASIA
    Datum.SOUTHEAST_BASE -> GeoDatum.SOUTHEAST_BASE
    Datum.SOUTHWEST_BASE -> GeoDatum.SOUTHWEST_BASE
    Datum.TIMBALAI_1948 -> GeoDatum.TIMBALAI_1948
    Datum.TOKYO -> GeoDatum.TOKYO
    Datum.TRISTAN_AST_68 -> GeoDatum.TRISTAN_AST_68
    Datum.VITI_LEVU_1916 -> GeoDatum.VITI_LEVU_1916
    Datum.WAKE_ENIWETOK -> GeoDatum.WAKE_ENIWETOK
    Datum.WGS72 -> GeoDatum.WGS72
    Datum.WGS84 -> GeoDatum.WGS84
    // Last branch. Like toDatum, each target here appears only once, so a settings value always
    // converts to one distinct GeoDatum, and its ellipsoid can then be read through toEllipsoid.
    Datum.ZANDERIJ -> GeoDatum.ZANDERIJ
}
