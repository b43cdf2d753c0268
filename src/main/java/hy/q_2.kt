package hy

import okhttp3.EventListener

/**
 * okhttp3.EventListener under its shortened name; its c_2 is EventListener.Factory.
 */
abstract class q_2 : EventListener() {
    fun interface c_2 : EventListener.Factory
}
