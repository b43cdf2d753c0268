/*
 * Names the setup pages, from the first collection prompt to done.
 */
package ui.devices.syncoptions

enum class ActiveCollectionSetupPage {
    MY_FIRST_COLLECTION,
    USE_EXISTING_OR_NEW_COLLECTION,
    CHOOSE_ACTIVE_COLLECTION,
    FITNESS_DEVICE_HELP,
    DONE
}
