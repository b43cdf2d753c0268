/*
 * Names each card button action, chosen from the card shown and the button's view id.
 */
package ui.betatroubleshooting

enum class BetaTroubleshootingButtonClick {
  OPT_IN,
  PLAY_APP_ACCOUNT,
  EMAIL_ACCOUNT_INFO,
  SETTINGS_APP_PLAY_STORE_APP_PAGE,
  PLAY_APP_MY_APPS_AND_GAMES,
}
