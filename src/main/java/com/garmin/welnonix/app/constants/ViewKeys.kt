/*
 * Maps each constant to a string key. Most keys are camelCase, while LEFT, RIGHT and the RTS
 * constants carry upper-case keys. Code that matches by key depends on the string, not the
 * constant name, so renaming a constant keeps matches intact but editing a string does not.
 */
package com.garmin.welnonix.app.constants

/**
 * key is a var on a singleton constant, so assigning it changes the key for every reader of that
 * constant for the rest of the process.
 */
enum class ViewKeys(var key: String) {
    ACTION_ENABLED("actionEnabled"),
    ACTION_OPTIONS("actionOptions"),
    /**
     * The key holds an extra View word, so it does not follow from the constant name.
     */
    ACTION_SETTINGS("actionViewSettings"),
    ACTION_TEXT("actionText"),
    ALERT_DIALECT("alertDialect"),
    /**
     * Like the integer picker keys further down, this key does not spell out the constant's words.
     */
    ALERT_VOLUME_SETTINGS("welraRaSettings"),
    APP_HANDLE("appHandle"),
    APP_TYPE("appType"),
    APP_VERSION("appVersion"),
    CIQ_LINK_OPTIONS("ciqLinkOptions"),
    COMPOSITION_VERSION("compositionVersion"),
    CONFIRMATION("confirmation"),
    CONTROL("control"),
    CONTROLS_MENU_ICON("controlsMenuIcon"),
    DATA_SCREEN_ICON("dataScreenIcon"),
    DATE_PICKER_SETTINGS("datePickerSettings"),
    DAY("day"),
    DEFAULT_VALUE("defaultValue"),
    DESCRIPTION("description"),
    DESTINATION("destination"),
    DEST_COMPOSITION_ID("destCompositionId"),
    DEST_PAGE("destPage"),
    DEVICE_ID("deviceId"),
    DOUBLE_LABEL_SETTINGS("doubleLabelSettings"),
    EDIT_TEXT_OPTIONS("editTextOptions"),
    EDIT_TEXT_INTEGER_OPTIONS("editTextIntegerOptions"),
    EDIT_TEXT_DECIMAL_OPTIONS("editTextDecimalOptions"),
    EDIT_TEXT_PROPERTIES("editTextProperties"),
    /**
     * The key drops the EDIT_TEXT prefix used by the neighbouring constants.
     */
    EDIT_TEXT_MAXIMUM_CODE_POINT_LENGTH("maximumCodePointLength"),
    EDIT_TEXT_SETTINGS("editTextSettings"),
    EDIT_TEXT_VALUE("editTextValue"),
    EMPTY_STATE_VIEW_OPTIONS("emptyStateViewOptions"),
    ERROR_MESSAGE("errorMessage"),
    EXIT_INSTANTIATION("exitInstantiation"),
    EXIT_ITEMS_ON_TAP("exitItemsOnTap"),
    FALLBACK_CLICK_EVENT("fallbackClickEvent"),
    FLOAT_PICKER_OPTIONS("floatPickerOptions"),
    FLOAT_PICKER_SETTINGS("floatPickerSettings"),
    FLOAT_VALUE("floatValue"),
    FORMAT_ARGS("formatArgs"),
    FORMAT_ARGS_HANDLES("formatArgsHandles"),
    FORMATTED_VALUE("formattedValue"),
    GLOBAL_VERSION("globalVersion"),
    /**
     * Its key differs only in case from the GRANULARITY key of RTS_GRANULARITY, so a
     * case-insensitive lookup would make the two collide.
     */
    GRANULARITY("granularity"),
    GRANULARITY_SECONDS("granularitySeconds"),
    GRAVITY("gravity"),
    HANDLE("handle"),
    HEIGHT_PICKER_SETTINGS("heightPickerSettings"),
    HEIGHT_VALUE("heightValue"),
    ICON("icon"),
    ICON_SET("iconSet"),
    ID("id"),
    INDEX("index"),
    INFORMATION_MESSAGE("informationMessage"),
    INTEGER_INPUT_OPTIONS("integerInputOptions"),
    INTEGER_INPUT_SETTINGS("integerInputSettings"),
    /**
     * Neither integer picker key contains the constant's words, so they can only be found by their
     * exact strings.
     */
    INTEGER_PICKER_OPTIONS("welriTecOptions"),
    INTEGER_PICKER_SETTINGS("welriTecSettings"),
    INTEGER_VALUE("integerValue"),
    INVALIDATE("invalidate"),
    IS_PREVIEW("isPreview"),
    ITEM_POSITION("itemPosition"),
    /**
     * The key is editTextType, not keyboardType, so search by the string when tracing this field.
     */
    KEYBOARD_TYPE("editTextType"),
    LAYOUT_FIELD("layout"),
    LAYOUT_STYLE("layoutStyle"),
    /**
     * An upper-case key equal to the constant name, unlike the camelCase keys around it; RIGHT
     * follows the same form.
     */
    LEFT("LEFT"),
    LEFT_DRAWABLE("leftDrawable"),
    LOCATION("location"),
    LINK_OPTIONS("linkOptions"),
    LINK_TYPE("linkType"),
    MAC_ADDRESS("macAddress"),
    MAXIMUM("maximum"),
    MAXIMUM_DATE("maximumDate"),
    MAXIMUM_VALUE("maximumValue"),
    MAX_TIME_SECONDS("maxTimeSeconds"),
    MEASUREMENT_UNIT("measurementUnit"),
    MENU_ID("menuId"),
    MENU_ITEMS("menuItems"),
    MESSAGE("message"),
    MINIMUM("minimum"),
    MINIMUM_DATE("minimumDate"),
    MIN_TIME_SECONDS("minTimeSeconds"),
    MINIMUM_VALUE("minimumValue"),
    MONTH("month"),
    MULTI_SELECTION_SETTINGS("multiSelectionSettings"),
    NEGATIVE_TEXT("negativeText"),
    NEUTRAL_TEXT("neutralText"),
    NUMBER_OF_COMPLICATIONS("numberOfComplications"),
    NUMBER_OF_FIELDS("numberOfFields"),
    PICKER_TITLE("pickerTitle"),
    POSITIVE_TEXT("positiveText"),
    PLATFORM("platform"),
    PRECISION("precision"),
    REDIRECT_URL("redirectUrl"),
    /**
     * The reorderable-list keys drop their prefix, e.g. REORDERABLE_LIST_GROUP_ID is just groupId.
     * These short strings share the enum with every other key.
     */
    REORDERABLE_LIST_ACTION_TYPE("actionType"),
    REORDERABLE_LIST_DELETE_CONFIRMATION("deleteConfirmation"),
    REORDERABLE_LIST_GROUP_ID("groupId"),
    REORDERABLE_LIST_ITEMS("listItems"),
    REORDERABLE_LIST_OPTIONS("reorderListOptions"),
    REQUIRED("required"),
    RIGHT("RIGHT"),
    RIGHT_DRAWABLE("rightDrawable"),
    ROW_ID("rowId"),
    ROWS("rows"),
    SECONDS("seconds"),
    SECTION("section"),
    SELECTED_DATE("selectedDate"),
    SELECTED_INDEX("selectedIndex"),
    SELECTED_INDEXES("selectedIndexes"),
    SELECTION_OPTIONS("selectionOptions"),
    SELECTION_SETTINGS("selectionSettings"),
    /**
     * The key is showOnBar, without the n of the constant name.
     */
    SHOWN_ON_BAR("showOnBar"),
    SINGLE_LABEL_SELECTION_SETTINGS("singleLabelSelectionSettings"),
    SPACER_MULTIPLE("spacerMultiple"),
    SPACER_BASE("spacerBase"),
    SPACER_OPTIONS("spacerOptions"),
    STYLE("style"),
    STORE_APP_ID("storeAppId"),
    SUBTEXT("subtext"),
    TEXT("text"),
    TEXT_OPTIONS("textOptions"),
    TIME_FORMAT("timeFormat"),
    TIME_PICKER_OPTIONS("timePickerOptions"),
    TIME_PICKER_SETTINGS("timePickerSettings"),
    TITLE("title"),
    TOD_PICKER_SETTINGS("todPickerSettings"),
    TOGGLE_SETTINGS("toggleSettings"),
    TOGGLE_VALUE("toggleValue"),
    TYPE("type"),
    UPDATED_SETTINGS("updatedSettings"),
    VIEW_STATE("viewState"),
    VERSION("version"),
    WATCH_FACE_ICON("watchFaceIcon"),
    YEAR("year"),


    // Real Time Settings Types
    RTS_FLOAT_PICKER("FLOAT_PICKER"),
    /**
     * Like every RTS key, the string is the constant name without the RTS_ prefix.
     */
    RTS_GRANULARITY("GRANULARITY"),
    RTS_LABEL_VALUE("LABEL_VALUE"),
    RTS_MAXIMUM_HOURS("MAXIMUM_HOURS"),
    RTS_MAXIMUM_MINUTES("MAXIMUM_MINUTES"),
    RTS_MAXIMUM_SECONDS("MAXIMUM_SECONDS"),
    RTS_MAXIMUM_VALUE("MAXIMUM_VALUE"),
    RTS_MAXIMUM_VALUE_FOR_DEPENDENCY("MAXIMUM_VALUE_FOR_DEPENDENCY"),
    RTS_MINIMUM_VALUE("MINIMUM_VALUE"),
    RTS_SELECTED_HOURS("SELECTED_HOURS"),
    RTS_SELECTED_MINUTES("SELECTED_MINUTES"),
    RTS_SELECTED_VALUE("SELECTED_VALUE");
}
