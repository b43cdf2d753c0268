/*
 * Holds the process-wide smart notification settings as one shared instance, created by init. init
 * registers the built-in per-package data mappers, app handlers and notification matchers, sets up
 * the injector and both databases, and optionally subscribes to a remote configuration so its
 * values are re-applied whenever it changes. Action flags are not stored here: the getters and
 * setters pass through to ActionSettings, either its default entry or the entry for a package
 * name. Restricted notification types and no-reply-action packages are kept in thread-safe lists
 * on the instance. getInstance throws until init has run, so init must come first.
 */
package com.garmin.android.gncs.settings;

import android.content.Context;
import android.text.TextUtils;

import com.garmin.android.ancs.ANCSMessageManager;
import com.garmin.android.gncs.GNCSNotificationInfo;
import com.garmin.android.gncs.GNCSNotificationManager;
import com.garmin.android.gncs.StatusBarNotificationListenerManager;
import com.garmin.android.gncs.actionhandler.ActionSettings;
import com.garmin.android.gncs.datamappers.AbstractDataMapper;
import com.garmin.android.gncs.datamappers.ConfigurableDataMapper;
import com.garmin.android.gncs.datamappers.DuoDataMapper;
import com.garmin.android.gncs.datamappers.EmailDataMapper;
import com.garmin.android.gncs.datamappers.FacebookMessengerDataMapper;
import com.garmin.android.gncs.datamappers.GoogleNowDataMapper;
import com.garmin.android.gncs.datamappers.IgnoreLargeIconMMSDataMapper;
import com.garmin.android.gncs.datamappers.LineDataMapper;
import com.garmin.android.gncs.datamappers.NoActionDataMapper;
import com.garmin.android.gncs.datamappers.NoSimpleActionIndexDataMapper;
import com.garmin.android.gncs.datamappers.OverrideNewSilentDataMapper;
import com.garmin.android.gncs.datamappers.ShouldIAnswerDataMapper;
import com.garmin.android.gncs.datamappers.WeChatDataMapper;
import com.garmin.android.gncs.handlers.AbstractAppHandler;
import com.garmin.android.gncs.handlers.DoNotSendAppHandler;
import com.garmin.android.gncs.handlers.DoNotSendIfForegroundAndOngoingAppHandler;
import com.garmin.android.gncs.handlers.DoNotSendIfLocalAppHandler;
import com.garmin.android.gncs.handlers.InCallUiAppHandler;
import com.garmin.android.gncs.handlers.NoForegroundServiceAppHandler;
import com.garmin.android.gncs.handlers.SamsungDialerAppHandler;
import com.garmin.android.gncs.handlers.SendOverrideAppHandler;
import com.garmin.android.gncs.handlers.SendUnlessOngoingAndHighPriorityAppHandler;
import com.garmin.android.gncs.handlers.ShouldIAnswerAppHandler;
import com.garmin.android.gncs.notificationmatcher.ConsiderPostTimeNotificationMatcher;
import com.garmin.android.gncs.notificationmatcher.NotificationMatcher;
import com.garmin.android.gncs.persistence.GNCSApplicationsDatabase;
import com.garmin.android.gncs.persistence.GNCSNotificationDatabase;
import com.garmin.android.util.GNCSCoreUtil;

import injection.Injector;

import app.remoteconfig.RemoteConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class to configure the Smart Notifications preferences / settings.
 */

public class SmartNotificationsConfig {
    // Maximum time, in milliseconds, to keep stale notifications.
    public static final long MAX_TIME_TO_KEEP_STALE_NOTIFICATIONS = 60 * 1000;

    //
    // Keys for dynamic data from remote config
    //

