package com.garmin.android.gncs.persistence

import android.net.Uri
import androidx.room.TypeConverter
import com.garmin.android.gncs.GNCSNotificationInfo.NotificationStatus
import com.garmin.android.gncs.GNCSNotificationInfo.NotificationType
import com.garmin.android.util.GNCSCoreUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * Converter class to convert from complex class to primitive type and vice versa.
 */
class GNCSConverters {

    /**
     * Converts from [GNCSNotificationAction] to string.
     *
     * @param actions - List of the notification actions.
     */
    @TypeConverter
    fun actionsToString(actions: List<GNCSNotificationAction>): String {
        // An empty list is stored as an empty string rather than "[]"; stringToActions maps it
        // back to an empty list.
        if (actions.isEmpty()) {
            return ""
        }

        // Any failure is logged and the column is written as an empty string, so the actions are
        // dropped rather than failing the write.
        try {

            val actionsJson = JSONArray()

            for (action in actions) {
                val jsonObj = JSONObject()
                jsonObj.put("id", action.id)
                jsonObj.put("title", action.title)
                jsonObj.put("requiresInput", action.requiresInput)
                jsonObj.put("dismissAction", action.dismissAction)
                // The action type is stored by enum name; renaming a constant makes valueOf fail
                // for old rows when they are read.
                jsonObj.put("actionType", action.actionType.name)
                actionsJson.put(jsonObj)
            }
            return actionsJson.toString()
        } catch (e: Exception) {
            GNCSCoreUtil.logError("GNCSConverters.actionsToString", e)
        }

        return ""
    }

    /**
     * Converts from string to [NotificationStatus], falling back to [NotificationStatus.DNS].
     *
     * @param value - The operation status name.
     */
    @TypeConverter
    fun fromNotificationStatusValue(value: String?): NotificationStatus {
        // A null value gives DNS through the elvis operator; an unknown name throws in valueOf and
        // gives DNS through the catch.
        return try {
            value?.let { NotificationStatus.valueOf(it) }
        } catch (e: Exception) {
            GNCSCoreUtil.logError("GNCSConverters.fromNotificationStatusValue", e)
            NotificationStatus.DNS
        } ?: NotificationStatus.DNS
    }

    /**
     * Converts from string to [NotificationType], falling back to [NotificationType.OTHER].
     *
     * @param value - The operation type name.
     */
    @TypeConverter
    fun fromNotificationTypeValue(value: String?): NotificationType {
        // Same fallback as the status converter: null or an unknown name gives OTHER.
        return try {
            value?.let { NotificationType.valueOf(it) }
        } catch (e: Exception) {
            GNCSCoreUtil.logError("GNCSConverters.fromNotificationTypeValue", e)
            NotificationType.OTHER
        } ?: NotificationType.OTHER
    }

    /**
     * Converts from the list of Uris to string.
     *
     * @param images the list of [Uri].
     * @return A String of JSON serialized [Uri]s.
     */
    @TypeConverter
    fun imagesToString(images: List<Uri>): String {
        // Empty lists are stored as an empty string, matching the empty check in stringToImages.
        if (images.isEmpty()) {
            return ""
        }

        try {
            val uriArray = JSONArray()
            for (uri in images) {
                uriArray.put(uri.toString())
            }
            return uriArray.toString()
        } catch (e: Exception) {
            GNCSCoreUtil.logError("GNCSConverters.imagesToString", e)
        }

        return ""
    }

    /**
     * Converts from the string to the list of [GNCSNotificationAction].
     *
     * @param actionString - String which need to be converted into the list of [GNCSNotificationAction].
     */
    @TypeConverter
    fun stringToActions(actionString: String?): List<GNCSNotificationAction> {
        if (actionString.isNullOrEmpty()) {
            return emptyList()
        }

        // The try covers the whole loop, so one malformed entry discards every action in the
        // string and an empty list is returned.
        try {
            val jsonArr = JSONArray(actionString)
            val actions = ArrayList<GNCSNotificationAction>(jsonArr.length())
            val size = jsonArr.length()

            for (i in 0 until size) {
                val json = jsonArr.getJSONObject(i)
                // id, title and actionType are required and throw if missing; requiresInput and
                // dismissAction default to false when absent.
                val actionUid = json.getInt("id")
                val title = json.getString("title")
                val requiresInput = json.optBoolean("requiresInput", false)
                val actionType =
                    GNCSNotificationAction.ActionType.valueOf(json.getString("actionType"))
                val dismissAction = json.optBoolean("dismissAction", false)
                val action = GNCSNotificationAction(
                    actionUid,
                    title,
                    requiresInput,
                    actionType,
                    dismissAction
                )
                actions.add(action)
            }
            return actions
        } catch (e: Exception) {
            GNCSCoreUtil.logError("GNCSConverters.stringToActions", e)
        }

        return emptyList()
    }

    /**
     * Converts the JSON serialized string into a list of [Uri].
     * Null entries are skipped.
     *
     * @param imageString String which need to be converted into the list of [Uri].
     *
     * @return List of [Uri]
     */
    @TypeConverter
    fun stringToImages(imageString: String?): List<Uri> {
        if (imageString.isNullOrEmpty()) {
            return emptyList()
        }

        try {
            // Malformed JSON is logged and yields an empty list instead of throwing into the
            // database read.
            val jsonArr = JSONArray(imageString)
            val imageLinks = ArrayList<Uri>(jsonArr.length())
            for (i in 0 until jsonArr.length()) {
                val uri = jsonArr.getString(i)
                uri?.let {
                    imageLinks.add(Uri.parse(it))
                }
            }
            return imageLinks
        } catch (e: Exception) {
            GNCSCoreUtil.logError("GNCSConverters.stringToImages", e)
        }

        return emptyList()
    }

    /**
     * Converts from Integer to Boolean
     *
     * @param value - A integer value from cached database which need to be converted into the Boolean value.
     */
    @TypeConverter
    fun intToHasLargeIcon(value: Int): Boolean {
        // Only 1 maps to true; 0 and any other stored value read as false.
        return value == 1
    }

    /**
     * Converts from Boolean to Integer
     *
     * @param hasLargeIcon - A status to indicate if the large icon is available for a notification or not.
     */
    @TypeConverter
    fun hasLargeIconToInt(hasLargeIcon: Boolean): Int {
        // Writes only 1 or 0, which intToHasLargeIcon reads back unchanged.
        return if (hasLargeIcon) 1 else 0
    }

    /**
     * Converts from [NotificationStatus] to string
     *
     * @param status - Notification operation status (enum value).
     */
    @TypeConverter
    fun toNotificationStatus(status: NotificationStatus): String {
        // Stored by enum name, so renaming a constant turns existing rows into DNS when they are
        // read back.
        return status.name
    }

    /**
     * Converts from [NotificationType] to string.
     *
     * @param type - Notification operation type (enum value).
     */
    @TypeConverter
    fun toNotificationType(type: NotificationType): String {
        // Stored by enum name; renamed constants read back as OTHER.
        return type.name
    }
}
