/*
 * Wraps a list of course segments as either an add job or a remove job.
 */
package app.courseedit

import ui.lineedit.CourseSegment

internal sealed class RouteJob {
  public data class AddRouteJob(public val segments: List<CourseSegment>) : RouteJob()

  public data class RemoveRouteJob(public val segments: List<CourseSegment>) : RouteJob()
}