    private static final String GNCS_APP_HANDLERS = "gncs_app_handlers_4";
    /**
     * Each key names one string value in the remote configuration. applyRemoteConfiguration reads
     * all seven keys, and getRemotelyDisabledPackages parses the package-overrides value a second
     * time.
     */
    private static final String GNCS_CONFIG_OVERRIDES = "gncs_config_overrides";
    private static final String GNCS_DATA_MAPPERS = "gncs_data_mappers_4";
    private static final String GNCS_NOTIFICATION_TYPES = "gncs_notification_types";
    private static final String GNCS_PACKAGE_OVERRIDES = "gncs_package_overrides";
    private static final String GNCS_NO_REPLY_ACTION_PACKAGES = "gncs_no_reply_action_packages";
    private static final String GNCS_REMOTE_DATA_MAPPER_CONFIG = "gncs_remote_data_mapper_config";

    /**
     * The array is empty, so registerMMSHandlers currently registers nothing. Each package added
     * here gets IgnoreLargeIconMMSDataMapper, with the same 0 argument as the built-in mappers.
     */
    private static final String[] appsToIgnoreLargeIconForMMS = new String[] {
            // Add apps here that do not correctly parse the EXTRA_LARGE_ICON_BIG when dealing with MMS.
    };

    /**
     * Starts null and is set only by init, which reuses an existing instance. getInstance throws
     * while it is null, and isInitialized reports whether it has been set.
     */
    public static SmartNotificationsConfig sInstance = null;

    /**
     * Copy-on-write lists let readers call contains or iterate while other threads add or remove
     * entries. addIfAbsent keeps each entry unique, so one remove call clears it.
     */
    private final CopyOnWriteArrayList<GNCSNotificationInfo.NotificationType> restrictedTypes = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<String> noReplyActionPackages = new CopyOnWriteArrayList<>();

    // Debug aids
    private boolean verboseLoggingEnabled = false;
    /**
     * These defaults hold until the matching setter runs. The values live only in memory on this
     * instance and are not persisted by this class.
     */
    private boolean obfuscateLoggingEnabled = true;
    private boolean shareSettingsAcrossApps = true;

    /**
     * Set only by init when it receives a non-null configuration. While this is null,
     * applyRemoteConfiguration does nothing and getRemotelyDisabledPackages returns an empty list.
     */
    private RemoteConfiguration remoteConfiguration = null;

