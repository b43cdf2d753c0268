package ar

import com.squareup.moshi.adapters.EnumJsonAdapter

/**
 * Moshi's enum adapter under its shortened name; create(...).withUnknownFallback(...) decodes an unknown
 * JSON value to the given constant.
 */
typealias EnumAdapter<T> = EnumJsonAdapter<T>
