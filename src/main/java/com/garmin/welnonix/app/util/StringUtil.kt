/*
 * Resolves display strings either from a cached map of localized strings, keyed by decoded
 * handles, or from the app's Android string resources, and fills their placeholders with
 * arguments. getTranslatedString is the entry point. A non-null stringHexCode takes the cache path
 * through formatTranslatedText, which may swap each argument for its translation via
 * getValArgsTranslated and rewrites bare numbered placeholders with convertRTSPlaceHolder before
 * String.format. Otherwise stringAppHandle is looked up through getResourceString. Lookup and
 * formatting failures of the caught kinds are logged and become a null result.
 */
package com.garmin.welnonix.app.util

import android.content.Context
import android.content.res.Resources
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import app.util.TaggedLogger
import java.util.IllegalFormatConversionException
import java.util.IllegalFormatPrecisionException
import java.util.MissingFormatArgumentException
import java.util.UnknownFormatConversionException

class StringUtil {
    companion object {
        private val logger = TaggedLogger("StringUtil")

        /**
         * Builds the format arguments for a cached translation. Each handle is decoded to a key,
         * and when the map holds that key its translation replaces the raw argument at the same
         * position. Otherwise the raw argument is kept. Returns null when the two lists differ in
         * length, since positions could not be paired.
         */
        fun getValArgsTranslated(
            localizedStringsBundle: HashMap<String, String>,
            valArgHandles: ArrayList<String>,
            valArgs: ArrayList<String>,
        ): Array<out String>? {
            if (valArgHandles.size != valArgs.size) {
                return null
            }

            val valArgsTranslated = arrayListOf<String>()

            // Order is preserved so argument i still fills placeholder i+1. For example, handles
            // [h1, h2] with only h1's key in the map give [translation of h1, valArgs[1]].
            for (i in valArgHandles.indices) {
                val valArgsHandle = valArgHandles[i]
                val valarg = valArgs[i]
                val key = decodeBase64Utf8(valArgsHandle)
                localizedStringsBundle[key]?.let {
                    valArgsTranslated.add(it)
                } ?: run {
                    logger.logWarning("getValArgsTranslated: Unable to get translation for $key so use fall back.")
                    valArgsTranslated.add(valarg)
                }
            }

            logger.logInfo("getValArgsTranslated: Translated valArgsHandles successfully.")
            return valArgsTranslated.toTypedArray()
        }

        /**
         * getIdentifier returns 0 when no string resource has that name, and getString then throws
         * Resources.NotFoundException, which getTranslatedString catches.
         */
        fun getResourceString(context: Context, stringAppHandle: String, valArgs: ArrayList<String>?): String {
            val resourcePackageName = context.applicationInfo.packageName
            val resId = context.resources.getIdentifier(
                stringAppHandle,
                "string",
                resourcePackageName
            )
            // Without arguments the string is returned as stored, with no format pass, so a
            // literal % in it needs no escaping.
            return if (valArgs.isNullOrEmpty()) {
                context.getString(resId)
            } else {
                context.getString(resId, *valArgs.toTypedArray())
            }
        }

        /**
         * Formats a cached translation, preferring translated arguments. If valArgHandles is
         * missing or empty, or its length differs from valArgs, it formats with the raw valArgs
         * instead. With no valArgs at all, it returns the text unchanged.
         */
        fun formatTranslatedText(localizedStringsBundle: HashMap<String, String>, translatedText: String, valArgHandles: ArrayList<String>?, valArgs: ArrayList<String>?): String {
            var finalTranslate = translatedText
            if (!valArgHandles.isNullOrEmpty() && !valArgs.isNullOrEmpty()) {
                getValArgsTranslated(localizedStringsBundle, valArgHandles, valArgs)?.let {
                    // Change the %Value to %Value$s because RTS placeholder is using %Value which
                    // is not valid for String formatting.
                    finalTranslate = String.format(translatedText.convertRTSPlaceHolder(), *it)
                    return@formatTranslatedText finalTranslate
                }
            }

            // Also reached when getValArgsTranslated returned null for a length mismatch, so the
            // raw arguments fill the placeholders.
            if (!valArgs.isNullOrEmpty()) {
                // Same reason as above.
                return String.format(translatedText.convertRTSPlaceHolder(),
                    *valArgs.toTypedArray()
                )
            }

            return finalTranslate
        }

        /**
         * Appends the string conversion to each % followed by digits. For example, "Hi %1, %2
         * left" becomes "Hi %1$s, %2$s left", so String.format reads them as positional string
         * arguments.
         */
        fun String.convertRTSPlaceHolder(): String {
            return this.replace(Regex("%[0-9]+")) {
                "${it.value}\$s"
            }
        }

        /**
         * Returns null when both identifiers are null, when the cache is empty or lacks a
         * non-empty entry for the decoded key, or when one of the caught exceptions is thrown. The
         * cache path wins whenever stringHexCode is set, even if stringAppHandle is also given.
         */
        fun getTranslatedString(context: Context, stringHexCode: String?, stringAppHandle: String?, valArgHandles: ArrayList<String>?, valArgs: ArrayList<String>?): String? {
            if (stringHexCode == null && stringAppHandle == null) {
                return null
            }

            return if (stringHexCode != null) {
                // Reported in the warnings below; stays null until the key has been decoded.
                var key: String? = null
                // Format errors from String.format and resource lookup errors of the six listed
                // types are caught below and yield null; any other exception type propagates to
                // the caller.
                try {
                    // An empty cache is treated the same as an absent one, and the return below
                    // leaves the whole function with null.
                    val localizedStringsBundle = WelnoNixInitializer.cache.takeUnless { it.isEmpty() }
                    if (localizedStringsBundle == null) {
                        logger.logError("getTranslatedString: Unable to get the localized strings map. So, falling back to device fallbacks.")
                        return null
                    }

                    var finalLocalizedString: String? = null
                    key = decodeBase64Utf8(stringHexCode)
                    // Stored strings carry escaped line breaks; turn them into real ones.
                    localizedStringsBundle[key]?.replace("\\n", "\n")?.takeIf { it.isNotEmpty() }?.let { translation ->
                        finalLocalizedString = formatTranslatedText(localizedStringsBundle, translation, valArgHandles, valArgs)
                    } ?: run {
                        // An empty translation counts as missing too, so the result stays null.
                        logger.logError("getTranslatedString: Unable to find localized string for $key")
                    }

                    finalLocalizedString
                } catch (e: MissingFormatArgumentException) {
                    logger.logWarning("getGSUPTranslatedString: Wrong format exception $key $valArgs")
                    null
                } catch (e: ClassCastException) {
                    logger.logWarning("getGSUPTranslatedString: Wrong cast exception $key $valArgs")
                    null
                } catch (e: UnknownFormatConversionException) {
                    logger.logWarning("getGSUPTranslatedString: unable to get the correct format of valarg $key $valArgs")
                    null
                } catch (e: Resources.NotFoundException) {
                    logger.logWarning("getGSUPTranslatedString: did not find handle in app $key $valArgs")
                    null
                } catch (e: IllegalFormatConversionException) {
                    logger.logWarning("getGSUPTranslatedString: Wrong format exception for $key $valArgs")
                    null
                } catch (e: IllegalFormatPrecisionException) {
                    logger.logWarning("getGSUPTranslatedString: Conversion does not support a precision for $key $valArgs")
                    null
                }
            } else {
                // With arguments, getString formats through the same formatter, so the same
                // exception types are caught here.
                try {
                    stringAppHandle?.let {
                        getResourceString(context, stringAppHandle, valArgs)
                    } ?: run {
                        logger.logError("getTranslatedString: No app handle")
                        null
                    }
                } catch (e: MissingFormatArgumentException) {
                    logger.logWarning("getGSUPTranslatedString: Wrong format exception $stringAppHandle $valArgs")
                    null
                } catch (e: ClassCastException) {
                    logger.logWarning("getGSUPTranslatedString: Wrong cast exception $stringAppHandle $valArgs")
                    null
                } catch (e: UnknownFormatConversionException) {
                    logger.logWarning("getGSUPTranslatedString: unable to get the correct format of valarg $stringAppHandle $valArgs")
                    null
                } catch (e: Resources.NotFoundException) {
                    logger.logWarning("getGSUPTranslatedString: did not find handle in app $stringAppHandle $valArgs")
                    null
                } catch (e: IllegalFormatConversionException) {
                    logger.logWarning("getGSUPTranslatedString: Wrong format exception for $stringAppHandle $valArgs")
                    null
                } catch (e: IllegalFormatPrecisionException) {
                    logger.logWarning("getGSUPTranslatedString: Conversion does not support a precision for $stringAppHandle $valArgs")
                    null
                }
            }
        }
    }
}