    /**
     * Sets up the shared instance and every built-in registration. A second call keeps the
     * existing instance but runs every registration, upgrade and reload again, and adds one more
     * observer when a configuration is passed. Remote values are not applied during init itself;
     * they arrive only when the configuration notifies its observers.
     */
    public static void init(final Context context, final RemoteConfiguration remoteConfiguration) {
        GNCSCoreUtil.logDebug("SmartNotificationsConfig.init");
        if (sInstance == null) {
            sInstance = new SmartNotificationsConfig();
        }

        // The injector is configured with the three manager configurations before the databases,
        // registrations and settings work below run.
        Injector.configure(new GNCSNotificationManager.InjectorConfiguration(),
                   new ANCSMessageManager.InjectorConfiguration(),
                   new StatusBarNotificationListenerManager.InjectorConfiguration());

        // Both databases are initialised with the caller's context before GNCSSettings performs
        // its upgrade and package reload at the end of init.
        GNCSNotificationDatabase.init(context);
        GNCSApplicationsDatabase.init(context);

        // Built in data mappers.
        AbstractDataMapper.registerDataMapper("com.android.mms", 0, NoSimpleActionIndexDataMapper.class);
        // Each call binds a package name to a data mapper class, and every built-in entry passes 0
        // as the second argument. Several packages get both a mapper here and an app handler
        // below, so one notification can pass through both.
        AbstractDataMapper.registerDataMapper("com.android.mms.services", 0, NoSimpleActionIndexDataMapper.class);
        AbstractDataMapper.registerDataMapper("com.duosecurity.duomobile", 0, DuoDataMapper.class);

        AbstractDataMapper.registerDataMapper("com.google.android.calendar", 0, NoActionDataMapper.class);
        AbstractDataMapper.registerDataMapper("com.google.android.gm", 0, EmailDataMapper.class);
        AbstractDataMapper.registerDataMapper("com.google.android.googlequicksearchbox", 0, GoogleNowDataMapper.class);
        AbstractDataMapper.registerDataMapper("com.google.android.talk", 0, EmailDataMapper.class);
        AbstractDataMapper.registerDataMapper("com.microsoft.office.lync15", 0, OverrideNewSilentDataMapper.class);
        AbstractDataMapper.registerDataMapper("com.samsung.android.messaging", 0, NoSimpleActionIndexDataMapper.class);
        AbstractDataMapper.registerDataMapper("com.skype.raider", 0, OverrideNewSilentDataMapper.class);
        AbstractDataMapper.registerDataMapper("com.tencent.mm", 0, WeChatDataMapper.class);

        AbstractDataMapper.registerDataMapper("com.yahoo.mobile.client.android.mail", 0, EmailDataMapper.class);
        AbstractDataMapper.registerDataMapper("jp.naver.line.android", 0, LineDataMapper.class);
        AbstractDataMapper.registerDataMapper("org.mistergroup.shouldianswer", 0, ShouldIAnswerDataMapper.class);
        AbstractDataMapper.registerDataMapper("com.facebook.orca", 0, FacebookMessengerDataMapper.class);

        // Built in app handlers.
        AbstractAppHandler.registerApplicationHandler("com.amazon.mp3", 0, DoNotSendAppHandler.class);
        // App handlers are registered per package in the same way as the data mappers, each with 0
        // as the second argument. A package may appear both here and in the mapper list above.
        AbstractAppHandler.registerApplicationHandler("com.android.incallui", 0, InCallUiAppHandler.class);
        AbstractAppHandler.registerApplicationHandler("com.android.phone", 0, SendUnlessOngoingAndHighPriorityAppHandler.class);

        AbstractAppHandler.registerApplicationHandler("com.crash.air", 0, NoForegroundServiceAppHandler.class);
        AbstractAppHandler.registerApplicationHandler("com.google.android.gm", 0, DoNotSendIfLocalAppHandler.class);
        AbstractAppHandler.registerApplicationHandler("com.google.android.gms", 0, DoNotSendAppHandler.class);
        AbstractAppHandler.registerApplicationHandler("com.google.android.music", 0, DoNotSendAppHandler.class);

        AbstractAppHandler.registerApplicationHandler("com.google.android.talk", 0, NoForegroundServiceAppHandler.class);
        AbstractAppHandler.registerApplicationHandler("com.mapquest.android.ace", 0, DoNotSendIfForegroundAndOngoingAppHandler.class);
        AbstractAppHandler.registerApplicationHandler("com.microsoft.office.outlook", 0, SendOverrideAppHandler.class);
        AbstractAppHandler.registerApplicationHandler("com.samsung.android.contacts", 0, SamsungDialerAppHandler.class);
        AbstractAppHandler.registerApplicationHandler("com.samsung.android.incallui", 0, DoNotSendAppHandler.class);
        AbstractAppHandler.registerApplicationHandler("com.samsung.tmowfc.wfccontroller", 0, DoNotSendAppHandler.class);
        AbstractAppHandler.registerApplicationHandler("com.sec.android.app.sbrowser", 0, DoNotSendIfLocalAppHandler.class);
        AbstractAppHandler.registerApplicationHandler("com.tencent.mm", 0, SendOverrideAppHandler.class);

        AbstractAppHandler.registerApplicationHandler("io.crash.air", 0, NoForegroundServiceAppHandler.class);
        AbstractAppHandler.registerApplicationHandler("org.mistergroup.shouldianswer", 0, ShouldIAnswerAppHandler.class);

        // Runs after the built-in mappers and registers one mapper per entry of
        // appsToIgnoreLargeIconForMMS. With the current empty array, this call has no effect.
        SmartNotificationsConfig.registerMMSHandlers();

        // Built in notification matcher
        NotificationMatcher.registerNotificationMatcher("com.facebook.orca", 0, ConsiderPostTimeNotificationMatcher.class);
        // Every default package of the SCHEDULE notification type reported by GNCSSettings gets
        // the post-time matcher. This needs GNCSSettings to be usable here, before performUpgrade
        // and reloadPackages run.
        for (String noPostTimePackage : GNCSSettings.getInstance().getDefaultPackageNames(GNCSNotificationInfo.NotificationType.SCHEDULE)) {
            NotificationMatcher.registerNotificationMatcher(noPostTimePackage, 0, ConsiderPostTimeNotificationMatcher.class);
        }

        // Without a configuration, none of the seven remote keys is ever applied, and the remote
        // lookups in this class return early.
        if (remoteConfiguration != null) {
            // Keep a reference and re-apply the remote configuration whenever it changes
            sInstance.remoteConfiguration = remoteConfiguration;
            // The observer ignores both of its arguments and re-applies every remote key through
            // sInstance, not through a captured reference.
            remoteConfiguration.addObserver((observable, o) -> sInstance.applyRemoteConfiguration());
        }

        // The upgrade and the package reload are the last steps, after all mappers, handlers and
        // matchers have been registered.
        GNCSSettings.getInstance().performUpgrade();
        GNCSSettings.getInstance().reloadPackages(context);
    }

