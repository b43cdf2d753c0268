package ui.lineedit

/**
 * Shows the points limit reached error banner in the state.
 */
 object PointsLimitBannerUpdate : (LineEditState) -> LineEditState {
    /**
     * Replaces any current banner state; no other fields change.
     */
    override fun invoke(
        state: LineEditState
    ): LineEditState = state.copy(
        errorBannerState = ErrorBannerStates.ShowErrorBannerPointsLimitReached
    )
}
