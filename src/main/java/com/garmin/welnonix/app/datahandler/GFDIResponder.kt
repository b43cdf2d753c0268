/*
 * Turns protobuf responses from a connected device into JSON text or stored files for the settings
 * screens. Each handler first checks that its response field is present and returns false or null
 * when it is not. Composition responses are printed to JSON and written to storage under each
 * composition's id. Start-up data records the communication type before it is returned. Menu and
 * settings change responses share one path: the status and flags fill a DeviceResponseStates, and
 * applyResponseChanges merges that into the JSON object that is returned.
 */
package com.garmin.welnonix.app.datahandler

import android.content.Context
import resources.StringResources
import app.settings.response.SettingsResponseParser
import app.settings.response.StartUpDataResponse
import app.util.JsonUtil
import app.util.TaggedLogger
import com.garmin.proto.generated.GDIWelnoNixProto
import com.garmin.welnonix.app.constants.ViewKeys
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.protobuf.InvalidProtocolBufferException
import com.google.protobuf.MessageOrBuilder
import com.google.protobuf.util.JsonFormat

class GFDIResponder {
    /**
     * All members live in the companion, so the class holds no instance state and every handler is
     * called statically.
     */
    companion object {
        val logger = TaggedLogger("GFDIResponder")

        /**
         * Mutable flags that the change handlers fill in and applyResponseChanges reads.
         * informationMessage holds JSON text from toJson, which is parsed again later. With all
         * defaults, applyResponseChanges adds nothing to the original JSON.
         */
        data class DeviceResponseStates(
            var informationMessage: String? = null,
            var isFailed: Boolean = false,
            var isCurrentlyUnavailable: Boolean = false,
            var isExitInstantiate: Boolean = false,
            var isInvalidate: Boolean = false
        )

        /**
         * Returns true when at least one composition in the list was saved. The compositionId
         * parameter appears only in log messages, and each file is keyed by the composition's own
         * id. For example, a SUCCESS response with three compositions where the second cannot be
         * printed saves two files and returns true.
         */
        suspend fun handleCompositionResponse(
            context: Context,
            deviceUnitId: Long,
            compositionId: Int,
            compositionResponse: GDIWelnoNixProto.WelnoNixService
        ): Boolean {
            // Declared outside the loop and reassigned on every iteration.
            var uiCompositionInJsonString: String?
            var isCompositionSaved = false
            logger.logInfo("compositionSettingsResponse: ")
            if (!compositionResponse.hasCompositionResponse()) {
                logger.logWarning("compositionSettingsResponse: Response does not have compositions for $compositionId")
                return false
            }
            val status = compositionResponse.compositionResponse.status
            // PARTIAL_SUCCESS is handled like SUCCESS, so whatever compositions arrived are saved.
            // This status enum is nested in CompositionResponse and is separate from the
            // ResponseStatus used by the change handlers.
            if (status == GDIWelnoNixProto.CompositionResponse.ResponseStatus.SUCCESS || status == GDIWelnoNixProto.CompositionResponse.ResponseStatus.PARTIAL_SUCCESS) {
                val compositions = compositionResponse.compositionResponse.compositionsList
                for (composition in compositions) {
                    val cId = composition.compositionId
                    // toJson returns null instead of throwing, so one composition that cannot be
                    // printed does not stop the rest of the loop.
                    uiCompositionInJsonString = toJson(composition)
                    logger.logInfo("compositionSettingsResponse: Received uiCompositionInJsonString")
                    if (uiCompositionInJsonString != null) {
                        logger.logInfo("compositionSettingsResponse: Received UI Composition JSON string for id $cId")
                        // The file is named by the composition id as a string. This is a
                        // suspending call, which is why the handler is suspend.
                        RTSPhoneStorageCoordinator
                            .saveTextFileToCompositionFolder(
                                context = context,
                                deviceUnitId = deviceUnitId,
                                compositionId = cId.toString(),
                                content = uiCompositionInJsonString
                            )
                        // Once set, this stays true for later iterations even if those
                        // compositions fail.
                        isCompositionSaved = true
                    } else {
                        logger.logTrace("compositionSettingsResponse: Could not get JSON string for id $cId")
                    }
                }
            } else {
                // Any other status returns false, even when the compositions list is not empty.
                logger.logWarning("compositionSettingsResponse: Response status not SUCCESS for $compositionId")
                return false
            }
            logger.logInfo("compositionSettingsResponse: saved to internal storage $isCompositionSaved")
            // A SUCCESS response with an empty compositions list reaches here and returns false.
            return isCompositionSaved
        }

        /**
         * Prints any message or builder with protobuf's default JsonFormat printer. Every
         * Exception is logged and turned into a null result, and callers treat null as "no JSON".
         * The specific catches come before the general one so each failure gets its own log text.
         */
        fun toJson(response: MessageOrBuilder): String? {
            try {
                // The default printer leaves out fields that still hold their default values, so
                // the JSON may lack keys whose value is zero, false or empty.
                val printer = JsonFormat.printer()
                return printer.print(response)
            } catch (exception: InvalidProtocolBufferException) {
                logger.logError("Buffer expression in parsing Protobuf and to convert to JSON ", exception)
            } catch (exception: IllegalStateException) {
                logger.logError("Unknown state to parse Protobuf", exception)
            } catch (exception: Exception) {
                logger.logError("Generic exception Protobuf", exception)
            }
            return null
        }

        /**
         * Wraps three plain strings in an InformationMessage and returns the JSON tree
         * {INFORMATION_MESSAGE key: message}. The object is serialized and parsed back so the
         * Kotlin object becomes a Gson JsonObject. Callers take the inner object out with
         * get(key).
         */
        fun buildInformationMessage(title: String, message: String, neutralText: String): JsonObject {
            val informationMessage = SettingsResponseParser.Reader.InformationMessage(
                SettingsResponseParser.Reader.FormattableString(null, title, null),
                SettingsResponseParser.Reader.FormattableString(null, message, null),
                SettingsResponseParser.Reader.FormattableString(null, neutralText, null)
            )
            val rootHash: MutableMap<String, Any> = mutableMapOf()
            rootHash[ViewKeys.INFORMATION_MESSAGE.key] = informationMessage
            val json = JsonUtil.toJson(rootHash)
            return JsonUtil.parseJsonObject(json)
        }

        /**
         * Starts from the original JSON, or from an empty object when it is null. It then adds the
         * exit and invalidate flags and one information message, and returns the result as a
         * string. A message from the device wins over the default texts, and
         * isCurrentlyUnavailable wins over isFailed. For example, isFailed with a device message
         * yields only the device message; isFailed alone yields the "failed to update" default.
         */
        fun applyResponseChanges(
            context: Context,
            originalResponse: String?,
            deviceResponseStates: DeviceResponseStates
        ): String {
            var hasInformationMessage = false
            // If Gson's parse yields null, the elvis operator below falls back to an empty object,
            // so the later add calls always have a target.
            val updatedResponseObj: JsonObject = if (originalResponse != null) {
                val gson = Gson()
                gson.fromJson(originalResponse, JsonObject::class.java)
            } else {
                null
            } ?: JsonObject()
            if (deviceResponseStates.isExitInstantiate) {
                logger.logInfo("addRTSResponseChange: Exit from current flow.")
                // JsonObject.addProperty replaces an existing key, so these flags override any
                // same-named values from the device JSON.
                updatedResponseObj.addProperty(ViewKeys.EXIT_INSTANTIATION.key, true)
            }
            if (deviceResponseStates.isInvalidate) {
                logger.logInfo("addRTSResponseChange: Invalidate current composition.")
                updatedResponseObj.addProperty(ViewKeys.INVALIDATE.key, true)
            }
            // The stored text is parsed back into an object, and it replaces any information
            // message already in the original JSON.
            deviceResponseStates.informationMessage?.let {
                updatedResponseObj.add(
                    ViewKeys.INFORMATION_MESSAGE.key,
                    JsonUtil.parseJsonObject(it)
                )
                hasInformationMessage = true
            }
            // Default messages are added only when the device sent none, or when printing the
            // device message produced null.
            if (!hasInformationMessage) {
                if (deviceResponseStates.isCurrentlyUnavailable) {
                    // Texts are resolved through the Context, so they follow the app's current
                    // locale.
                    val title = context.getString(StringResources.unable_to_update_settings)
                    val message = context.getString(StringResources.unable_to_update_settings_description)
                    val neutralText = context.getString(StringResources.lbl_ok)
                    val informationMessage = buildInformationMessage(title, message, neutralText)
                    // Only the inner object is taken, so the key is not nested twice.
                    updatedResponseObj.add(
                        ViewKeys.INFORMATION_MESSAGE.key,
                        informationMessage.get(ViewKeys.INFORMATION_MESSAGE.key)
                    )
                } else if (deviceResponseStates.isFailed) {
                    logger.logInfo("addRTSResponseChange: show default information message.")
                    val title = context.getString(StringResources.settings_failed_to_update)
                    val message = context.getString(StringResources.something_went_wrong_try_again)
                    val neutralText = context.getString(StringResources.lbl_ok)
                    val informationMessage = buildInformationMessage(title, message, neutralText)
                    updatedResponseObj.add(
                        ViewKeys.INFORMATION_MESSAGE.key,
                        informationMessage.get(ViewKeys.INFORMATION_MESSAGE.key)
                    )
                }
            }
            return updatedResponseObj.toString()
        }

        /**
         * Returns null when the start-up field is missing. Otherwise it collects the language part
         * number, the names of the icon-set enum values in order, and the communication type's
         * enum name. The communication type is stored before the response object is built.
         */
        suspend fun handleStartUpDataResponse(
            context: Context,
            deviceUnitId: Long,
            dataResponse: GDIWelnoNixProto.WelnoNixService
        ): StartUpDataResponse? {
            val language: String?
            val name: String
            val startUpResponse: StartUpDataResponse?
            if (dataResponse.hasStartUpDataResponse()) {
                language = dataResponse.startUpDataResponse.appLocaleLanguagePartNumber
                logger.logInfo("handleStartUpDataResponse: part number=[$language]")
                val iconSets: MutableList<String> = mutableListOf()
                for (icon in dataResponse.startUpDataResponse.iconSetsList) {
                    iconSets.add(icon.name)
                }
                logger.logInfo("handleStartUpDataResponse: icon sets=[$iconSets]")
                val communicationType = dataResponse.startUpDataResponse.communicateType.name
                logger.logInfo("handleStartUpDataResponse: communicationType=[$communicationType]")
                // This suspending storage write finishes before the response is returned.
                RTSPhoneStorageCoordinator
                    .setCommunicationType(context, deviceUnitId, communicationType)
                name = communicationType
                // The communication type name is passed as the first constructor argument, and the
                // icon names are copied into a new ArrayList.
                startUpResponse = StartUpDataResponse(name, language, ArrayList(iconSets))
            } else {
                logger.logDebug("handlePartNumberResponse: data response does not have language response, returning null")
                startUpResponse = null
            }
            return startUpResponse
        }

        /**
         * SUCCESS uses the whole printed menu change response as the base JSON. FAIL sets
         * isFailed, CURRENTLY_UNAVAILABLE sets isCurrentlyUnavailable, and any other status sets
         * isInvalidate. The exit, invalidate and message fields are then applied whatever the
         * status was. For example, FAIL with no message returns an object holding only the default
         * "settings failed" message.
         */
        fun handleMenuChangeResponse(
            context: Context,
            changeResponse: GDIWelnoNixProto.WelnoNixService
        ): String? {
            logger.logInfo("menuChangeResponse: ")
            if (!changeResponse.hasMenuChangeResponse()) {
                logger.logWarning("menuChangeResponse: Did not get a menu change response")
                return null
            }
            return try {
                val deviceResponseStates = DeviceResponseStates()
                // Stays null for any status other than SUCCESS, so applyResponseChanges starts
                // from an empty object.
                var json: String? = null
                val status: GDIWelnoNixProto.ResponseStatus = changeResponse.menuChangeResponse.status
                logger.logInfo("menuChangeResponse: Status: $status ")
                when (status) {
                    GDIWelnoNixProto.ResponseStatus.SUCCESS -> {
                        logger.logInfo("menuChangeResponse: successful response, returning json")

                        json = toJson(changeResponse.menuChangeResponse)
                    }

                    GDIWelnoNixProto.ResponseStatus.FAIL -> {
                        logger.logInfo("menuChangeResponse: Failed, to update settings.")
                        deviceResponseStates.isFailed = true
                    }

                    GDIWelnoNixProto.ResponseStatus.CURRENTLY_UNAVAILABLE -> {
                        logger.logInfo("menuChangeResponse: Failed, due to some other device work in progress.")
                        deviceResponseStates.isCurrentlyUnavailable = true
                    }

                    else -> {
                        logger.logInfo("menuChangeResponse: Unknown response code. Just reload the page.")
                        deviceResponseStates.isInvalidate = true
                    }
                }

                // Checked after the status switch, so these flags also apply to failed responses.
                if (changeResponse.menuChangeResponse.isExitInstance) {
                    logger.logInfo("menuChangeResponse: successful response with exit instantiation")
                    deviceResponseStates.isExitInstantiate = true
                }

                if (changeResponse.menuChangeResponse.isInvalidate) {
                    logger.logInfo("menuChangeResponse: successful response with invalidate current composition")
                    deviceResponseStates.isInvalidate = true
                }

                if (changeResponse.menuChangeResponse.hasInformationMessage()) {
                    logger.logInfo("menuChangeResponse: has information message")
                    // If printing fails this is null, which counts as no message, and the default
                    // texts can apply.
                    deviceResponseStates.informationMessage = toJson(changeResponse.menuChangeResponse.informationMessage)
                }

                applyResponseChanges(context, json, deviceResponseStates)
            } catch (error: NoSuchMethodError) {
                logger.logWarning("menuChangeResponse: Something new added in protos. Not able to proceed. $error")
                logger.logInfo("menuChangeResponse: just do a refresh.")
                applyResponseChanges(context, null, DeviceResponseStates(isInvalidate = true))
            }
        }

        /**
         * Follows the same flow as handleMenuChangeResponse but reads settingsChangeResponse, so
         * edits to one usually belong in both.
         */
        fun handleSettingsChangeResponse(
            context: Context,
            changeResponse: GDIWelnoNixProto.WelnoNixService
        ): String? {
            logger.logInfo("settingsChangeResponse: ")
            if (!changeResponse.hasSettingsChangeResponse()) {
                logger.logWarning("settingsChangeResponse: Did not get a settings change response")
                return null
            }
            return try {
                val deviceResponseStates = DeviceResponseStates()
                var json: String? = null
                val status: GDIWelnoNixProto.ResponseStatus = changeResponse.settingsChangeResponse.status
                logger.logInfo("settingsChangeResponse: Status: $status ")
                when (status) {
                    GDIWelnoNixProto.ResponseStatus.SUCCESS -> {
                        logger.logInfo("settingsChangeResponse: successful response, returning json")

                        json = toJson(changeResponse.settingsChangeResponse)
                    }

                    GDIWelnoNixProto.ResponseStatus.FAIL -> {
                        logger.logInfo("settingsChangeResponse: Failed, to update settings.")
                        deviceResponseStates.isFailed = true
                    }

                    GDIWelnoNixProto.ResponseStatus.CURRENTLY_UNAVAILABLE -> {
                        logger.logInfo("settingsChangeResponse: Failed, due to some other device work in progress.")
                        deviceResponseStates.isCurrentlyUnavailable = true
                    }

                    else -> {
                        logger.logInfo("settingsChangeResponse: Unknown response code. Reload the page.")
                        deviceResponseStates.isInvalidate = true
                    }
                }

                if (changeResponse.settingsChangeResponse.isExitInstance) {
                    logger.logInfo("settingsChangeResponse: successful response with exit instantiation")
                    deviceResponseStates.isExitInstantiate = true
                }

                if (changeResponse.settingsChangeResponse.isInvalidate) {
                    logger.logInfo("settingsChangeResponse: successful response with invalidate current composition")
                    deviceResponseStates.isInvalidate = true
                }

                if (changeResponse.settingsChangeResponse.hasInformationMessage()) {
                    logger.logInfo("settingsChangeResponse: has information message")
                    deviceResponseStates.informationMessage = toJson(changeResponse.settingsChangeResponse.informationMessage)
                }

                applyResponseChanges(context, json, deviceResponseStates)
            } catch (error: NoSuchMethodError) {
                logger.logWarning("settingsChangeResponse: Something new added in protos. Not able to proceed. $error")
                logger.logInfo("settingsChangeResponse: just do a refresh.")
                applyResponseChanges(context, null, DeviceResponseStates(isInvalidate = true))
            }
        }

        /**
         * Prints only the nested settings message, not the whole response. Returns null when the
         * field is missing, when the status is anything but SUCCESS, or when printing fails. This
         * status comes from SettingsResponse's own enum.
         */
        fun handleSettingsDataResponse(
            dataResponse: GDIWelnoNixProto.WelnoNixService
        ): String? {
            logger.logInfo("settingsDataResponse:")
            var json: String? = null
            if (dataResponse.hasSettingsResponse()) {
                if (dataResponse.settingsResponse.status == GDIWelnoNixProto.SettingsResponse.ResponseStatus.SUCCESS) {
                    logger.logInfo("settingsDataResponse: successful response, creating json")

                    json = toJson(dataResponse.settingsResponse.settings)
                    logger.logInfo("compositionSettingsResponse: Received settingsResponse")
                } else {
                    logger.logWarning("settingsDataResponse: Did not get the settings data values ")
                }
            } else {
                logger.logWarning("settingsDataResponse: Did not get the settings data values")
            }
            return json
        }
    }
}
