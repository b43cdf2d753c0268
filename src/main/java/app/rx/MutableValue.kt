package app.rx

import com.f2prateek.rx.preferences2.Preference

/** A stored preference value that can be read, written, deleted and observed: the rx-preferences [Preference]. */
typealias MutableValue<T> = Preference<T>
