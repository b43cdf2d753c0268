package gx

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** kotlinx.coroutines' asStateFlow under its shortened name. */
fun <T> MutableStateFlow<T>.d(): StateFlow<T> = asStateFlow()
