/*
 * Bridges phone notifications to subscribed watch devices over an ANCS-style message protocol.
 * Events from the registered GNCSNotificationListener become notification-source records on
 * sourceQueue, and a single QueueThread drains that queue and sends each record to every device in
 * activeDevices through the shared transport. Devices then ask for details: onMessageReceived
 * reads the command byte and either answers attribute requests with data-source messages or passes
 * action requests to the registered Callbacks, while processMediaRequest serves images. subscribe
 * must run first because it sets transport, registers the listener and starts the thread, and
 * unsubscribing the last device undoes the listener and thread. activeDevices also serves as the
 * lock for both capability maps.
 */
package com.garmin.android.ancs;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.garmin.android.gncs.GNCSListenerService;
import com.garmin.android.gncs.GNCSListenerServiceConfig;
import com.garmin.android.gncs.GNCSNotificationInfo;
import com.garmin.android.gncs.GNCSNotificationListener;
import com.garmin.android.gncs.GNCSNotificationManager;
import com.garmin.android.gncs.SmartNotificationsUtil;
import com.garmin.android.gncs.mms.GNCSMediaRequest;
import com.garmin.android.gncs.mms.GNCSMediaResponse;
import com.garmin.android.gncs.persistence.CacheManager;
import com.garmin.android.gncs.persistence.GNCSNotificationAction;
import com.garmin.android.gncs.settings.SmartNotificationsConfig;
import com.garmin.android.util.GNCSCoreUtil;

import injection.Injector;
import injection.InjectorModule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import system.notifications.PermissionUtilKt;

public class ANCSMessageManager {
    /**
     * Gives the large-icon bytes in handleMediaRequest when a notification has no image URIs; set
     * and cleared through setMediaRequestCallback and clearMediaRequestCallback.
     */
    private MediaRequestCallback mediaRequestCallback;

    /**
     * Inner class, so it reads the outer transport, sourceQueue and activeDevices directly; it is
     * the only consumer of sourceQueue in this class.
     */
    public class QueueThread extends Thread {
        /**
         * Pause in milliseconds after each polled record; subscribe passes 100, so at most about
         * ten records go out per second.
         */
        private final long dequeueRateInMills;

        // set when the interrupt comes from the last device unsubscribing, so it is not logged as an error
        private boolean wasInterruptDueToDeviceUnsubscribe = false;

        public QueueThread(long dequeueRateInMills) {
            this.dequeueRateInMills = dequeueRateInMills;
        }

        /**
         * The flag is set before interrupt() so the InterruptedException the thread then catches
         * counts as a normal shutdown and is not logged as an error.
         */
        public void onDeviceUnsubscribed() {
            wasInterruptDueToDeviceUnsubscribe = true;
            interrupt();
        }

        @Override
        public void run() {
            try {
                // Shutdown is seen either by this check between iterations or by an
                // InterruptedException thrown from Thread.sleep or another blocking call.
                while (!isInterrupted()) {
                    // Waits up to 60 seconds for a record; a null result restarts the loop, so the
                    // interrupt check runs again at least that often.
                    ANCSNotificationSourceQueue.NotificationSource queuedNotificationSource = sourceQueue.poll(60,
                            TimeUnit.SECONDS);

                    // Checked again right after the wait so that a shutdown during the wait sends
                    // nothing further.
                    if (isInterrupted()) {
                        return;
                    }

                    if (queuedNotificationSource == null) {
                        continue;
                    }

                    // transport is volatile and subscribe may replace it at any time; one local
                    // copy keeps the null check and the send on the same object. With no transport
                    // the polled record is dropped, not put back.
                    IANCSMessageTransport currentTransport = transport;
                    if (currentTransport == null) {
                        continue;
                    }

                    // Holding the activeDevices lock stops subscribe, unsubscribe and
                    // setDeviceCapabilities from changing devices or their capability sets in the
                    // middle of one broadcast, so every device gets the same record, addressed by
                    // its MAC.
                    synchronized (activeDevices) {
                        for (ActiveDevice device : activeDevices.values()) {
                            // Fetched again for each device, so a demoted copy made for one device
                            // never reaches the next.
                            ANCSNotificationSource source = queuedNotificationSource.getAncs();

                            // A record promoted from MODIFIED to ADDED still goes out as ADDED to
                            // devices without this capability, while capable devices get a copy
                            // marked NOTIFICATION_MODIFIED with every other field kept. Example:
                            // device A has the capability and device B does not, so A receives
                            // MODIFIED and B receives ADDED.
                            if (device.deviceCapabilities.contains(DeviceCapability.MODIFIED_NOTIFICATIONS_AFTER_ADDED)
                                    && queuedNotificationSource.getFlags().contains(ANCSNotificationSourceQueue.NotificationSource.Flag.PROMOTED_TO_NEW_FROM_MODIFIED)) {
                                GNCSCoreUtil.logDebug("ANCSMessageManager.QueueThread -> demoting notif back to MODIFIED");
                                source = new ANCSNotificationSource(ANCSMessageBase.EventID.NOTIFICATION_MODIFIED, source.eventFlags, source.categoryId, source.categoryCount, source.notificationId, source.featureFlags);
                            }
                            GNCSCoreUtil.logDebug("ANCSMessageManager.QueueThread -> sending notif ID [" + queuedNotificationSource.getAncs().notificationId + "] to [" + device.macAddress + "]");
                            currentTransport.sendGncsNotificationSource(
                                    source.serialize(),
                                    device.macAddress);
                        }
                    }

                    // Throttles sending; the sleep also follows records that had no device to go
                    // to.
                    Thread.sleep(dequeueRateInMills);
                }
            } catch (InterruptedException e) {
                // Interrupts from onDeviceUnsubscribed end the thread quietly; any other interrupt
                // is logged before the thread ends.
                if (!wasInterruptDueToDeviceUnsubscribe) {
                    GNCSCoreUtil.logError("ANCSMessageManager.QueueThread -> " + (e.getMessage() != null ? e.getMessage() : ""), e);
                }
            } catch (Exception e) {
                // Any other exception, such as one raised while serializing or sending, also ends
                // the run loop after logging.
                GNCSCoreUtil.logError("ANCSMessageManager.QueueThread -> " + (e.getMessage() != null ? e.getMessage() : ""), e);
            }
        }
    }

