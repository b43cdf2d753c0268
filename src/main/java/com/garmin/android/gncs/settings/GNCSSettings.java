/*
 * Holds the process-wide rules for forwarding phone notifications to a connected device. It keeps
 * a map from package name to notification type, sets of installed, dialer and SMS packages, and
 * listeners told when a package is enabled or disabled. getNotificationTypeForPackage classifies a
 * notification by trying, in order, the map, the notification category, the call state for dialer
 * packages, and SMS packages. shouldSendToDevice filters a classified notification using the
 * package sets, enablement, restricted types and notification flags, then lets the package's
 * handler decide. The package sets start empty, so reloadPackages must run before either method
 * sees real data.
 */
package com.garmin.android.gncs.settings;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.garmin.android.gncs.AppManager;
import com.garmin.android.gncs.GNCSApplicationInfo;
import com.garmin.android.gncs.GNCSNotificationInfo;
import com.garmin.android.gncs.handlers.AbstractAppHandler;
import com.garmin.android.gncs.sms.SmsUtilKt;
import com.garmin.android.gncs.telephony.PhoneCallListener;
import com.garmin.android.gncs.telephony.TelephonyUtilKt;
import com.garmin.android.util.GNCSCoreUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lazily created singleton; the private constructor seeds the type map, and every other piece of
 * state is filled later by reloadPackages, the JSON appliers or callers.
 */
public class GNCSSettings {
    private static final String PREF_SETTINGS_FILE = "gncs";
    private static final String PREF_LAST_NOTIFIED = "lastNotified";
    private static final String VOICE_MAIL_GROUP_NAME = "VisualVoicemailGroup";
    /**
     * Concurrent map of explicit package-to-type rules, read on every classification. Later puts
     * replace earlier ones, so JSON rules added by applyNotificationTypes win over the constructor
     * defaults.
     */
    private final Map<String, GNCSNotificationInfo.NotificationType> defaultPackageMap = new ConcurrentHashMap<>();
    /**
     * Rebuilt on each reloadPackages call. Copy-on-write suits this set because it is read for
     * every notification and written only on reload.
     */
    private final Set<String> dialerPackageList = new CopyOnWriteArraySet<>();
    private final Set<String> smsPackageList = new CopyOnWriteArraySet<>();
    /**
     * Packages admitted by the first gate in shouldSendToDevice: launcher-visible apps plus the
     * fixed names added in reloadPackages, adjusted by applyPackageOverrides.
     */
    private final Set<String> installedPackages = new CopyOnWriteArraySet<>();
    /**
     * A set, so registering the same listener twice keeps a single entry and it is notified once
     * per change.
     */
    private final Set<Callback> callbacks = new CopyOnWriteArraySet<>();

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * object to another thread.
     */
    private static volatile GNCSSettings instance;

    public interface Callback {
        void onPackageEnabled(String packageName);
        void onPackageDisabled(String packageName);
    }

