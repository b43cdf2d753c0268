package ui.lineedit

/**
 * Shows the recalculation limit reached error banner in the state.
 */
object RecalculationLimitBannerUpdate : (LineEditState) -> LineEditState {

    /**
     * Replaces any current banner state; no other fields change.
     */
    override fun invoke(
        state: LineEditState
    ) = state.copy(
        errorBannerState = ErrorBannerStates.ShowErrorBannerRecalculationLimitReached
    )
}
