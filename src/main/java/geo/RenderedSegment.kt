package geo

/** The visible part of one segment of a line, under the name its callers use. */
typealias RenderedSegment = app.playback.LineSegmentVisibleRange