    /**
     * Private, so init is the only place an instance is created.
     */
    private SmartNotificationsConfig() { }

    private static void registerMMSHandlers() {
        for (String app : appsToIgnoreLargeIconForMMS) {
            AbstractDataMapper.registerDataMapper(app, 0, IgnoreLargeIconMMSDataMapper.class);
        }
    }

    /**
     * A null or empty string is skipped. Any exception from ActionSettings.loadDynamically is
     * logged and swallowed, so applyRemoteConfiguration still goes on to the no-reply step.
     */
    private void applyOverrides(String overrides) {
        if (TextUtils.isEmpty(overrides)) {
            return;
        }

        try {
            ActionSettings.loadDynamically(overrides);
        } catch (Exception e) {
            GNCSCoreUtil.logError("SmartNotificationsConfig.applyOverrides", e);
        }
    }

    /**
     * Expects a JSON array of objects that each hold "packageName" and "enabled". For example,
     * [{"packageName":"a.b","enabled":true},{"packageName":"c.d","enabled":false}] adds a.b and
     * removes c.d. A malformed entry or missing key throws and is logged, stopping the loop, while
     * entries already processed stay applied.
     */
    private void applyNoReplyActionPackages(String remoteAppJSON) {
        if (TextUtils.isEmpty(remoteAppJSON)) {
            return;
        }

        try {
            JSONArray remoteApps = new JSONArray(remoteAppJSON);
            for (int i = 0; i < remoteApps.length(); i++) {
                JSONObject remoteApp = remoteApps.getJSONObject(i);
                boolean enabled = remoteApp.getBoolean("enabled");
                if (enabled) addNoReplyActionPackage(remoteApp.getString("packageName"));
                else removeNoReplyActionPackage(remoteApp.getString("packageName"));
            }
        } catch (Exception e) {
            GNCSCoreUtil.logError("SmartNotificationsConfig.applyNoReplyActionPackages", e);
        }
    }

    /**
     * Reads each key in a fixed order and hands the raw string to its consumer. Mappers and the
     * mapper config come first, then handlers, notification types, package overrides, action
     * overrides and finally no-reply packages. Only the last two steps skip null or empty values
     * inside this class; the first five receive whatever the configuration returns.
     */
    public void applyRemoteConfiguration() {
        if (remoteConfiguration == null) return;

        AbstractDataMapper.loadDynamicDataMappers(remoteConfiguration.unwrap().getValue(GNCS_DATA_MAPPERS));
        ConfigurableDataMapper.setRemoteConfig(remoteConfiguration.unwrap().getValue(GNCS_REMOTE_DATA_MAPPER_CONFIG));
        AbstractAppHandler.loadDynamicAppHandlers(remoteConfiguration.unwrap().getValue(GNCS_APP_HANDLERS));
        GNCSSettings.getInstance().applyNotificationTypes(remoteConfiguration.unwrap().getValue(GNCS_NOTIFICATION_TYPES));
        GNCSSettings.getInstance().applyPackageOverrides(remoteConfiguration.unwrap().getValue(GNCS_PACKAGE_OVERRIDES));
        applyOverrides(remoteConfiguration.unwrap().getValue(GNCS_CONFIG_OVERRIDES));
        applyNoReplyActionPackages(remoteConfiguration.unwrap().getValue(GNCS_NO_REPLY_ACTION_PACKAGES));
    }

