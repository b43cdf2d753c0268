package ui.account

/**
 * Indicates the type of country list that should be displayed.
 *
 * In the case of [PRIVACY_POLICY] and [EULA], the page doesn't handle
 * a country selection, but instead is handled in the
 * [CountrySettingActivity.onLegalLocaleSelected] method.
 */
enum class CountryListPage {
    /**
     * The page is sent in the intent as its ordinal, so reordering these entries changes which
     * page opens.
     */
    RESIDENCE,
    AUTHENTICATION_DOMAIN,
    WHERE_AM_I_OVERRIDE,
    PRIVACY_POLICY,
    EULA;
}
