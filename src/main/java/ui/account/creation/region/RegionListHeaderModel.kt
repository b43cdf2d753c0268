/*
 * Section header row showing the first letter of its regions.
 */
package ui.account.creation.region

import kotlinx.parcelize.Parcelize

@Parcelize
data class RegionListHeaderModel(override val name: String) : RegionListModel