    /**
     * The no-argument getters read the default ActionSettings entry. The overloads below that take
     * a package name read ActionSettings.getBy for that package instead.
     */
    public boolean forceSilentWhenDoNotDisturb() {
        return ActionSettings.getDefault().getForceSilentWhenDoNotDisturb();
    }

    public boolean getAddBlockAppAction() {
        return ActionSettings.getDefault().getAddBlockAppAction();
    }

    public boolean getAddDismissAppAction() {
        return ActionSettings.getDefault().getAddDismissAppAction();
    }

    /**
     * @return List of remotely disabled packages
     */
    public List<String> getRemotelyDisabledPackages() {
        // The immutable empty list is returned when there is no configuration, no value, or a
        // parse failure. Only a successful parse returns a fresh mutable ArrayList.
        List<String> packages = Collections.EMPTY_LIST;
        try {

            if (remoteConfiguration == null) return packages;

            String remoteAppJSON = remoteConfiguration.unwrap().getValue(GNCS_PACKAGE_OVERRIDES);
            if (TextUtils.isEmpty(remoteAppJSON)) return packages;

            JSONArray remoteApps = new JSONArray(remoteAppJSON);
            // Only objects with "enabled" set to false are collected. For example,
            // [{"packageName":"x","enabled":false},{"packageName":"y","enabled":true}] yields [x].
            // If any entry fails partway through, the catch below discards the partial list and
            // returns an empty one.
            packages = new ArrayList<>();

            for (int i = 0; i < remoteApps.length(); i++) {
                JSONObject remoteApp = remoteApps.getJSONObject(i);
                if (!remoteApp.getBoolean("enabled")) {
                    String disabledPackage = remoteApp.getString("packageName");
                    GNCSCoreUtil.logDebug("SmartNotificationsConfig.getRemotelyDisabledPackages -> Package [" + disabledPackage + "] is remotely disabled.");
                    packages.add(disabledPackage);
                }
            }
        }
        catch (Throwable throwable) {
            GNCSCoreUtil.logThrowable("SmartNotificationsConfig.getRemotelyDisabledPackages", throwable);
            packages = Collections.emptyList();
        }
        return packages;
    }

    public boolean onlyUseWearableActions() {
        return ActionSettings.getDefault().getOnlyUseWearableActions();
    }

    public boolean preferWearableActions() {
        return ActionSettings.getDefault().getPreferWearableActions();
    }

    public boolean useSimpleActions() {
        return ActionSettings.getDefault().getUseSimpleActions();
    }

    /**
     * Same flags as the no-argument getters above, but looked up through ActionSettings.getBy for
     * the given package name.
     */
    public boolean forceSilentWhenDoNotDisturb(String packageName) {
        return ActionSettings.getBy(packageName).getForceSilentWhenDoNotDisturb();
    }

    public boolean getAddBlockAppAction(String packageName) {
        return ActionSettings.getBy(packageName).getAddBlockAppAction();
    }

    public boolean getAddDismissAppAction(String packageName) {
        return ActionSettings.getBy(packageName).getAddDismissAppAction();
    }

    public boolean onlyUseWearableActions(String packageName) {
        return ActionSettings.getBy(packageName).getOnlyUseWearableActions();
    }

    public boolean preferWearableActions(String packageName) {
        return ActionSettings.getBy(packageName).getPreferWearableActions();
    }

    public boolean useSimpleActions(String packageName) {
        return ActionSettings.getBy(packageName).getUseSimpleActions();
    }

