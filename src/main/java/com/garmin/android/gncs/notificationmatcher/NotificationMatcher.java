/*
 * Decides whether two notifications are the same by comparing title, subtitle and message and,
 * when asked, whether their posting times lie within one minute. A static registry keyed by
 * "bundleId:versionCode" maps to matcher subclasses; lookup tries the exact version, then version
 * 0, and builds a fresh instance through the public no-argument constructor. It falls back to one
 * shared default instance when nothing is registered or construction throws. Subclasses can
 * override contentMatches or isWhenMatch to change the rule for one app.
 */
package com.garmin.android.gncs.notificationmatcher;

import com.garmin.android.gncs.GNCSNotificationInfo;
import com.garmin.android.util.GNCSCoreUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class NotificationMatcher {
    private static final Map<String, Class<? extends NotificationMatcher>> sNotificationMatchers = new HashMap<>();
    private static final NotificationMatcher S_DEFAULT_NOTIFICATION_MATCHER = new NotificationMatcher();
    public static final int MAX_SAME_NOTIFICATION_DIFF_TIME_MS = 60000; // 1 min

    public NotificationMatcher() {
    }

    public static NotificationMatcher getNotificationMatcher(String bundleId, int versionCode) {
        Class<? extends NotificationMatcher> matcherClass = sNotificationMatchers.get(bundleId + ":" + versionCode);
        // When versionCode is already 0, this repeats the same lookup.
        if (matcherClass == null) {
            matcherClass = sNotificationMatchers.get(bundleId + ":0");
        }
        if (matcherClass != null) {
            try {
                // The subclass needs a public no-argument constructor; any failure is logged and
                // the default matcher is used.
                return matcherClass.getConstructor().newInstance();
            } catch (Exception e) {
                GNCSCoreUtil.logException(e);
            }
        }
        return S_DEFAULT_NOTIFICATION_MATCHER;
    }

    public boolean contentMatches(GNCSNotificationInfo notificationInfo, GNCSNotificationInfo otherNotificationInfo, boolean diffTimeMatcher) {
        // The time is only compared when diffTimeMatcher is set; title, subtitle and message always are.
        return (!diffTimeMatcher || isWhenMatch(notificationInfo, otherNotificationInfo)) &&
                Objects.equals(notificationInfo.title, otherNotificationInfo.title) &&
                Objects.equals(notificationInfo.subTitle, otherNotificationInfo.subTitle) &&
                Objects.equals(notificationInfo.message, otherNotificationInfo.message);
    }

    public static boolean isNotificationMatch(GNCSNotificationInfo notificationInfo, GNCSNotificationInfo otherNotificationInfo, boolean diffTimeMatcher) {
        // Always looks up version 0, so only matchers registered under version 0 are reached
        // through this path.
        return getNotificationMatcher(notificationInfo.packageName, 0)
                .contentMatches(notificationInfo, otherNotificationInfo, diffTimeMatcher);
    }

    public static void registerNotificationMatcher(String bundleId, int versionCode, Class<? extends NotificationMatcher> matcherClass) {
        sNotificationMatchers.put(bundleId + ":" + versionCode, matcherClass);
    }

    public boolean isWhenMatch(GNCSNotificationInfo notificationInfo, GNCSNotificationInfo otherNotificationInfo) {
        // The gap must be strictly under 60000 ms: times 1000 and 60999 differ by 59999 and match,
        // while times exactly 60000 apart do not. The absolute value makes argument order
        // irrelevant.
        return Math.abs(notificationInfo.when - otherNotificationInfo.when) < MAX_SAME_NOTIFICATION_DIFF_TIME_MS;
    }
}
