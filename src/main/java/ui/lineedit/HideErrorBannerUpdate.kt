package ui.lineedit

/**
 * Hides the error banner in the state.
 */
object HideErrorBannerUpdate : (LineEditState) -> LineEditState {
    /**
     * Overwrites whichever banner was showing, including either limit-reached banner.
     */
    override fun invoke(
        state: LineEditState
    ): LineEditState = state.copy(errorBannerState = ErrorBannerStates.HideErrorBanner)
}
