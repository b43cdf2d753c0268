package com.garmin.android.gncs.handlers;

import android.text.TextUtils;

import com.garmin.android.gncs.GNCSNotificationInfo;
import com.garmin.android.util.GNCSCoreUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base class for handling per-app notification logic.
 */
public abstract class AbstractAppHandler {
  /**
   * Keys are "packageName:versionCode", and version 0 acts as a catch-all for the package. A later
   * registration under the same key replaces the earlier one.
   */
  private static final Map<String, Class<? extends AbstractAppHandler>> appHandlers = new HashMap<>();
  /**
   * Shared fallback that returns the settings-based decision unchanged.
   */
  private static final AbstractAppHandler defaultHandler = new AbstractAppHandler() {
    @Override
    public boolean shouldSendToDevice(GNCSNotificationInfo notificationInfo, boolean shouldSend) {
      return shouldSend;
    }
  };

  /**
   * Get application specific handler.
   * @param packageName Application package name
   * @param appVersion Application package version code
   * @return Instance of application specific handler or default handler if not found
   */
  public static AbstractAppHandler getApplicationHandler(String packageName, int appVersion) {
    Class<? extends AbstractAppHandler> handlerClass = appHandlers.get(packageName + ':' + appVersion);
    // Version 0 was already looked up when appVersion is 0, so the fallback only runs for a
    // specific version.
    if (handlerClass == null && appVersion != 0) {
      handlerClass = appHandlers.get(packageName + ":0");
    }
    if (handlerClass != null) {
      try {
        // A new handler is built on every call. The class needs a public no-argument constructor;
        // otherwise the error is logged and the default handler is returned.
        return handlerClass.getConstructor().newInstance();
      } catch (Exception e) {
        GNCSCoreUtil.logError("AbstractAppHandler.getApplicationHandler", e);
      }
    }
    return defaultHandler;
  }

  /**
   * Load dynamic handlers from json string.<br>
   * Format must match the following example:<br>
   * <code>[ { "packageName" : "valid.package.name"
   *         , "appVersion" : version-code
   *         , "className" : "fully-qualified-AbstractAppHandler-subclass-name"
   *         }
   *     , ...
   * ]</code>
   *
   * @param json String used to create the JSON array used to load handlers.
   */
  @SuppressWarnings("unchecked")
  public static void loadDynamicAppHandlers(String json) {
    // Null or empty input registers nothing.
    if (TextUtils.isEmpty(json)) { return; }
    try {
      JSONArray json_array = new JSONArray(json);
      for (int i = 0; i < json_array.length(); i++) {
        // Each entry is guarded on its own, so a missing key or an unknown class skips only that
        // entry.
        try {
          JSONObject json_obj = json_array.getJSONObject(i);
          Class<?> handler_class = Class.forName(json_obj.getString("className"));
          // Classes that are not handlers are skipped without a log entry.
          if (AbstractAppHandler.class.isAssignableFrom(handler_class)) {
            String package_name = json_obj.getString("packageName");
            // A missing appVersion registers under 0, which matches every version of the package.
            registerApplicationHandler(package_name,
              json_obj.optInt("appVersion", 0),
              (Class<? extends AbstractAppHandler>) handler_class);
            GNCSCoreUtil.logDebug("AbstractAppHandler.loadDynamicAppHandlers -> added ["
              + package_name + "], class [" + handler_class.getName() + "]");
          }
        } catch (Throwable t) {
          GNCSCoreUtil.logThrowable("AbstractAppHandler.loadDynamicAppHandlers", t);
        }
      }
    } catch (Throwable t) {
      // Input that is not a JSON array registers nothing.
      GNCSCoreUtil.logThrowable("AbstractAppHandler.loadDynamicAppHandlers", t);
    }
  }

  public static void registerApplicationHandler(String packageName, int appVersion, Class<? extends AbstractAppHandler> handler) {
    appHandlers.put(packageName + ':' + appVersion, handler);
  }
  
  /**
   * Can check the notification properties to see if it should be sent to the device
   * @param notificationInfo The notification to evaluate
   * @param shouldSendToDevice Can be false or true based on settings.
   * @return The return value can be different than shouldSendToDevice if other criteria exists.
   */
  public abstract boolean shouldSendToDevice(GNCSNotificationInfo notificationInfo, boolean shouldSendToDevice);
}