    /**
     * The unlocked null check keeps later calls lock-free; the second check inside the lock stops
     * two threads that both saw null from building two instances.
     */
    public static GNCSSettings getInstance() {
        if (instance == null) {
            synchronized (GNCSSettings.class) {
                if (instance == null) {
                    instance = new GNCSSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Goes through the application context, so every caller reads and writes the same private
     * "gncs" preferences file whatever context it passes.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_SETTINGS_FILE,
                Context.MODE_PRIVATE);
    }

    /**
     * Returns the editor unsaved so setLastUserNotified and setLastUserNotifiedImmediate can
     * choose between apply and commit.
     */
    private SharedPreferences.Editor setTimestampUserNotified(Context context, long timestamp) {
        return getPrefs(context).edit().putLong(PREF_LAST_NOTIFIED, timestamp);
    }

    /**
     * The three "phone.incoming", "phone.missed" and "voicemail" names are also forced into the
     * installed set by reloadPackages. Like every package sharing their prefix, they are left out
     * of getDefaultPackageNames.
     */
    private GNCSSettings() {
        // -----------------
        // Phone
        // -----------------

        // Phone (incoming calls)
        addToDefaultPackageMap("com.garmin.gncs.phone.incoming",
                GNCSNotificationInfo.NotificationType.INCOMING_CALL);

        // Phone (missed calls)
        addToDefaultPackageMap("com.garmin.gncs.phone.missed",
                GNCSNotificationInfo.NotificationType.MISSED_CALL);

        // Visual Voicemail
        addToDefaultPackageMap("com.garmin.gncs.voicemail",
                GNCSNotificationInfo.NotificationType.VOICEMAIL);

        // -----------------
        // Email
        // -----------------

        addToDefaultPackageMap("com.google.android.email",
                GNCSNotificationInfo.NotificationType.EMAIL);

        // Gmail
        addToDefaultPackageMap("com.google.android.gm",
                GNCSNotificationInfo.NotificationType.EMAIL);

        // Yahoo mail
        addToDefaultPackageMap("com.yahoo.mobile.client.android.mail",
                GNCSNotificationInfo.NotificationType.EMAIL);

        // K9 mail
        addToDefaultPackageMap("com.fsck.k9",
                GNCSNotificationInfo.NotificationType.EMAIL);

        addToDefaultPackageMap("com.outlook.Z7",
                GNCSNotificationInfo.NotificationType.EMAIL);

        // Aqua Mail
        addToDefaultPackageMap("org.kman.AquaMail",
                GNCSNotificationInfo.NotificationType.EMAIL);

        // Maildroid
        addToDefaultPackageMap("com.maildroid",
                GNCSNotificationInfo.NotificationType.EMAIL);

        // Android email
        addToDefaultPackageMap("com.android.email",
                GNCSNotificationInfo.NotificationType.EMAIL);

        // Android email on Samsung devices
        addToDefaultPackageMap("com.samsung.android.email.provider",
                GNCSNotificationInfo.NotificationType.EMAIL);

        // Outlook
        addToDefaultPackageMap("com.microsoft.office.outlook",
                GNCSNotificationInfo.NotificationType.EMAIL);

        // -----------------
        // Schedule
        // -----------------

        // Google Calendar
        addToDefaultPackageMap("com.google.android.calendar",
                GNCSNotificationInfo.NotificationType.SCHEDULE);

        // Android Calendar
        addToDefaultPackageMap("com.android.calendar",
                GNCSNotificationInfo.NotificationType.SCHEDULE);

        // Samsung Calendar
        addToDefaultPackageMap("com.samsung.android.calendar",
                GNCSNotificationInfo.NotificationType.SCHEDULE);

        // HTC Calendar
        addToDefaultPackageMap("com.htc.calendar",
                GNCSNotificationInfo.NotificationType.SCHEDULE);

        // Asus Calendar
        addToDefaultPackageMap("com.asus.calendar",
                GNCSNotificationInfo.NotificationType.SCHEDULE);

        // -----------------
        // Social
        // -----------------

        // Google Plus
        addToDefaultPackageMap("com.google.android.apps.plus",
                GNCSNotificationInfo.NotificationType.SOCIAL);

        addToDefaultPackageMap("com.google.android.apps.fireball",
                GNCSNotificationInfo.NotificationType.SOCIAL);

        // Facebook
        addToDefaultPackageMap("com.facebook.katana",
                GNCSNotificationInfo.NotificationType.SOCIAL);

        // Facebook Messenger
        addToDefaultPackageMap("com.facebook.orca",
                GNCSNotificationInfo.NotificationType.SOCIAL);

        // Twitter
        addToDefaultPackageMap("com.twitter.android",
                GNCSNotificationInfo.NotificationType.SOCIAL);

        // WhatsApp
        addToDefaultPackageMap("com.whatsapp",
                GNCSNotificationInfo.NotificationType.SOCIAL);

        // LinkedIn
        addToDefaultPackageMap("com.linkedin.android",
                GNCSNotificationInfo.NotificationType.SOCIAL);

        // Line
        addToDefaultPackageMap("jp.naver.line.android",
                GNCSNotificationInfo.NotificationType.SOCIAL);

        // WeChat
        addToDefaultPackageMap("com.tencent.mm",
                GNCSNotificationInfo.NotificationType.SOCIAL);

        // QQ
        addToDefaultPackageMap("com.tencent.mobileqq",
                GNCSNotificationInfo.NotificationType.SOCIAL);

        // MoMo
        addToDefaultPackageMap("com.immomo.momo",
                GNCSNotificationInfo.NotificationType.SOCIAL);

        addToDefaultPackageMap("com.xiaomi.channel",
                GNCSNotificationInfo.NotificationType.SOCIAL);

        // -----------------
        // SMS / MMS
        // -----------------

        // GO SMS Pro
        addToDefaultPackageMap("com.jb.gosms",
                GNCSNotificationInfo.NotificationType.SMS);

        addToDefaultPackageMap("de.shapeservices.impluslite",
                GNCSNotificationInfo.NotificationType.SMS);

        addToDefaultPackageMap("de.shapeservices.implus",
                GNCSNotificationInfo.NotificationType.SMS);

        // Google Talk
        addToDefaultPackageMap("com.google.android.talk",
                GNCSNotificationInfo.NotificationType.SMS);

        // Google Hangouts
        addToDefaultPackageMap("com.google.android.apps.babel",
                GNCSNotificationInfo.NotificationType.SMS);

        // Samsung Messaging for Samsung devices
        addToDefaultPackageMap("com.samsung.android.messaging",
                GNCSNotificationInfo.NotificationType.SMS);

        // Google Messaging
        addToDefaultPackageMap("com.google.android.apps.messaging",
                GNCSNotificationInfo.NotificationType.SMS);

        // ChompSMS
        addToDefaultPackageMap("com.p1.chompsms",
                GNCSNotificationInfo.NotificationType.SMS);

        // Android Mms
        addToDefaultPackageMap("com.android.mms.service",
                GNCSNotificationInfo.NotificationType.SMS);

        // Android Mms
        addToDefaultPackageMap("com.android.mms",
                GNCSNotificationInfo.NotificationType.SMS);

        // -----------------
        // Health & Fitness
        // -----------------

        // Garmin Connect
        addToDefaultPackageMap("com.garmin.android.apps.connectmobile",
                GNCSNotificationInfo.NotificationType.HEALTH_AND_FITNESS);

        // Kid's connect app
        addToDefaultPackageMap("com.garmin.android.apps.vivokid",
                GNCSNotificationInfo.NotificationType.HEALTH_AND_FITNESS);

        // Kid's connect app (beta)
        addToDefaultPackageMap("com.garmin.android.apps.vivokid.beta",
                GNCSNotificationInfo.NotificationType.HEALTH_AND_FITNESS);

        // -----------------
        // News
        // -----------------

        // Google Play Newsstand
        addToDefaultPackageMap("com.google.android.apps.magazines",
                GNCSNotificationInfo.NotificationType.NEWS);

        // -----------------
        // Other
        // -----------------

        addToDefaultPackageMap("com.ubercab",
                GNCSNotificationInfo.NotificationType.OTHER);

        // An OTHER entry is still an explicit rule, so these packages return OTHER at once and
        // never reach the category, call-state or SMS checks.
        addToDefaultPackageMap("me.lyft.android",
                GNCSNotificationInfo.NotificationType.OTHER);

        addToDefaultPackageMap("com.google.android.googlequicksearchbox",
                GNCSNotificationInfo.NotificationType.OTHER);

        // -------------
        // System UIs
        // -------------

        // Incoming call UI on Samsung devices
        addToDefaultPackageMap("com.samsung.android.incallui",
                GNCSNotificationInfo.NotificationType.INCOMING_CALL);

        // Incoming call UI
        addToDefaultPackageMap("com.android.incallui",
                GNCSNotificationInfo.NotificationType.INCOMING_CALL);

        // ---------------
        // Visual Voicemail
        // ---------------
        addToDefaultPackageMap("com.samsung.vvm",
                GNCSNotificationInfo.NotificationType.VOICEMAIL);
    }

    /**
     * Expects a JSON array of objects with string fields "packageName" and "notificationType". The
     * type must match an enum constant name exactly, because valueOf is case-sensitive. For
     * example [{"packageName":"a.b","notificationType":"SMS"}] maps a.b to SMS and replaces any
     * default. Null or empty input does nothing.
     */
    public void applyNotificationTypes(String rawNotificationTypesJson) {
        if (TextUtils.isEmpty(rawNotificationTypesJson)) {
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(rawNotificationTypesJson);

            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element has its own try. A missing field, a non-object element or an
                // unknown type name such as "sms" is logged and skipped, and the remaining
                // elements are still applied.
                try {
                    JSONObject packageConfig = jsonArray.getJSONObject(i);
                    String packageName = packageConfig.getString("packageName");
                    String notificationType = packageConfig.getString("notificationType");
                    GNCSNotificationInfo.NotificationType type = GNCSNotificationInfo.NotificationType.valueOf(notificationType);
                    addToDefaultPackageMap(packageName, type);

                    GNCSCoreUtil.logDebug("GNCSSettings.applyNotificationTypes -> adding package [" +
                            packageName + "] with type [" + notificationType + "]");
                } catch (Exception e) {
                    GNCSCoreUtil.logError("GNCSSettings.applyNotificationTypes", e);
                }
            }
        } catch (Throwable t) {
            // Only reached when the whole string is not a JSON array; in that case nothing is
            // applied.
            GNCSCoreUtil.logThrowable("GNCSSettings.applyNotificationTypes", t);
        }
    }

    /**
     * Uses the same array shape as applyNotificationTypes, with a boolean "enabled" in place of
     * the type. It writes to AppManager directly instead of through save(), so callbacks are not
     * notified and the com.android.mms pairing in save() does not apply.
     */
    public void applyPackageOverrides(String rawPackageOverridesJson) {
        if (TextUtils.isEmpty(rawPackageOverridesJson)) {
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(rawPackageOverridesJson);

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject packageConfig = jsonArray.getJSONObject(i);
                    String packageName = packageConfig.getString("packageName");
                    boolean enabled = packageConfig.getBoolean("enabled");

                    if (enabled) {
                        AppManager.INSTANCE.enable(packageName);
                        // Adding to the installed set lets an enabled package pass the first gate
                        // in shouldSendToDevice even without a launcher icon. The next
                        // reloadPackages rebuilds this set from the launcher query, so the change
                        // lasts only until then.
                        installedPackages.add(packageName);
                    } else {
                        AppManager.INSTANCE.save(
                                new GNCSApplicationInfo(packageName, false /* enabled */));
                        installedPackages.remove(packageName);
                    }

                    GNCSCoreUtil.logDebug("GNCSSettings.applyPackageOverrides -> " +
                            (enabled ? "enable" : "disable") + " package [" + packageName + "]");
                } catch (Exception e) {
                    GNCSCoreUtil.logError("GNCSSettings.applyPackageOverrides", e);
                }
            }
        } catch (Throwable t) {
            GNCSCoreUtil.logThrowable("GNCSSettings.applyPackageOverrides", t);
        }
    }

    /**
     * Walks the whole map, so the order of the result is whatever the concurrent map yields. With
     * only the constructor defaults, SCHEDULE gives the five calendar packages. HEALTH_AND_FITNESS
     * gives an empty list because all three of its entries carry the skipped prefix.
     */
    public List<String> getDefaultPackageNames(GNCSNotificationInfo.NotificationType type) {
        List<String> packageNames = new ArrayList<>();
        for (Map.Entry<String, GNCSNotificationInfo.NotificationType> entry : defaultPackageMap.entrySet()) {
            String packageName = entry.getKey();

            if (packageName.startsWith("com.garmin")) {
                continue;
            }

            if (entry.getValue() == type) {
                packageNames.add(packageName);
            }
        }
        return packageNames;
    }

    public void addCallback(GNCSSettings.Callback callback) {
        callbacks.add(callback);
    }

    /**
     * Overwrites any existing rule for the package. The backing ConcurrentHashMap throws
     * NullPointerException for a null name or type.
     */
    public void addToDefaultPackageMap(String packageName, GNCSNotificationInfo.NotificationType type) {
        defaultPackageMap.put(packageName, type);
    }

    /**
     * Will determine the most appropriate category for type for the given package
     *
     * @param context {@link Context}
     * @param packageName pretty self-explanatory
     * @param notificationCategory {@link Notification#category}
     * @param groupName the notification's group
     * @return the notification type, never null
     */
    public GNCSNotificationInfo.NotificationType getNotificationTypeForPackage(Context context, String packageName,
                                                                               String notificationCategory,
                                                                               String groupName) {
        // An explicit rule beats everything below. A mapped messaging package posting a
        // CATEGORY_MESSAGE notification still gets its mapped type, such as SOCIAL.
        GNCSNotificationInfo.NotificationType type = defaultPackageMap.get(packageName);
        if (type != null) {
            return type;
        }

        // If an app doesn't have a default type, check the "category", if defined and recognized
        if (notificationCategory != null && !notificationCategory.isEmpty()) {
            // The null check is required because a switch on a null String throws. Categories not
            // listed here, such as CATEGORY_MISSED_CALL, fall through to the dialer and SMS
            // checks.
            switch (notificationCategory) {
                case Notification.CATEGORY_EMAIL:
                    return GNCSNotificationInfo.NotificationType.EMAIL;

                case Notification.CATEGORY_SOCIAL:
                    return GNCSNotificationInfo.NotificationType.SOCIAL;

                case Notification.CATEGORY_EVENT:
                    return GNCSNotificationInfo.NotificationType.SCHEDULE;

                case Notification.CATEGORY_MESSAGE:
                    return GNCSNotificationInfo.NotificationType.SMS;
            }
        }

        // If we know this to be a notification from a dialer/phone app, look at the call state
        if (dialerPackageList.contains(packageName)) {
            // Reads the current state from the phone call listener. A state not listed below falls
            // through to the SMS check.
            switch (PhoneCallListener.INSTANCE.getCallState()) {
                case INCOMING_STARTED:
                    return GNCSNotificationInfo.NotificationType.INCOMING_CALL;
                // Both conditions must hold for VOICEMAIL. A missed-call notification whose group
                // is null or different, or one with another category, becomes MISSED_CALL.
                case INCOMING_MISSED:
                    // Missed calls in the visual voicemail group are voicemails
                    if (Notification.CATEGORY_MISSED_CALL.equals(notificationCategory) &&
                            VOICE_MAIL_GROUP_NAME.equals(groupName)) {
                        return GNCSNotificationInfo.NotificationType.VOICEMAIL;
                    } else {
                        return GNCSNotificationInfo.NotificationType.MISSED_CALL;
                    }
                // Dialer notifications posted outside an incoming or missed call are classed OTHER
                // and return before the SMS check.
                case IDLE:
                case INCOMING_ANSWERED:
                case OUTGOING_STARTED:
                    return GNCSNotificationInfo.NotificationType.OTHER;
            }
        } else if (PhoneCallListener.CallState.INCOMING_MISSED == PhoneCallListener.INSTANCE.getCallState() &&
                "com.android.server.telecom".equals(packageName)) {
            // The telecom service is not a dialer package, but while the state is INCOMING_MISSED
            // its notifications still count as missed calls. In any other state they continue to
            // the SMS check.
            return GNCSNotificationInfo.NotificationType.MISSED_CALL;
        }

        // If we know this to be a notification from a sms/messaging/mms app, treat it as SMS
        if (smsPackageList.contains(packageName) || SmsUtilKt.isDefaultSmsPackage(context, packageName)) {
            // Either membership in the loaded SMS list or the helper's default-SMS test is enough
            // to class the package as SMS.
            return GNCSNotificationInfo.NotificationType.SMS;
        }

        // The fallback keeps the result non-null: every other path returns a constant or a map
        // value, and the map cannot hold null.
        return GNCSNotificationInfo.NotificationType.OTHER;
    }

    /**
     * Returns 0 when no timestamp has ever been stored.
     */
    public long getLastUserNotified(Context context) {
        return getPrefs(context).getLong(PREF_LAST_NOTIFIED, 0L);
    }

    public boolean isPackageEnabled(String packageName) {
        return AppManager.INSTANCE.isPackageEnabled(packageName);
    }

    // Replaces the default mapping of packages to notification types.
    public void overrideDefaultPackageMap(Map<String, GNCSNotificationInfo.NotificationType> newPackageMap) {
        // Drops the constructor defaults and any JSON-added rules as well, so only the entries of
        // newPackageMap remain.
        defaultPackageMap.clear();
        defaultPackageMap.putAll(newPackageMap);
    }

    /**
     * On recent Android versions, package visibility rules limit what queryIntentActivities
     * returns; the annotation only silences the lint warning about this.
     */
    @SuppressLint("QueryPermissionsNeeded")
    public void reloadPackages(Context context) {
        GNCSCoreUtil.logDebug("GNCSSettings.reloadPackages");

        // Collect the packages that are displayable in the launcher
        Set<String> packageSet = new HashSet<>();
        // If the query throws, packageSet keeps only the fixed names added below, and the
        // installed set shrinks to those.
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> packages = context.getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo info : packages) {
                // Apps with several launcher activities collapse to one entry because packageSet
                // is a set.
                packageSet.add(info.activityInfo.packageName);
            }
        } catch (Exception e) {
            GNCSCoreUtil.logError("GNCSSettingsOptOut.reloadPackages -> loading apps displayable in launcher", e);
        }

        // Packages that are always treated as installed
        packageSet.add("com.garmin.gncs.phone.incoming");
        // These names are added whatever the query returns, so the installed-package gate in
        // shouldSendToDevice always admits them.
        packageSet.add("com.garmin.gncs.phone.missed");
        packageSet.add("com.garmin.gncs.voicemail");
        packageSet.add("com.android.server.telecom");
        packageSet.add("com.android.mms.service");
        packageSet.add("com.samsung.android.app.telephonyui");
        packageSet.add("com.android.phone");

        // Keeping the common part and then adding the rest makes the set equal packageSet without
        // ever emptying it. Concurrent shouldSendToDevice calls keep seeing packages present
        // before and after. Names added by applyPackageOverrides but absent from packageSet are
        // dropped here.
        installedPackages.retainAll(packageSet);
        installedPackages.addAll(packageSet);

        List<String> dialerPackages = TelephonyUtilKt.loadDialerPackages(context);
        // The dialer set is refreshed the same way, so no dialer present before and after the
        // reload is missing while it runs.
        dialerPackageList.retainAll(dialerPackages);
        dialerPackageList.addAll(dialerPackages);

        // The SMS set is rebuilt from scratch; unlike the two sets above, it is briefly empty.
        smsPackageList.clear();
        smsPackageList.addAll(SmsUtilKt.loadSmsPackages(context));

        // Runs after the sets are rebuilt, so whatever the remote configuration changes in them is
        // not undone by the steps above in this call.
        SmartNotificationsConfig.getInstance().applyRemoteConfiguration();

        GNCSCoreUtil.logDebug("GNCSSettings.reloadPackages -> " + dialerPackageList.size() + " dialer app(s): " + dialerPackageList);
    }

    public void removeCallback(GNCSSettings.Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Each item goes through save(GNCSApplicationInfo), so each item triggers its own callbacks
     * and its own com.android.mms pairing.
     */
    public void save(List<GNCSApplicationInfo> appInfoList) {
        for (GNCSApplicationInfo appInfo : appInfoList) {
            save(appInfo);
        }
    }

    /**
     * Disabling com.android.mms stores two records and notifies every callback twice, first for
     * com.android.mms and then for com.android.mms.service.
     */
    public void save(GNCSApplicationInfo info) {
        saveInternal(info);

        // Toggling the built in Android SMS client (com.android.mms) also toggles com.android.mms.service
        if ("com.android.mms".equals(info.packageName)) {
            saveInternal(new GNCSApplicationInfo("com.android.mms.service", info.enabled));
        }
    }

    /**
     * The state is stored in AppManager before any listener runs. An exception from one listener
     * is swallowed, so the others are still notified. Copy-on-write iteration lets a listener
     * remove itself during the loop.
     */
    private void saveInternal(GNCSApplicationInfo info) {
        AppManager.INSTANCE.save(info);
        for (GNCSSettings.Callback callback : callbacks) {
            try {
                if (info.enabled) {
                    callback.onPackageEnabled(info.packageName);
                } else {
                    callback.onPackageDisabled(info.packageName);
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * apply writes to disk asynchronously and returns at once.
     */
    public void setLastUserNotified(Context context, long timestamp) {
        setTimestampUserNotified(context, timestamp).apply();
    }

    /**
     * commit writes on the calling thread before returning. Its boolean result is discarded, so a
     * failed write goes unreported.
     */
    public void setLastUserNotifiedImmediate(Context context, long timestamp) {
        setTimestampUserNotified(context, timestamp).commit();
    }

    public void performUpgrade() {
        AppManager.INSTANCE.upgrade();
    }

    /**
     * Indicates if the notification should be sent to the connected device.
     *
     * @param info The notification provided by the listener service
     * @return true if the notification should be sent to the device
     */
    public boolean shouldSendToDevice(GNCSNotificationInfo info) {
        // If the package isn't one of our installed packages and isn't a call/voicemail notification, don't let it through
        if (!installedPackages.contains(info.packageName) &&
                !(info.type == GNCSNotificationInfo.NotificationType.INCOMING_CALL ||
                        info.type == GNCSNotificationInfo.NotificationType.MISSED_CALL ||
                        info.type == GNCSNotificationInfo.NotificationType.VOICEMAIL)) {
            // A package outside the installed set still passes this gate if it carries a call or
            // voicemail type or is a dialer. A dialer missing from the launcher query that posts
            // an OTHER notification goes on to the checks below.
            if (!dialerPackageList.contains(info.packageName)) {
                GNCSCoreUtil.logDebug("GNCSSettings.shouldSendToDevice -> no, [" + info.packageName + "] is not one of our identified installed packages");
                return false;
            }
        }

        String packageName = info.packageName;
        int priority = info.priority;
        int flags = info.notificationFlags;
        boolean packageEnabled = isPackageEnabled(packageName);
        // Every later branch can only turn send off. The handler called at the end receives this
        // value and makes the final decision.
        boolean send = true; // We'll default to sending it to device, then try to detect when we shouldn't

        // The checks run in order: a disabled package, then a type restricted by the remote
        // config, then flag checks for ordinary apps, or call-state checks for dialers and call
        // types. Only the first matching reason is logged.
        if (!packageEnabled) {
            // If package is disabled, don't send notification to device
            GNCSCoreUtil.logDebug(
                    "GNCSSettings.shouldSendToDevice -> no, [" + packageName + "] disabled");
            send = false;
        } else if (SmartNotificationsConfig.getInstance().isRestrictedType(info.type)) {
            // A restricted type is blocked even for dialer and call notifications, because this
            // check comes before the call-state branch.
            GNCSCoreUtil.logDebug(
                    "GNCSSettings.shouldSendToDevice -> no, type ["+info.type.name()+"] is restricted by config");

            send = false;
        } else if (!dialerPackageList.contains(info.packageName) &&
                info.type != GNCSNotificationInfo.NotificationType.INCOMING_CALL &&
                info.type != GNCSNotificationInfo.NotificationType.MISSED_CALL) {
            // Filter out any system category notifications and any priority < HIGH "foreground service" notifications
            if (TextUtils.equals(info.category, Notification.CATEGORY_SYSTEM)) {
                // Notifications with the system category are dropped regardless of priority or
                // flags.
                GNCSCoreUtil.logDebug("GNCSSettings.shouldSendToDevice -> no, [" + packageName + "] is of category 'system'");
                send = false;
            } else if ((flags & Notification.FLAG_FOREGROUND_SERVICE) != 0
                    && (priority < Notification.PRIORITY_HIGH)) {
                // PRIORITY_HIGH is 1. A foreground-service notification at PRIORITY_DEFAULT (0) is
                // dropped here, while one at PRIORITY_HIGH or PRIORITY_MAX (2) continues to the
                // checks below.
                GNCSCoreUtil.logDebug("GNCSSettings.shouldSendToDevice -> no, [" + packageName + "] is a foreground service and less than priority HIGH");
                send = false;
            } else if ((flags & Notification.FLAG_LOCAL_ONLY) != 0 && ((flags & Notification.FLAG_ONGOING_EVENT) != 0)) {
                // Local-only and ongoing together are dropped even at high priority, so this test
                // comes before the priority-based ongoing test.
                GNCSCoreUtil.logDebug("GNCSSettings.shouldSendToDevice -> no, [" + packageName + "] is local only and ongoing");
                send = false;
            } else if ((flags & Notification.FLAG_ONGOING_EVENT) != 0 && priority < Notification.PRIORITY_HIGH) {
                // An ongoing notification without FLAG_LOCAL_ONLY is dropped only below
                // PRIORITY_HIGH. At PRIORITY_HIGH it continues.
                GNCSCoreUtil.logDebug("GNCSSettings.shouldSendToDevice -> no, [" + packageName + "] is ongoing and less than priority HIGH");
                send = false;
            } else if (packageName.equals("android") ||
                    packageName.equals("com.android.systemui") ||
                    packageName.startsWith("com.android.providers")) {
                // Matches the core "android" package, the system UI and any package starting with
                // com.android.providers, whatever flags or priority the notification has.
                GNCSCoreUtil.logDebug("GNCSSettings.shouldSendToDevice -> no, [" + packageName + "] is 'android'");
                send = false;
            }
        } else { // Dialer or call notifications are only sent during an incoming call
            // Reached by dialer packages and by INCOMING_CALL or MISSED_CALL types from any
            // package. A VOICEMAIL notification from a non-dialer takes the branch above instead.
            PhoneCallListener.CallState callState = PhoneCallListener.INSTANCE.getCallState();
            if (callState != PhoneCallListener.CallState.INCOMING_STARTED &&
                    callState != PhoneCallListener.CallState.INCOMING_MISSED &&
                    callState != PhoneCallListener.CallState.INCOMING_ANSWERED) {
                // Only the three incoming-call states let these through. IDLE or OUTGOING_STARTED,
                // for example, turns send off.
                GNCSCoreUtil.logDebug("GNCSSettings.shouldSendToDevice -> no, [" + packageName +
                        "] is a dialer and don't care about call state [" + callState + "]");
                send = false;
            }
        }

        // The package's application handler makes the final decision
        return AbstractAppHandler.getApplicationHandler(info.packageName, 0).shouldSendToDevice(info, send);
    }
}
