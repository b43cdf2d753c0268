package com.google.gson

/** com.google.gson.JsonObject under its shortened name. */
typealias k_2 = JsonObject
