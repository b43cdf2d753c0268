package kq

/**
 * rxbinding3's SeekBarProgressChangeEvent (the seek bar's progress change event) under its shortened name.
 */
typealias k_2 = com.jakewharton.rxbinding3.widget.SeekBarProgressChangeEvent
