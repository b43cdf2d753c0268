package a00

import android.widget.TextView

/**
 * A selectable region row of the region list; the row is its TextView.
 */
class ProbeCallback(textView: TextView) : HandshakeProbeCallback(textView, textView)
