/*
 * Enumerates error banner states; getErrorStates returns the two banner-showing states, points
 * limit first, without HideErrorBanner.
 */
package ui.lineedit

enum class ErrorBannerStates {
    ShowErrorBannerRecalculationLimitReached,
    ShowErrorBannerPointsLimitReached,
    HideErrorBanner;

    companion object {
        private val errorStates: List<ErrorBannerStates> = listOf(
            ShowErrorBannerPointsLimitReached,
            ShowErrorBannerRecalculationLimitReached
        )
        fun getErrorStates(): List<ErrorBannerStates> = errorStates
    }
}