    /**
     * Receivers of action requests from devices; every registered callback is notified in turn.
     */
    public interface Callback {
        /**
         * isPositive is true only when the device's action id equals ActionID.POSITIVE.
         */
        void onNotificationActionRequested(GNCSNotificationInfo notificationInfo, boolean isPositive);

        /**
         * userInput carries the text field of the device's request, which may hold typed input.
         */
        void onAndroidActionRequested(GNCSNotificationInfo notificationInfo, int actionId, String userInput);
    }

    /**
     * Used only for the large-icon fallback in handleMediaRequest; a null result leads to status
     * UNKNOWN.
     */
    public interface MediaRequestCallback {
        byte[] onNotificationLargeIconRequested(GNCSNotificationInfo notification, GNCSMediaRequest request);
    }

    /**
     * The constructor is private, so only code inside this class, such as this module's factory,
     * can create instances.
     */
    public static class InjectorConfiguration extends InjectorModule {
        @Override
        public void configure() {
            bindSingleton(ANCSMessageManager.class,
                    () -> new ANCSMessageManager());
        }
    }

    /**
     * Immutable record of one subscribed device; capability changes replace the whole object
     * rather than editing it.
     */
    public static class ActiveDevice {
        public final String macAddress;
        /**
         * Union of the capabilities passed to subscribe and any stored through
         * setDeviceCapabilities.
         */
        public final Set<DeviceCapability> deviceCapabilities;

        public ActiveDevice(final String macAddress, final Set<DeviceCapability> deviceCapabilities) {
            this.macAddress = macAddress;
            this.deviceCapabilities = deviceCapabilities;
        }
    }

    /**
     * One transport is shared by all devices and the latest subscribe call replaces it; volatile
     * because the queue thread reads it.
     */
    public volatile IANCSMessageTransport transport;
    /**
     * Filled by sendGncsNotificationSource and drained by the QueueThread.
     */
    public final ANCSNotificationSourceQueue sourceQueue = new ANCSNotificationSourceQueue();
    /**
     * Keyed by MAC address; its monitor also guards the deviceCapabilities map and the queue
     * thread's broadcast.
     */
    private final Map<String, ActiveDevice> activeDevices = new HashMap<>();
    /**
     * Capabilities reported per MAC address, kept whether or not the device is active and not
     * cleared by unsubscribe, so a later subscribe can merge them in.
     */
    private final Map<String, List<DeviceCapability>> deviceCapabilities = new HashMap<>();

    /**
     * Copy-on-write, so dispatch loops iterate a snapshot without locking while callbacks are
     * added or removed.
     */
    private final Set<Callback> callbacks = new CopyOnWriteArraySet<>();
    /**
     * Maps posts to ADDED, updates to MODIFIED and removals to REMOVED records; posts and updates
     * are never forced silent here, so calculateEventTypeFlag alone decides.
     */
    private final GNCSNotificationListener listener = new GNCSNotificationListener() {
        @Override
        public void onNotificationPosted(GNCSNotificationInfo notificationInfo) {
            sendNotificationSource(notificationInfo, ANCSMessageBase.EventID.NOTIFICATION_ADDED, false);
        }

        @Override
        public void onNotificationUpdated(GNCSNotificationInfo notificationInfo) {
            sendNotificationSource(notificationInfo, ANCSMessageBase.EventID.NOTIFICATION_MODIFIED, false);
        }

        @Override
        public void onNotificationRemoved(GNCSNotificationInfo notificationInfo) {
            sendNotificationRemovedSource(notificationInfo.cacheId, notificationInfo.packageName);
        }
    };

