package common.landing

/**
 * The landing screen's dialog handler. The screen holds one but shows no dialog through it (its storage permission
 * dialogs are EasyPermissions'), so it has no members.
 */
class LandingDialogs
