package app.playservices

import x3.a_2

interface FontInitializer {
    val config: a_2.c_2

    /**
     * Uses the argument passed in, which may differ from the config property.
     */
    fun initialize(config: a_2.c_2): a_2 =
        a_2.f(config)
}
