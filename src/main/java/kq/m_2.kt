package kq

/**
 * rxbinding3's SeekBarStopChangeEvent (the seek bar's stop-tracking event) under its shortened name.
 */
typealias m_2 = com.jakewharton.rxbinding3.widget.SeekBarStopChangeEvent
