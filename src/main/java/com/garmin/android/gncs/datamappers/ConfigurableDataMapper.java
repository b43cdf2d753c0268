package com.garmin.android.gncs.datamappers;

import static android.app.Notification.EXTRA_BIG_TEXT;
import static android.app.Notification.EXTRA_CONVERSATION_TITLE;
import static android.app.Notification.EXTRA_INFO_TEXT;
import static android.app.Notification.EXTRA_SUB_TEXT;
import static android.app.Notification.EXTRA_SUMMARY_TEXT;
import static android.app.Notification.EXTRA_TEXT;
import static android.app.Notification.EXTRA_TEXT_LINES;
import static android.app.Notification.EXTRA_TITLE;
import static android.app.Notification.EXTRA_TITLE_BIG;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.garmin.android.gncs.GNCSNotificationInfo;
import com.garmin.android.gncs.GNCSParsedNotification;
import com.garmin.android.gncs.persistence.GNCSNotificationAction;
import com.garmin.android.util.GNCSCoreUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configurable mapper may be used across many unknown 3rd party apps with dynamic configuration. If more control
 * is needed then a customized child class should be used instead of a remote configuration.
 * <p>
 * The configuration is set from remote Json file.
 * <pre>
 * <code>
 * Example json configuration file
 * [
 *      {  // Email app
 *          "packageName": "com.customEmail",
 *          "messageMapping": ["bigText","text"],
 *          "titleMapping": ["conversationTitle","title"],
 *          "subTitleMapping": ["subText"],
 *      },
 *      {
 *          "packageName": "com.example.custom",
 *          "messageMapping": ["textLines", "title"],
 *      }
 * ]
 * </p>
 * </code>
 * </pre>
 */
public class ConfigurableDataMapper extends GenericDataMapper {
    private static final String TAG = "ConfigurableDataMapper: ";

    /**
     * Keyed by package name. setRemoteConfig replaces the whole content under a lock on this map.
     */
    private static final Map<String, DataMapperConfig> mapperConfig = new HashMap<>();
    /**
     * Package name filed is needed for getSimpleActionIndex() to resolve the particular mapper actionIndex construct.
     * The field is updated in mapSimpleActions()
     */
    private String packageName;


    @Override
    public int getSimpleActionIndex(List<GNCSNotificationAction> actions) {
        // An actionIndex of -1 means none was configured, so the generic choice applies.
        // packageName is only set by mapSimpleActions, so a configured index applies only after
        // that call.
        DataMapperConfig dataMapperConfig;
        synchronized (mapperConfig) {
            dataMapperConfig = mapperConfig.get(packageName);
        }
        if (dataMapperConfig != null && dataMapperConfig.actionIndex != -1) {
            return dataMapperConfig.actionIndex;
        }

        return super.getSimpleActionIndex(actions);
    }

    @Override
    public void mapExtras(GNCSParsedNotification parsedNotification) {
        // The generic mapping runs first. The configuration overrides only the fields for which it
        // finds a non-empty value.
        super.mapExtras(parsedNotification);

        DataMapperConfig dataMapperConfig = null;
        synchronized (mapperConfig) {
            dataMapperConfig = mapperConfig.get(parsedNotification.notificationInfo.packageName);
        }

        if (dataMapperConfig == null) return;
        Bundle extras = parsedNotification.extras;
        // Without extras, the generic result is kept unchanged.
        if (extras == null || extras.size() == 0) return;

        String maybeTitle = getValue(dataMapperConfig.titleMapping, extras);
        if (!TextUtils.isEmpty(maybeTitle)) parsedNotification.notificationInfo.title = maybeTitle;

        String maybeSubtitle = getValue(dataMapperConfig.subTitleMapping, extras);
        if (!TextUtils.isEmpty(maybeSubtitle)) parsedNotification.notificationInfo.subTitle = maybeSubtitle;

        String maybeMessage = getValue(dataMapperConfig.messageMapping, extras);
        if (!TextUtils.isEmpty(maybeMessage)) parsedNotification.notificationInfo.message = maybeMessage;
    }

    @Override
    public void mapSimpleActions(Context context, GNCSNotificationInfo gncsNotificationInfo) {
        this.packageName = gncsNotificationInfo.packageName; // Save info about the package for the later use in getSimpleActionIndex()
        super.mapSimpleActions(context, gncsNotificationInfo);
    }

