/*
 * Lists three route point limit conditions: two where a limit is reached and one where it is not.
 */
package ui.lineedit

enum class ErrorBannerEvents {
    RoutePointsCalculationLimitReached,
    RoutePointsLimitReached,
    RoutePointsLimitNotReached;
}
