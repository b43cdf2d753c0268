package kq

/**
 * rxbinding3's SeekBarChangeEvent (the seek bar's changeEvents' common type) under its shortened name.
 */
typealias i_2 = com.jakewharton.rxbinding3.widget.SeekBarChangeEvent
