package com.garmin.android.gncs.datamappers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.garmin.android.gncs.GNCSNotificationInfo;
import com.garmin.android.gncs.GNCSParsedNotification;
import com.garmin.android.apps.explore.R;
import com.garmin.android.gncs.persistence.GNCSNotificationAction;
import com.garmin.android.gncs.telephony.TelephonyUtilKt;
import com.garmin.android.util.GNCSCoreUtil;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class responsible for mapping a native Android notification to a GNCS notification.
 */
public abstract class AbstractDataMapper {

    /**
     * The tag for logging.
     */
    private static final String TAG = "AbstractDataMapper";

    /**
     * Map containing notification package names mapped to app versions, and the ability
     * to specify different mappers per version. A wildcard of '0' may be used to bypass
     * the version check.
     */
    private static final Map<String, Class<? extends AbstractDataMapper>> mPackageMappers = new Hashtable<String, Class<? extends AbstractDataMapper>>();

    /**
     * Cleanup notification fields
     * - if title is a part of the subTitle the common part is removed
     * - if subTitle is a part of the message the common part is removed
     * - if title is empty subTitle becomes title
     * - if title is still empty, app's name will become the title
     *
     * @param context          context the method is called in
     * @param notificationInfo notification that is going to be cleaned up
     */
    private static void cleanUpNotificationFields(Context context, GNCSNotificationInfo notificationInfo) {
        // Each field gets a comparison copy that keeps only printable ASCII (0x20 to 0x7E). If
        // that strips everything, for example a title written only in emoji, the raw text is used
        // so the field is not treated as empty. As a result, a clean value is empty only when the
        // raw field is empty.
        String cleanTitle = "";
        if (!TextUtils.isEmpty(notificationInfo.title)) {
            cleanTitle = notificationInfo.title.replaceAll("[^\\x20-\\x7E]", "");
            if (TextUtils.isEmpty(cleanTitle)) {
                cleanTitle = notificationInfo.title;
            }
        }

        String cleanSubTitle = "";
        if (!TextUtils.isEmpty(notificationInfo.subTitle)) {
            cleanSubTitle = notificationInfo.subTitle.replaceAll("[^\\x20-\\x7E]", "");
            if (TextUtils.isEmpty(cleanSubTitle)) {
                cleanSubTitle = notificationInfo.subTitle;
            }
        }


        String cleanMessage = "";
        if (!TextUtils.isEmpty(notificationInfo.message)) {
            cleanMessage = notificationInfo.message.replaceAll("[^\\x20-\\x7E]", "");
            if (TextUtils.isEmpty(cleanMessage)) {
                cleanMessage = notificationInfo.message;
            }
        }

        // title is part of the subTitle
        if (!TextUtils.isEmpty(cleanTitle) && !TextUtils.isEmpty(cleanSubTitle) && cleanSubTitle.startsWith(cleanTitle)) {
            // Only the raw subTitle is rewritten. It keeps the text after the title and drops
            // leading separators. Example: title "Anna" and subTitle "Anna: Hi" give subTitle
            // "Hi".
            notificationInfo.subTitle = stripSpecialCharacters(notificationInfo.subTitle.substring(rawOffset(notificationInfo.subTitle, cleanSubTitle, cleanTitle.length())));
            // The clean subTitle is recomputed so the message comparisons below see the trimmed
            // value.
            cleanSubTitle = notificationInfo.subTitle.replaceAll("[^\\x20-\\x7E]", "");
            if (TextUtils.isEmpty(cleanSubTitle)) {
                cleanSubTitle = notificationInfo.subTitle;
            }
        }

        // remove subTitle if its equal to message
        if (!TextUtils.isEmpty(cleanSubTitle) && !TextUtils.isEmpty(cleanMessage) && cleanSubTitle.equals(cleanMessage)) {
            // A subTitle equal to the message would be shown twice, so it is dropped.
            notificationInfo.subTitle = "";
            cleanSubTitle = "";
        }
        // subTitle is a part of the message need to remove 'subTitle' part of it
        else if (!TextUtils.isEmpty(cleanSubTitle) && !TextUtils.isEmpty(cleanMessage) && cleanMessage.startsWith(cleanSubTitle)) {
            // Example: subTitle "Anna" and message "Anna, see you" give message "see you".
            notificationInfo.message = stripSpecialCharacters(notificationInfo.message.substring(rawOffset(notificationInfo.message, cleanMessage, cleanSubTitle.length())));
        }

        // The clean title is empty only when the raw title is empty, so the subTitle is promoted
        // only into a missing title.
        if (TextUtils.isEmpty(cleanTitle) && !TextUtils.isEmpty(cleanSubTitle)) {
            notificationInfo.title = notificationInfo.subTitle;
            notificationInfo.subTitle = "";
        }

        // The app label is the last fallback. A failed lookup, such as a package that is not
        // installed, is logged and leaves the title empty.
        if (TextUtils.isEmpty(notificationInfo.title)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(notificationInfo.packageName, 0);
                notificationInfo.title = packageManager.getApplicationLabel(applicationInfo).toString();
            } catch (Exception e) {
                GNCSCoreUtil.logException(e);
            }
        }
    }

    /**
     * Static method to retrieve the proper data mapper for a notification.
     *
     * @param context               the context
     * @param parsedNotification    the parsed notification
     * @param libSettingsMinVersion the version used to look up a version-specific mapper
     * @return the data mapper to use to parse the notification
     */
    public static AbstractDataMapper getDataMapper(final Context context, final GNCSParsedNotification parsedNotification, final int libSettingsMinVersion) {
        // Figure out the data mapper based on the package name and app version.
        Class<? extends AbstractDataMapper> dataMapperClass = null;
        // Keys use the same "package:version" form as registerDataMapper. An exact version match
        // wins over the ":0" wildcard. Example: "com.example:0".
        final String latestVersionKey = parsedNotification.notificationInfo.packageName + ":" + libSettingsMinVersion;
        final String defaultKey       = parsedNotification.notificationInfo.packageName + ":" + 0;

        if (mPackageMappers.containsKey(latestVersionKey)) {
            dataMapperClass = mPackageMappers.get(latestVersionKey);
        } else if (mPackageMappers.containsKey(defaultKey)) {
            dataMapperClass = mPackageMappers.get(defaultKey);
        }

        if (dataMapperClass != null) {
            try {
                // Mappers need a public no-argument constructor. Any reflection failure is logged
                // and falls through to the default choice below.
                return dataMapperClass.getConstructor().newInstance();
            } catch (final Exception e) {
                GNCSCoreUtil.logException(e);
            }
        }

        // Without a registered mapper, dialer packages and incoming calls get DialerDataMapper.
        // Everything else gets GenericDataMapper.
        return (TelephonyUtilKt.isDialerPackage(context, parsedNotification.notificationInfo.packageName)
                || parsedNotification.notificationInfo.type == GNCSNotificationInfo.NotificationType.INCOMING_CALL) ?
                new DialerDataMapper() : new GenericDataMapper();
    }

    /**
     * Static method to dynamically load classes.
     *
     * @param json A JSONArray containing data mapper information.
     */
    public static void loadDynamicDataMappers(final String json) {
        // A null or empty configuration leaves the registered mappers untouched.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        // Any error in the configuration is logged and the remaining mappers stay as they are.
        try {
            // Malformed JSON, or an entry without packageName or className, ends the loop. Entries
            // registered before that point remain.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String packageName    = jsonObject.getString("packageName");
                // A missing appVersion registers under the wildcard 0.
                int    appVersion     = jsonObject.optInt("appVersion", 0);
                String dataMapperName = jsonObject.getString("className");

                // Load the class via reflection.
                Class<? extends AbstractDataMapper> dataMapperClass = null;
                try {
                    // The cast is unchecked. A loadable class that is not a mapper is still
                    // registered and only fails when getDataMapper instantiates it. A class that
                    // cannot be loaded is skipped without logging.
                    dataMapperClass = (Class<? extends AbstractDataMapper>) Class.forName(dataMapperName);
                } catch (final Throwable t) {
                    continue;
                }

                // Register successfully loaded classes.
                AbstractDataMapper.registerDataMapper(packageName, appVersion, dataMapperClass);
            }
        } catch (final Throwable t) {
            GNCSCoreUtil.logThrowable(TAG + "loadDynamicDataMappers, check remote config", t);
        }
    }

    /**
     * Helper function to strip leading special characters, notably new line and comma character.
     * @param str string to strip
     * @return string without special characters
     */
    private static String stripSpecialCharacters(String str) {
        // Only leading characters are removed. Example: "\n, Hi" gives "Hi". A string made only of
        // these characters gives "".
        int charsStripped = 0;
        String specialCharacters = "\n,-:; ";
        while (charsStripped < str.length() && specialCharacters.contains("" + str.charAt(charsStripped))) {
            charsStripped++;
        }
        if (charsStripped > 0)
            return str.substring(charsStripped);
        return str;
    }

    /**
     * Maps a length in the printable ASCII comparison copy to the matching offset in the raw string.
     * @param raw         raw string
     * @param clean       comparison copy of raw
     * @param cleanLength length within the comparison copy
     * @return offset in raw just after the given number of kept characters and any dropped ones that follow
     */
    private static int rawOffset(String raw, String clean, int cleanLength) {
        if (raw.equals(clean)) {
            return cleanLength;
        }
        int kept = 0;
        int i = 0;
        while (i < raw.length() && kept < cleanLength) {
            char c = raw.charAt(i++);
            if (c >= 0x20 && c <= 0x7E) {
                kept++;
            }
        }
        // Characters dropped from the copy right after the match still belong to it, e.g. a name's accented last letter.
        while (i < raw.length() && (raw.charAt(i) < 0x20 || raw.charAt(i) > 0x7E)) {
            i++;
        }
        return i;
    }

    /**
     * Public method for an external manager to utilize the data mapper.
     *
     * @param context            the context
     * @param parsedNotification the parsed notification
     */
    public final void mapData(final Context context, final GNCSParsedNotification parsedNotification) {
        // Extras must be mapped first because the phone number fallback and the actions read title
        // and subTitle. Cleanup runs last, so the phone number check still sees the title before
        // it is trimmed or replaced by the app label.
        mapExtras(parsedNotification);
        GNCSNotificationInfo notificationInfo = parsedNotification.notificationInfo;

        // An SMS without a number takes it from a title or subTitle that parses as a global phone
        // number.
        if (notificationInfo.type == GNCSNotificationInfo.NotificationType.SMS && TextUtils.isEmpty(notificationInfo.phoneNumber)) {
            if (!TextUtils.isEmpty(notificationInfo.title) && PhoneNumberUtils.isGlobalPhoneNumber(notificationInfo.title)) {
                notificationInfo.phoneNumber = notificationInfo.title;
            } else if (!TextUtils.isEmpty(notificationInfo.subTitle) && PhoneNumberUtils.isGlobalPhoneNumber(notificationInfo.subTitle)) {
                notificationInfo.phoneNumber = notificationInfo.subTitle;
            }
        }

        mapAdvancedActions(parsedNotification, notificationInfo, context);
        mapSimpleActions(context, notificationInfo);

        // If this is still a SMS with no actions, add a reply action (if there is no positive action).
        if (parsedNotification.actions.isEmpty() && notificationInfo.type == GNCSNotificationInfo.NotificationType.SMS && PhoneNumberUtils.isGlobalPhoneNumber(notificationInfo.phoneNumber)) {
            // A default reply is added only when neither an existing POSITIVE action nor a
            // positive index is present.
            boolean hasPositiveAction = false;
            for (GNCSNotificationAction action : notificationInfo.actions) {
                if (action.getActionType() == GNCSNotificationAction.ActionType.POSITIVE) {
                    hasPositiveAction = true;
                    break;
                }
            }
            if (notificationInfo.positiveActionIndex < 0 && !hasPositiveAction) {

                String defaultReplyString = context.getString(R.string.reply_sms);
                notificationInfo.actions.add(new GNCSNotificationAction(94, defaultReplyString, true, GNCSNotificationAction.ActionType.POSITIVE, true));
                notificationInfo.positiveAction = defaultReplyString;
                // The index is taken after the add, so it points at the appended reply action.
                notificationInfo.positiveActionIndex = notificationInfo.actions.size() - 1;
            }
        }
        // Status is mapped after the actions and before the text cleanup.
        mapStatus(notificationInfo, parsedNotification.extras, parsedNotification.existingInfo);
        cleanUpNotificationFields(context, notificationInfo);
    }

    /**
     * Register a data mapper for the package.
     *
     * @param packageName the package name to register the data mapper against
     * @param appVersion  the app version, or '0' if the mapper works against all versions
     * @param mapperClass The mapper class.
     */
    public static void registerDataMapper(final String packageName, final int appVersion, final Class<? extends AbstractDataMapper> mapperClass) {
        // Re-registering the same package and version replaces the earlier mapper.
        String key = packageName + ":" + appVersion;
        mPackageMappers.put(key, mapperClass);
    }

    /**
     * Analyzes flags and determines if the notification should be a silent notification.
     *
     * @param notificationInfo the notification info
     * @param bundle           the bundle to retrieve flags from
     * @param existingInfo     an existing notification in case this is an update
     */
    public abstract void mapStatus(final GNCSNotificationInfo notificationInfo, final Bundle bundle, final GNCSNotificationInfo existingInfo);

    /**
     * Maps advanced actions.
     *
     * @param parsedNotification the parsed notification
     * @param notificationInfo   the notification info
     * @param context            The context.
     */
    public abstract void mapAdvancedActions(final GNCSParsedNotification parsedNotification, final GNCSNotificationInfo notificationInfo, final Context context);

    /**
     * Gets data from the fields available in the bundle's extras.
     *
     * @param parsedNotification the parsed notification
     */
    public abstract void mapExtras(final GNCSParsedNotification parsedNotification);

    /**
     * Maps media attachments for a notification.
     *
     * @param notificationInfo        the notification info
     * @param notificationInfoExtras  the extras for this notification
     * @param isActionActivityPresent if the action activity is present for this notification
     */
    public abstract void populateMedia(final GNCSNotificationInfo notificationInfo, final Bundle notificationInfoExtras, final boolean isActionActivityPresent);

    /**
     * Maps the simple actions for a notification.
     *
     * @param context          the context
     * @param notificationInfo the notification info
     */
    public abstract void mapSimpleActions(final Context context, final GNCSNotificationInfo notificationInfo);
}