    /**
     * Simple util to evaluate content of the JSONArray to the Extras value.
     *
     * @param mappingAttribute Element[i] is used as a notification extra key to retrieve it's value from Extras
     * @param extras           notification extras bundle
     * @return first non empty value or null if no candidates found
     */
    private static String getValue(JSONArray mappingAttribute, Bundle extras) {
        if (mappingAttribute == null || mappingAttribute.length() == 0) {
            return null;
        }
        for (int i = 0; i < mappingAttribute.length(); i++) {
            try {
                // Configuration names are short forms; the "android." prefix turns them into
                // notification extra keys. Example: "bigText" becomes "android.bigText". Unknown
                // names yield "", so the next candidate is tried.
                String maybeResult = getValue("android." + mappingAttribute.get(i), extras);
                if (!TextUtils.isEmpty(maybeResult)) {
                    return maybeResult;
                }
            } catch (JSONException e) {
                GNCSCoreUtil.logError(TAG + "getValue", e);
            }
        }

        return null;
    }

    /**
     * Parses json configuration shared from remote.
     *
     * @param jsonConfig - configuration json to process
     */
    public static void setRemoteConfig(String jsonConfig) {
        if (TextUtils.isEmpty(jsonConfig)) return;
        // Parsing goes into a fresh map so an invalid configuration never alters the current one.
        // For a duplicated packageName, the later entry wins.
        Map<String, DataMapperConfig> config = new HashMap<>();

        try {
            JSONArray mappings = new JSONArray(jsonConfig);
            for (int i = 0; i < mappings.length(); i++) {
                JSONObject mapping = mappings.getJSONObject(i);
                config.put(mapping.getString("packageName"),
                        new DataMapperConfig(mapping.optJSONArray("titleMapping"),
                                mapping.optJSONArray("subTitleMapping"),
                                mapping.optJSONArray("messageMapping"),
                                mapping.optInt("actionIndex", -1)));
            }
        } catch (Throwable t) {
            GNCSCoreUtil.logThrowable(TAG + "setRemoteConfig -> invalid json configuration", t);
            // Any error discards the entire new configuration, not just the failing entry.
            config.clear();
        }

        synchronized (mapperConfig) {
            // An empty result, from an empty array or a failed parse, keeps the previous
            // configuration.
            if (!config.isEmpty()) {
                mapperConfig.clear();
                mapperConfig.putAll(config);
            }
        }
    }

    /**
     * Util method to evaluate data from the different sources.
     *
     * @param key    key of the extras to find out the value if exists
     * @param extras extras bundle to process
     * @return first value found or empty value
     */
    private static String getValue(String key, Bundle extras) {
        String value = "";
        // Only the listed extras are read. Any other key returns "".
        switch (key) {
            case EXTRA_TITLE:
            case EXTRA_TITLE_BIG:
            case EXTRA_TEXT:
            case EXTRA_BIG_TEXT:
            case EXTRA_SUB_TEXT:
            case EXTRA_SUMMARY_TEXT:
            case EXTRA_INFO_TEXT:
            case EXTRA_CONVERSATION_TITLE:
                Object valueRaw = extras.get(key);
                if (valueRaw != null) {
                    value = valueRaw.toString();
                }
                break;
            case EXTRA_TEXT_LINES:
                // Lines are joined with newlines. Example: ["a", "b"] gives "a\nb". An empty array
                // gives "", so the caller moves on to the next mapping.
                CharSequence[] textLines = extras.getCharSequenceArray(EXTRA_TEXT_LINES);
                if (textLines != null) {
                    StringBuilder builder = new StringBuilder();
                    for (CharSequence textLine : textLines) {
                        if (builder.length() > 0) {
                            builder.append("\n");
                        }
                        builder.append(textLine);
                    }
                    return builder.toString();
                }
                break;
        }

        return value;
    }

    public static class DataMapperConfig {
        public final JSONArray titleMapping;
        public final JSONArray subTitleMapping;
        public final JSONArray messageMapping;
        public final int actionIndex;

        public DataMapperConfig(JSONArray titleMapping, JSONArray subTitleMapping, JSONArray messageMapping, int actionIndex) {
            this.titleMapping = titleMapping;
            this.subTitleMapping = subTitleMapping;
            this.messageMapping = messageMapping;
            this.actionIndex = actionIndex;
        }
    }
}
