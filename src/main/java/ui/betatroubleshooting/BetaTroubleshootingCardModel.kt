package ui.betatroubleshooting

/**
 * A cohesively grouped set of troubleshooting information and corresponding suggested solutions for
 * a particular beta testing issue.
 */
enum class BetaTroubleshootingCardModel {
  /**
   * Each value renders one card, and the adapter handles every value.
   */
  OPT_IN,
  GET_ON_THE_LIST,
  NO_UPDATE,
}
