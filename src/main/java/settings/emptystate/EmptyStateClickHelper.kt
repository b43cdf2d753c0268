/*
 * Click helper for the empty-state row that adds nothing to `BasicClickHelper`.
 */
package settings.emptystate

import com.garmin.welnonix.app.baseviews.viewcoordinator.BasicClickHelper

internal class EmptyStateClickHelper : BasicClickHelper()
