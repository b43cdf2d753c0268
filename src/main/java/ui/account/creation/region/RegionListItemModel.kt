/*
 * Selectable region row: code sent on Done, plus display name.
 */
package ui.account.creation.region

import kotlinx.parcelize.Parcelize

@Parcelize
data class RegionListItemModel(val code: String, override val name: String) : RegionListModel