    /**
     * Throws IllegalStateException until init has assigned sInstance. Callers that cannot
     * guarantee the order should check isInitialized first.
     */
    public static SmartNotificationsConfig getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("App's onCreate must call GNCSListenerService.init() before obtaining instance");
        }
        return sInstance;
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    /**
     * addIfAbsent ignores a package that is already listed, so repeated remote updates do not
     * create duplicates.
     */
    public void addNoReplyActionPackage(String packageName) {
        noReplyActionPackages.addIfAbsent(packageName);
    }

    public void addRestrictedType(GNCSNotificationInfo.NotificationType type) {
        restrictedTypes.addIfAbsent(type);
    }

    /**
     * Returns a read-only view of the live list, so later adds and removes show through it.
     * Iterating it walks the copy-on-write snapshot taken when iteration starts.
     */
    public List<String> getNoReplyActionPackages() {
        return Collections.unmodifiableList(noReplyActionPackages);
    }

    public List<GNCSNotificationInfo.NotificationType> getRestrictedTypes() {
        return Collections.unmodifiableList(restrictedTypes);
    }

    /**
     * Plain membership test on the list filled by addNoReplyActionPackage and by the remote
     * no-reply key.
     */
    public boolean isNoReplyActionPackage(String packageName) {
        return noReplyActionPackages.contains(packageName);
    }

    public boolean isObfuscateLoggingEnabled() {
        return obfuscateLoggingEnabled;
    }

    /**
     * True only after addRestrictedType has added the type and before removeRestrictedType removes
     * it; nothing in this class adds a type on its own.
     */
    public boolean isRestrictedType(GNCSNotificationInfo.NotificationType type) {
        return restrictedTypes.contains(type);
    }

    public boolean isSharingSettingsAcrossApps() {
        return shareSettingsAcrossApps;
    }

    public boolean isVerboseLoggingEnabled() {
        return verboseLoggingEnabled;
    }

    /**
     * Removes the single entry, since addIfAbsent never stores a duplicate. An absent name leaves
     * the list unchanged.
     */
    public void removeNoReplyActionPackage(String packageName) {
        noReplyActionPackages.remove(packageName);
    }

    public void removeRestrictedType(GNCSNotificationInfo.NotificationType type) {
        restrictedTypes.remove(type);
    }

    /**
     * These setters change only the default ActionSettings entry, which the no-argument getters
     * read. They do not touch any per-package entry returned by getBy.
     */
    public void setAddBlockAppAction(boolean addBlockAppAction) {
        ActionSettings.getDefault().setAddBlockAppAction(addBlockAppAction);
    }

    public void setAddDismissAppAction(boolean addDismissAppAction) {
        ActionSettings.getDefault().setAddDismissAppAction(addDismissAppAction);
    }

    public void setForceSilentWhenDoNotDisturb(boolean forceSilentWhenDoNotDisturb) {
        ActionSettings.getDefault().setForceSilentWhenDoNotDisturb(forceSilentWhenDoNotDisturb);
    }

    public void setObfuscateLoggingEnabled(boolean obfuscateLoggingEnabled) {
        this.obfuscateLoggingEnabled = obfuscateLoggingEnabled;
    }

    public void setOnlyUseWearableActions(boolean onlyUseWearableActions) {
        ActionSettings.getDefault().setOnlyUseWearableActions(onlyUseWearableActions);
    }

    public void setPreferWearableActions(boolean preferWearableActions) {
        ActionSettings.getDefault().setPreferWearableActions(preferWearableActions);
    }

    /**
     * Stored only in memory on this instance, and read back through isSharingSettingsAcrossApps.
     */
    public void setShareSettingsAcrossApps(boolean shareSettingsAcrossApps) {
        this.shareSettingsAcrossApps = shareSettingsAcrossApps;
    }

    public void setUseSimpleActions(boolean useSimpleActions) {
        ActionSettings.getDefault().setUseSimpleActions(useSimpleActions);
    }

    /**
     * In-memory flag read by isVerboseLoggingEnabled; it is false unless set here.
     */
    public void setVerboseLoggingEnabled(boolean verboseLoggingEnabled) {
        this.verboseLoggingEnabled = verboseLoggingEnabled;
    }
}
