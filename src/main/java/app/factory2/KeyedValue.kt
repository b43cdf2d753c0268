package app.factory2

import w0.d_2

interface KeyedValue<T>: d_2.b_2 {
    /**
     * The holder serves as the key; value has the holder's type T.
     */
    val key: DefaultFactoryHolder<T>
    val value: T
}
