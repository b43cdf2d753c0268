/*
 * A closed set of four sync settings row kinds, each a singleton with no data.
 */
package app.devices2

sealed class SyncSettingsItem {

    object HeadingItem : SyncSettingsItem()

    object SwitchItem : SyncSettingsItem()

    object HelpItem : SyncSettingsItem()

    object LinkItem : SyncSettingsItem()
}