    /**
     * Null while no device is subscribed; created by the first subscribe and cleared when the last
     * device unsubscribes.
     */
    private QueueThread queueThread;

    /**
     * Depends only on its arguments; the result holds exactly one of SILENT or IMPORTANT, plus one
     * flag for each non-empty action label.
     */
    public static EnumSet<ANCSMessageBase.EventFlag> calculateEventTypeFlag(GNCSNotificationInfo notificationInfo, boolean forceSilent) {
        // If we get a notification with a priority that is lower than
        // PRIORITY_DEFAULT, treat it as silent (non-important) in order to
        // prevent alerts from being shown for it.
        // Also treat the notification as silent if EventFlagSilent or
        // EventFlagPreExisting flags are set, or whenever the calling method
        // requires it.
        if (!forceSilent) {
            // Notification.PRIORITY_DEFAULT is 0, so LOW (-1) and MIN (-2) land here; the checks
            // stop at the first reason found, which only changes the log line.
            if (notificationInfo.priority < Notification.PRIORITY_DEFAULT) {
                GNCSCoreUtil.logDebug("ANCSMessageManager.calculateEventTypeFlag -> set 'forceSilent' to TRUE for notification with priority lower than DEFAULT");
                forceSilent = true;
            } else if ((notificationInfo.eventFlags & ANCSMessageBase.EventFlag.SILENT.flag) != 0) {
                GNCSCoreUtil.logDebug("ANCSMessageManager.calculateEventTypeFlag -> set 'forceSilent' to TRUE for notification with EventFlagSilent flag set");
                forceSilent = true;
            } else {
                if ((notificationInfo.eventFlags & ANCSMessageBase.EventFlag.PRE_EXISTING.flag) != 0) {
                    GNCSCoreUtil.logDebug("ANCSMessageManager.calculateEventTypeFlag -> set 'forceSilent' to TRUE for notification with EventFlagPreExisting flag set");
                    forceSilent = true;
                }
            }
        }

        EnumSet<ANCSMessageBase.EventFlag> flags;
        // Example: priority 0, no SILENT or PRE_EXISTING bits, positiveAction "Reply" and an empty
        // negativeAction give {IMPORTANT, POSITIVE_ACTION}; the same notification at priority -1
        // gives {SILENT, POSITIVE_ACTION}.
        if (forceSilent) {
            GNCSCoreUtil.logDebug("ANCSMessageManager.calculateEventTypeFlag -> setting notification event as silent because 'forceSilent' flag is true");
            flags = EnumSet.of(ANCSMessageBase.EventFlag.SILENT);
        } else {
            flags = EnumSet.of(ANCSMessageBase.EventFlag.IMPORTANT);
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing label simply leaves the flag
        // off.
        if (!TextUtils.isEmpty(notificationInfo.positiveAction)) {
            flags.add(ANCSMessageBase.EventFlag.POSITIVE_ACTION);
        }
        if (!TextUtils.isEmpty(notificationInfo.negativeAction)) {
            flags.add(ANCSMessageBase.EventFlag.NEGATIVE_ACTION);
        }
        GNCSCoreUtil.logDebug("ANCSMessageManager.calculateEventTypeFlag -> calculated flags: " + flags);
        return flags;
    }

    /**
     * Parses a GET_APP_ATTRIBUTES request, fills values in place and answers the asking device
     * with a single data-source message.
     */
    private void handleAppAttributes(Context appContext, byte[] requestBuffer, String macAddress) {
        try {
            ANCSGetAppAttributesRequest request = new ANCSGetAppAttributesRequest(requestBuffer);

            for (ANCSAppAttribute attribute : request.attributes) {
                // Only DISPLAY_NAME is filled; any other requested attribute goes back with
                // whatever the parsed request already holds.
                if (ANCSMessageBase.AppAttributeID.DISPLAY_NAME == attribute.appAttributeId) {
                    final String displayName = SmartNotificationsUtil.getPackageDisplayName(appContext, request.appIdentifier);
                    // String.getBytes() uses the platform default charset, which is UTF-8 on
                    // Android.
                    attribute.setValue(displayName.getBytes());
                }
            }

            GNCSCoreUtil.logDebug("ANCSMessageManager.handleAppAttributes [" + request.appIdentifier + "] -> sending attributes data source");

            ANCSGetAppAttributesResponse response =
                    new ANCSGetAppAttributesResponse(request.appIdentifier, request.attributes);
            response.dump();
            sendGncsDataSource(response.serialize(), macAddress);
        } catch (Exception e) {
            // A failure while parsing or looking up the name is logged and no response is sent.
            GNCSCoreUtil.logError(
                    "ANCSMessageManager.handleAppAttributes -> " +
                            (e.getMessage() != null ? e.getMessage() : ""), e);
        }
    }

    /**
     * Sends existing notifications to the subscribed devices;
     * stale notifications are removed afterwards
     */
    private void sendExistingNotifications() {
        GNCSCoreUtil.logDebug("ANCSMessageManager.sendExistingNotifications -> BEGIN");

        List<GNCSNotificationInfo> existingNotifications = CacheManager.INSTANCE.getNotifications();
        for (GNCSNotificationInfo notification : existingNotifications) {
            GNCSCoreUtil.logDebug("ANCSMessageManager.sendExistingNotifications -> processing notification from [" + notification.packageName + "] with status " +
                    notification.status);
            // Statuses other than these four cases are skipped.
            switch (notification.status) {
                case NEW:
                case NEW_SILENT:
                case UPDATED:
                    // A group summary is skipped when any non-summary entry shares its groupKey,
                    // so the device gets the children and not the summary as well. Example: a
                    // summary with key "g" and one child with key "g" queue only the child.
                    if (notification.isGroupSummary()) {
                        boolean hasChildren = false;

                        for (GNCSNotificationInfo child : existingNotifications) {
                            // TextUtils.equals is null-safe, so two null group keys count as
                            // equal.
                            if (!child.isGroupSummary() && TextUtils.equals(child.groupKey, notification.groupKey)) {
                                hasChildren = true;
                                break;
                            }
                        }

                        if (hasChildren) {
                            continue;
                        }
                    }

                    // Forced silent so that replaying the backlog on connect does not make the
                    // device alert once per entry; UPDATED entries are also sent as ADDED here.
                    sendNotificationSource(notification, ANCSMessageBase.EventID.NOTIFICATION_ADDED, true);
                    break;
                case REMOVED:
                    // Removals are replayed too, letting the device drop entries it may still
                    // show.
                    sendNotificationRemovedSource(notification.cacheId, notification.packageName);
                    break;
            }
        }

        // The cutoff is one minute before now, e.g. at 1,000,000 ms it is 940,000 ms; it runs
        // after the loop, so every entry has been queued first.
        CacheManager.INSTANCE.removeStaleNotifications(System.currentTimeMillis() - (60 * 1000));

        GNCSCoreUtil.logDebug("ANCSMessageManager.sendExistingNotifications -> END");
    }

    private void sendGncsDataSource(byte[] serializedQueuedSources, String deviceMacAddress) {
        // Local copy of the volatile field; with no transport the data is silently dropped.
        IANCSMessageTransport currentTransport = transport;
        if (currentTransport != null) {
            currentTransport.sendGncsDataSource(serializedQueuedSources, deviceMacAddress);
        }
    }

    /**
     * Only enqueues; the QueueThread does the sending. deviceAddress appears only in the log line,
     * and callers pass a package name or an empty string.
     */
    private void sendGncsNotificationSource(ANCSNotificationSourceQueue.NotificationSource queuedSource, final String deviceAddress) {
        ANCSNotificationSource notificationSource = queuedSource.getAncs();
        String message = "ANCSMessageManager.sendGncsNotificationSource -> " +
                "queuing ID [" + notificationSource.notificationId + "]" +
                ", [" + notificationSource.eventId.name() + "]" +
                (queuedSource.getFlags().isEmpty() ? "" : ", [" + ANCSNotificationSourceQueue.toLog(queuedSource.getFlags()) + "]") +
                (!TextUtils.isEmpty(deviceAddress) ? ", [" + deviceAddress + "]" : "");
        GNCSCoreUtil.logDebug(message);
        sourceQueue.add(queuedSource);
    }

    private void sendNotificationRemovedSource(long cacheId, String packageName) {
        // Removal records use fixed values: SILENT, category OTHER, count 0 and no feature flags,
        // so only cacheId identifies the notification.
        ANCSNotificationSource notificationSource = new ANCSNotificationSource(
                ANCSMessageBase.EventID.NOTIFICATION_REMOVED,
                EnumSet.of(ANCSMessageBase.EventFlag.SILENT),
                ANCSMessageBase.CategoryID.OTHER,
                0,
                cacheId,
                ANCSMessageBase.FeatureFlag.fromFlags(0)
        );

        // No queue flags, so the QueueThread never demotes a removal.
        ANCSNotificationSourceQueue.NotificationSource source = new ANCSNotificationSourceQueue.NotificationSource(notificationSource, Collections.emptyList());
        this.sendGncsNotificationSource(source, packageName);
    }

    private void sendNotificationSource(GNCSNotificationInfo notificationInfo,
                                        ANCSMessageBase.EventID eventId,
                                        boolean forceSilent) {
        // The category count is the cache's count of events of this notification's type at the
        // moment the record is built.
        ANCSNotificationSource notificationSource = new ANCSNotificationSource(
                eventId,
                calculateEventTypeFlag(notificationInfo, forceSilent),
                ANCSUtil.getCategoryForNotificationType(notificationInfo.type),
                CacheManager.INSTANCE.getNumberOfEventsForType(notificationInfo.type),
                notificationInfo.cacheId,
                ANCSMessageBase.FeatureFlag.fromFlags(notificationInfo.extraFlags)
        );
        // Marks updates that were promoted to adds, letting the QueueThread send MODIFIED to
        // devices that report the matching capability.
        List<ANCSNotificationSourceQueue.NotificationSource.Flag> flags =
                notificationInfo.promotedToNewFromUpdate
                        ? Collections.singletonList(ANCSNotificationSourceQueue.NotificationSource.Flag.PROMOTED_TO_NEW_FROM_MODIFIED) : Collections.emptyList();
        ANCSNotificationSourceQueue.NotificationSource queuedSource = new ANCSNotificationSourceQueue.NotificationSource(notificationSource, flags);

        this.sendGncsNotificationSource(queuedSource, notificationInfo.packageName);
    }

    /**
     * Always returns a response carrying the request's notification id and index; only its status
     * and image data vary.
     */
    public GNCSMediaResponse handleMediaRequest(Context appContext, GNCSMediaRequest mediaRequest, String macAddress) {
        final String prefix = "MMS# ANCSMessageManager.handleMediaRequest[" + macAddress + "] -> ";
        byte[] imageData;
        GNCSCoreUtil.logDebug(prefix + "Trying to retrieve image for notification[" + mediaRequest.getNotificationId()
                + "] at index: " + mediaRequest.getIndex());

        GNCSMediaResponse response = new GNCSMediaResponse(mediaRequest.getNotificationId(), mediaRequest.getIndex());
        try {
            GNCSNotificationInfo notificationInfo =
                    CacheManager.INSTANCE.getNotification(mediaRequest.getNotificationId());

            // A missing or inactive notification answers INVALID_UID.
            if (notificationInfo != null && notificationInfo.isActive()) {

                // The large icon is used only when there are no image URIs at all, and the
                // requested index is not consulted in that branch.
                if (notificationInfo.images.isEmpty() && notificationInfo.hasLargeIcon) {
                    GNCSCoreUtil.logDebug(prefix + " No images found for notification. LargeIcon present , fetching largeIcon.");
                    imageData = mediaRequestCallback.onNotificationLargeIconRequested(notificationInfo, mediaRequest);
                } else {
                    // Example: with two images, index 2 takes the INVALID_INDEX branch and index 1
                    // loads the second URI.
                    if (notificationInfo.getMediaCount() > 0
                            && mediaRequest.getIndex() >= notificationInfo.images.size()) {
                        GNCSCoreUtil.logDebug(prefix + " No images found for notification at index " + mediaRequest.getIndex()
                                + ". Responding with INVALID_INDEX");
                        response.setStatus(GNCSMediaResponse.Status.INVALID_INDEX);
                        imageData = null;
                    } else {
                        Uri imageUri = notificationInfo.images.get(mediaRequest.getIndex());
                        imageData = SmartNotificationsUtil.getImageFromUri(appContext, imageUri, mediaRequest);
                    }
                }
            } else {
                GNCSCoreUtil.logDebug(prefix + " Notification does not exist or not active any more. Responding with INVALID_UID");
                response.setStatus(GNCSMediaResponse.Status.INVALID_UID);
                imageData = null;
            }

            // Null bytes from the callback or from getImageFromUri end in status UNKNOWN.
            if (imageData != null) {
                response.setImageData(imageData);
                response.setType(mediaRequest.getType());
                response.setStatus(GNCSMediaResponse.Status.SUCCESS);
            } else {
                response.setStatus(GNCSMediaResponse.Status.UNKNOWN);
            }
        } catch (Exception e) {
            // Any exception, including one from an out-of-range list access, also yields UNKNOWN
            // rather than propagating.
            response.setStatus(GNCSMediaResponse.Status.UNKNOWN);
            GNCSCoreUtil.logError(prefix + (e.getMessage() != null ? e.getMessage() : ""), e);
        }

        return response;
    }

    /**
     * Parses GET_NOTIFICATION_ATTRIBUTES, fills each requested attribute from the cached
     * notification and sends one response to macAddress.
     */
    public void handleNotificationAttributes(byte[] notificationAttributesData, String macAddress) {
        try {
            ANCSGetNotificationAttributesRequest request = new ANCSGetNotificationAttributesRequest(notificationAttributesData);

            GNCSNotificationInfo notificationInfo = CacheManager.INSTANCE.getNotification(request.notificationId);
            // The device gets no error reply; a removal record for the id is queued instead, and
            // the QueueThread sends it to every active device, not only macAddress.
            if (notificationInfo == null || !notificationInfo.isActive()) {
                sendNotificationRemovedSource(request.notificationId, "");
                return;
            }

            for (ANCSNotificationAttribute attribute : request.attributes) {
                // Attribute ids without a case keep their parsed value.
                switch (attribute.notificationAttributeId) {
                    case APP_IDENTIFIER:
                        attribute.setValue(notificationInfo.packageName.getBytes());
                        break;
                    case TITLE:
                        attribute.setValue(notificationInfo.title.getBytes());
                        break;
                    case SUBTITLE:
                        attribute.setValue(notificationInfo.subTitle.getBytes());
                        break;
                    case MESSAGE:
                        attribute.setValue(notificationInfo.message.getBytes());
                        break;
                    case MESSAGE_SIZE:
                        // Length in UTF-16 chars written as decimal text, e.g. a message "Hello"
                        // sends "5".
                        attribute.setValue(Integer.toString(notificationInfo.message.length()).getBytes());
                        break;
                    case POSITIVE_ACTION_LABEL:
                        attribute.setValue(notificationInfo.positiveAction.getBytes());
                        break;
                    case NEGATIVE_ACTION_LABEL:
                        attribute.setValue(notificationInfo.negativeAction.getBytes());
                        break;
                    case DATE:
                        // A when of 0 means no timestamp and sends an empty value; otherwise eight
                        // date digits, a T and six time digits in the device's default time zone,
                        // with Locale.US keeping the digits ASCII.
                        if (notificationInfo.when != 0) {
                            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
                            attribute.setValue(df.format(new Date(notificationInfo.when)).getBytes());
                        } else {
                            attribute.setValue(new byte[0]);
                        }
                        break;
                    case PHONE_NUMBER:
                        attribute.setValue(notificationInfo.phoneNumber.getBytes());
                        break;
                    case MEDIA_OBJECT_COUNT:
                        int mediaCount = notificationInfo.getMediaCount();
                        // Reports one object when there is no media but a large icon, matching the
                        // large-icon fallback in handleMediaRequest.
                        if (notificationInfo.getMediaCount() == 0 && notificationInfo.hasLargeIcon) {
                            mediaCount = 1;
                        }
                        GNCSCoreUtil.logDebug("MMS# ANCSMessageManager.handleNotificationAttributes ["
                                + notificationInfo.packageName + "] -> setting 'MEDIA_OBJECT_COUNT' as " + mediaCount);
                        attribute.setValue(Integer.toString(mediaCount).getBytes());
                        break;
                    case ACTIONS:
                        List<ANCSNotificationAction> notificationActions;
                        // A null or empty list still produces a serialized, empty action set.
                        if (notificationInfo.actions == null || notificationInfo.actions.size() <= 0) {
                            notificationActions = Collections.emptyList();
                        } else {
                            // we send up to attribute.maxActions notification actions
                            notificationActions = new ArrayList<>(Math.min(attribute.maxActions,
                                    notificationInfo.actions.size()));

                            for (GNCSNotificationAction action : notificationInfo.actions) {
                                // actions requiring user input are skipped for no-reply packages
                                // and when the request does not carry the reply flag (bit 0);
                                // actions that do not require user input are NEVER filtered
                                if (action.getRequiresInput() && (SmartNotificationsConfig.getInstance().isNoReplyActionPackage(notificationInfo.packageName) ||
                                        (attribute.actionFlags & 1) == 0)) {
                                    continue;
                                }

                                // Stops once maxActions are collected, so a maxActions of 0
                                // sends no actions.
                                if (notificationActions.size() >= attribute.maxActions) {
                                    break;
                                }
                                notificationActions.add(ANCSUtil.fromGncsNotificationAction(action, attribute.maxLength));
                            }
                        }

                        // maxActions travels with the list, which may hold fewer entries than it
                        // allows.
                        ANCSNotificationActions serializableNotificationActions = new ANCSNotificationActions(attribute.maxActions, notificationActions);
                        attribute.setValue(serializableNotificationActions.serialize());
                        break;
                }
            }

            GNCSCoreUtil.logDebug("ANCSMessageManager.handleNotificationAttributes [" + notificationInfo.packageName + "] -> sending attributes data source");

            ANCSGetNotificationAttributesResponse response =
                    new ANCSGetNotificationAttributesResponse(request.notificationId,
                            request.attributes);
            response.dump();
            // The reply goes only to the asking device, unlike the queued removal above.
            sendGncsDataSource(response.serialize(), macAddress);
        } catch (Exception e) {
            GNCSCoreUtil.logError(
                    "ANCSMessageManager.handleNotificationAttributes -> " +
                            (e.getMessage() != null ? e.getMessage() : ""), e);
        }
    }

    /**
     * Parses a PERFORM_ANDROID_ACTION request and passes the cached notification, action id and
     * text to every callback.
     */
    public void handlePerformAndroidAction(byte[] requestBuffer) {
        try {
            final ANCSPerformAndroidAction request = new ANCSPerformAndroidAction(requestBuffer);

            final GNCSNotificationInfo notificationInfo = CacheManager.INSTANCE.getNotification(request.notificationId);
            // Stale ids make the device drop the notification through a queued removal, and no
            // callback runs.
            if (notificationInfo == null || !notificationInfo.isActive()) {
                sendNotificationRemovedSource(request.notificationId, "");
                return;
            }

            // A failing callback is logged and the loop continues with the rest.
            for (Callback cb : callbacks) {
                try {
                    cb.onAndroidActionRequested(notificationInfo, request.actionId, request.text);
                } catch (Exception e) {
                    GNCSCoreUtil.logError("ANCSMessageManager.handlePerformAndroidAction -> "
                            + (e.getMessage() != null ? e.getMessage() : ""), e);
                }
            }
        } catch (Exception e) {
            GNCSCoreUtil.logError("ANCSMessageManager.handlePerformAndroidAction -> "
                            + (e.getMessage() != null ? e.getMessage() : ""), e);
        }
    }

    /**
     * Parses a positive or negative action request and reports it to every callback.
     */
    public void handlePerformNotificationAction(byte[] requestBuffer) {
        try {
            ANCSPerformNotificationAction request = new ANCSPerformNotificationAction(requestBuffer);

            GNCSNotificationInfo notificationInfo = CacheManager.INSTANCE.getNotification(request.notificationId);
            // Both branches queue a removal; the package name only changes the log line.
            if (notificationInfo == null) {
                sendNotificationRemovedSource(request.notificationId, "");
                return;
            } else if (!notificationInfo.isActive()) {
                sendNotificationRemovedSource(request.notificationId, notificationInfo.packageName);
                return;
            }

            for (Callback cb : callbacks) {
                try {
                    // Exceptions from a callback are swallowed without logging so the remaining
                    // callbacks still run.
                    cb.onNotificationActionRequested(notificationInfo, request.actionId == ANCSMessageBase.ActionID.POSITIVE);
                } catch (Exception e) {
                    // do nothing
                }
            }
        } catch (Exception e) {
            GNCSCoreUtil.logError("ANCSMessageManager.handlePerformNotificationAction -> "
                    + (e.getMessage() != null ? e.getMessage() : ""), e);
        }
    }

    /**
     * Entry point for raw device messages; the first byte is the command id and the whole buffer
     * goes to the handler.
     */
    public void onMessageReceived(byte[] data, String macAddress) {
        // Messages are dropped silently before any device has subscribed or when empty.
        if (transport == null || data.length == 0) {
            return;
        }
        GNCSListenerServiceConfig config = GNCSListenerService.getConfig();
        if (config == null) {
            return;
        }
        ANCSMessageBase.CommandID cmdId;
        try {
            // An unrecognised command byte makes fromId throw and the message is ignored.
            cmdId = ANCSMessageBase.CommandID.fromId(data[0]);
        } catch (Exception e) {
            return;
        }

        // Only these four commands are handled; any other command id does nothing.
        switch (cmdId) {
            case GET_APP_ATTRIBUTES: {
                handleAppAttributes(config.getAppContext(), data, macAddress);
                break;
            }
            case GET_NOTIFICATION_ATTRIBUTES: {
                handleNotificationAttributes(data, macAddress);
                break;
            }
            case PERFORM_NOTIFICATION_ACTION: {
                GNCSCoreUtil.logDebug("ANCSMessageManager.handleMessage -> handling 'perform notification action' request: " + Arrays.toString(data) + " from device: [" + macAddress + "]");
                handlePerformNotificationAction(data);
                break;
            }
            case PERFORM_ANDROID_ACTION: {
                GNCSCoreUtil.logDebug("ANCSMessageManager.handleMessage -> handling 'perform android action' request: " + Arrays.toString(data) + " from device: [" + macAddress + "]");
                handlePerformAndroidAction(data);
                break;
            }
        }
    }

    /**
     * Returns null when no transport or service config exists; otherwise handleMediaRequest's
     * response, which is never null.
     */
    public GNCSMediaResponse processMediaRequest(GNCSMediaRequest request, String deviceAddress) {
        GNCSCoreUtil.logDebug("ANCSMessageManager.processMediaRequest [" + deviceAddress + "]-> {" + request + "}");
        if (transport == null) {
            GNCSCoreUtil.logDebug("ANCSMessageManager.processMediaRequest [" + deviceAddress + "]-> transport is null");
            return null;
        }

        GNCSListenerServiceConfig config = GNCSListenerService.getConfig();
        if (config == null) {
            GNCSCoreUtil.logDebug("ANCSMessageManager.processMediaRequest [" + deviceAddress + "]-> GNCSListenerServiceConfig is null");
            return null;
        }

        return handleMediaRequest(config.getAppContext(), request, deviceAddress);
    }

    /**
     * Stores capabilities for a later subscribe and also widens an already active device's set.
     */
    public void setDeviceCapabilities(String macAddress, List<DeviceCapability> deviceCapabilities) {
        synchronized (activeDevices) {
            this.deviceCapabilities.put(macAddress, deviceCapabilities);

            // Also update the current active device if any
            ActiveDevice activeDevice = activeDevices.get(macAddress);
            if (activeDevice != null) {
                // Union of old and new; example: active {A} plus a new list [B] gives {A, B}, so
                // this method never removes a capability from an active device.
                Set<DeviceCapability> capabilities = new HashSet<>(deviceCapabilities.size() + activeDevice.deviceCapabilities.size());
                capabilities.addAll(deviceCapabilities);
                capabilities.addAll(activeDevice.deviceCapabilities);
                // A new ActiveDevice replaces the old one since its fields are final.
                activeDevices.put(macAddress, new ActiveDevice(macAddress, capabilities));
            }
        }
    }

    public void subscribe(String deviceAddress, List<DeviceCapability> deviceCapabilities, IANCSMessageTransport transport) {
        String message = "ANCSMessageManager.subscribe(" + deviceAddress + ")";

        GNCSCoreUtil.logDebug(message);
        // Replaces the shared transport for all devices, not just this one.
        this.transport = transport;
        synchronized (activeDevices) {
            // Example: setDeviceCapabilities earlier stored [X] and subscribe passes [Y], giving
            // {X, Y}.
            List<DeviceCapability> tempCapabilities = this.deviceCapabilities.get(deviceAddress);
            Set<DeviceCapability> capabilities = new HashSet<>(deviceCapabilities);
            if (tempCapabilities != null) {
                capabilities.addAll(tempCapabilities);
            }
            activeDevices.put(deviceAddress, new ActiveDevice(deviceAddress, capabilities));
        }

        GNCSNotificationManager notificationManager = Injector.get(GNCSNotificationManager.class);

        // Called on every subscribe, not only the first.
        notificationManager.registerListener(listener);

        // At most one queue thread exists at a time; it sleeps 100 ms after each record.
        if (this.queueThread == null) {
            this.queueThread = new QueueThread(100);
            this.queueThread.start();
            message += "\n * queueThread started w/ " + 100 + "ms dequeue rate";
        }

        // The built-up log message is passed in; it is logged again below in both branches.
        boolean isSubscribed = SmartNotificationsUtil.isNotifPermissionGrantedAndServiceConnected(message);

        if (isSubscribed) {
            GNCSCoreUtil.logDebug(message);
            // The backlog is replayed only when the check passes; otherwise the device waits for
            // live events.
            sendExistingNotifications();

            PermissionUtilKt.sendPermissionsNeededBroadcast(
                    GNCSListenerService.getConfig().getAppContext()
            );
        } else {
            GNCSCoreUtil.logDebug(message);
        }
    }

    public void unsubscribe(String deviceAddress) {
        GNCSCoreUtil.logDebug("ANCSMessageManager.unsubscribe(" + deviceAddress + ")");

        boolean noActiveDevices;
        synchronized (activeDevices) {
            // Removing an address that is not active has no effect beyond the emptiness check.
            activeDevices.remove(deviceAddress);
            noActiveDevices = activeDevices.isEmpty();
        }

        // If there are no more active devices then unregister the notification listener
        if (noActiveDevices) {
            GNCSNotificationManager notificationManager = Injector.get(GNCSNotificationManager.class);
            notificationManager.unregisterListener(listener);
            if (queueThread != null) {
                try {
                    GNCSCoreUtil.logDebug("ANCSMessageManager -> 0 active remote devices, shutting down queue thread...");
                    // Sets the flag and interrupts; the thread is not joined, so it may finish its
                    // current broadcast first.
                    queueThread.onDeviceUnsubscribed();
                } finally {
                    // Cleared in finally so that the next subscribe starts a fresh thread.
                    queueThread = null;
                }
            }
        }
    }

    private ANCSMessageManager() {
    }

    /**
     * The set ignores duplicates, so adding the same callback twice notifies it once.
     */
    public void addCallback(Callback cb) {
        callbacks.add(cb);
    }

    public void clearMediaRequestCallback() {
        // After this, a large-icon request calls a null callback; the exception is caught and the
        // response status is UNKNOWN.
        mediaRequestCallback = null;
    }

    public void removeCallback(Callback cb) {
        // Takes effect for dispatch loops that start afterwards; a loop already running still uses
        // its snapshot.
        callbacks.remove(cb);
    }

    public void setMediaRequestCallback(MediaRequestCallback callback) {
        mediaRequestCallback = callback;
    }
}
