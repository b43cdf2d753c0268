/*
 * Holds the main and secondary text of one slide plus an animation file path.
 */
package app.courseedit

internal data class SlideContent(
  public val mainText: CharSequence,
  public val secondaryText: CharSequence,
  public val animationFilePath: String
)
