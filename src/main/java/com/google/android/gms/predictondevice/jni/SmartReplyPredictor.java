/*
 * Runs on-device smart reply prediction through PredictorJni, with regex blacklists for input,
 * context and output taken from Firebase Remote Config. The constructor installs defaults, then
 * fetches and activates remote values. load maps hobbes.tflite, starts the native model and
 * applies the current blacklists. suggestReplies returns an empty SmartReplyResult when the model
 * isn't loaded or native prediction returns null. Loading, prediction, blacklist updates and
 * unloading all synchronise on the instance, so the handle can't be freed during a prediction.
 */
package com.google.android.gms.predictondevice.jni;

import smartreply.SuggestOptions;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.internal.firebase_ml_naturallanguage.f_2;
import com.google.android.gms.internal.firebase_ml_naturallanguage.n4_2;
import com.google.android.gms.internal.firebase_ml_naturallanguage.z2_2;
import com.google.android.gms.internal.firebase_ml_naturallanguage.zzat$zzbc;
import com.google.android.gms.internal.firebase_ml_naturallanguage.zzbe;
import com.google.android.gms.internal.firebase_ml_naturallanguage.zzy;
import com.google.android.gms.predictondevice.ReplyContextElement;
import com.google.android.gms.predictondevice.SmartReplyResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.RemoteConfigComponent;

import java.io.IOException;
import java.util.List;

/** Model that can be used for predicting smart replies. */
public final class SmartReplyPredictor extends PredictorModel {
  public final FirebaseRemoteConfig remoteConfig;
  /**
   * Used until remote values are activated. Each blacklist is a single string of patterns joined
   * by commas, and the context blacklist is empty by default.
   */
  public static final zzy<String, Object> defaultConfig =
      (new n4_2<String, Object>())
          .a(
              "nl_smartreply_input_regex_blacklist",
              TextUtils.join(
                  ",",
                  new String[] {
                    "(?i).*amber alert.*", "(?i).*http.*|.*www.*",
                  }))
          .a("nl_smartreply_context_regex_blacklist","")
          .a(
              "nl_smartreply_output_regex_blacklist",
              TextUtils.join(
                  ",",
                  new String[] {
                    "(?i)lmao",
                    "(?i)you welcome!",
                    "(?i)Love you to :\\)",
                    "\uD83D\uDE18",
                    "\uD83D\uDE19",
                    "\uD83D\uDE1A",
                    "\uD83D\uDC8D",
                    "(?i)i'm good and you",
                    "(?i).*(\\b)man\\pP*($|\\s.*)",
                    "(?i).*(\\b)woman\\pP*($|\\s.*)",
                    "(?i).*(\\b)men\\pP*($|\\s.*)",
                    "(?i).*(\\b)women\\pP*($|\\s.*)",
                    "(?i).*(\\b)boy\\pP*($|\\s.*)",
                    "(?i).*(\\b)girl\\pP*($|\\s.*)",
                    "(?i).*(\\b)babe\\pP*($|\\s.*)",
                    "(?i).*(\\b)baby\\pP*($|\\s.*)",
                    "(?i).*(\\b)sir\\pP*($|\\s.*)"
                  }))
          .b();

  /** {@link z2_2} to notify on status update. */
  public final z2_2 eventLogger;
  public final PredictorJni predictorJni;

  public SmartReplyPredictor(
      Context context, RemoteConfigComponent remoteConfigComponent, z2_2 eventLogger) {
    super(context);
    this.predictorJni = new PredictorJni(context);
    this.remoteConfig = remoteConfigComponent.get("firebaseml");
    this.remoteConfig.setDefaultsAsync(defaultConfig);
    // The argument is a cache expiry in seconds, here one day. After activation, refreshBlacklists
    // runs, and it does nothing until the model is loaded; load calls it too, so the blacklists
    // reach the model whichever comes first. Fetch errors are ignored.
    this.remoteConfig
        .fetch(86400L)
        .f(
            v -> {
              this.remoteConfig.activate().f(activated -> refreshBlacklists());
            })
        .d(e -> {});
    this.eventLogger = eventLogger;
  }

  @Override
  public final synchronized boolean load() {
    logger.debug("load");
    if (isLoaded()) {
      return true;
    }
    // Cleared first so that if mapAsset throws, load reports failure instead of keeping an old
    // value.
    nativePtr = 0;
    try {
      modelBuffer = mapAsset("hobbes.tflite");
      // init returns 0 when the library or the filter model fails, so load then returns false
      // without an exception.
      this.nativePtr = predictorJni.init(modelBuffer);
      refreshBlacklists();
    } catch (IOException e) {
      logger.error("Fail to load model", e);
    }
    return nativePtr != 0;
  }

  @Override
  public final SmartReplyResult predict(
      List<ReplyContextElement> context, SuggestOptions options) {
    logger.debug("suggest");
    // Only maxSuggestions is taken from the options.
    return suggestReplies(context, options.maxSuggestions);
  }

  public final synchronized SmartReplyResult suggestReplies(
      List<ReplyContextElement> context, int maxSuggestions) {
    if (!isLoaded()) {
      logger.warn("Suggest is called with not initialized JNI");
      return new SmartReplyResult();
    }
    SmartReplyResult result = predictorJni.predict(nativePtr, context, maxSuggestions);
    return result == null ? new SmartReplyResult() : result;
  }

  public final synchronized void updateBlacklists(
      String inputBlacklist, String contextBlacklist, String outputBlacklist) {
    // This has no isLoaded check, so it needs a nonzero handle from its caller. The native result
    // code is passed on with the ON_DEVICE_SMART_REPLY_BLACKLIST_UPDATE event type.
    int blacklistError =
        predictorJni.setBlacklists(nativePtr, inputBlacklist, contextBlacklist, outputBlacklist);
    eventLogger.a(
        () ->
            f_2.B().o(zzat$zzbc.y().q(blacklistError)),
        zzbe.ON_DEVICE_SMART_REPLY_BLACKLIST_UPDATE);
  }

  public final synchronized void refreshBlacklists() {
    // Skips the update while nativePtr is 0, so no blacklist is ever sent to a missing model.
    if (!isLoaded()) {
      return;
    }
    updateBlacklists(
        remoteConfig.getString("nl_smartreply_input_regex_blacklist"),
        remoteConfig.getString("nl_smartreply_context_regex_blacklist"),
        remoteConfig.getString("nl_smartreply_output_regex_blacklist"));
  }

  @Override
  public final synchronized void unload() {
    super.unload();
    logger.debug("unload");
    if (isLoaded()) {
      // Native memory is freed only for a real handle. Zeroing the handle and dropping the buffer
      // afterwards makes isLoaded false and lets a later load start over.
      predictorJni.destroy(nativePtr);
    }
    nativePtr = 0;
    modelBuffer = null;
  }
}
