package com.garmin.welnonix.app.constants

/**
 * Enum defining the currently supported Reorder Action Types
 */
enum class ReorderActionType(var key: String) {
    /**
     * Each key matches its constant name exactly, e.g. ADD has "ADD".
     */
    ADD("ADD"),
    DELETE("DELETE"),
    NONE("NONE");
}
