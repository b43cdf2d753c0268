/*
 * Wraps the native predictor library. init loads the library once per process, reads a bundled
 * sensitive-message filter model from assets, and then starts the reply model from a memory-mapped
 * buffer, returning that model's native handle. predict asks the filter about the message texts
 * first. If any text counts as sensitive, predict returns code 1 with no replies and never calls
 * the reply model. destroy frees both the reply model behind a handle and the filter, whose
 * pointer is held in an instance field.
 */
package com.google.android.gms.predictondevice.jni;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Keep;

import app.util.TaggedLogger;

import com.google.android.apps.common.proguard.UsedByNative;
import com.google.android.gms.predictondevice.ReplyContextElement;
import com.google.android.gms.predictondevice.SmartReply;
import com.google.android.gms.predictondevice.SmartReplyResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.List;

import common.StreamUtils;

/** Lightweight JNI wrapper to load predictor JNI binary and expose predict API. */
class PredictorJni {
  public final TaggedLogger logger = new TaggedLogger("PredictOnDevice", "PredictorJni");
  /**
   * Marked as used by native code, so the constant's name and value must stay in step with the
   * native side.
   */
  @Keep
  @UsedByNative("sensitive_classifier_jni.cc")
  private static final String SENSITIVE_FILTER_MODEL_ASSET_FILE_NAME = "sensitive_model_020817.pb";
  public final AssetManager assets;

  // Guarded by libraryLock.
  public static volatile boolean libraryLoaded = false;
  /**
   * Lock for the second check in loadLibrary; the volatile flag allows the lock-free first check.
   */
  public static final Object libraryLock = new Object();

  // Used by native code.
  @Keep
  @UsedByNative("sensitive_classifier_jni.cc")
  @SuppressWarnings("UnusedVariable")
  private long kSensitiveFilterModelPtr = 0;

  public PredictorJni(Context context) {
    assets = context.getAssets();
  }

  /**
   * Returns 0 if the library fails to load or the filter asset can't be read; otherwise it returns
   * initFromAssetJNI's handle, which callers treat as "not loaded" when it is 0.
   */
  public final long init(MappedByteBuffer hobbesModel) {
    logger.debug("init.start()");
    if (!loadLibrary()) {
      return 0;
    }
    try (InputStream modelInputStream = assets.open(SENSITIVE_FILTER_MODEL_ASSET_FILE_NAME)) {
      // Load the filter model that separates sensitive messages from normal messages.
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      StreamUtils.checkNotNull(modelInputStream);
      StreamUtils.checkNotNull(buffer);
      // The asset is read in 4096-byte chunks until read returns -1, building the whole file as
      // one heap array.
      byte[] temp = new byte[1024 * 4];
      while (true) {
        int bytesRead = modelInputStream.read(temp);
        if (bytesRead == -1) {
          break;
        }
        buffer.write(temp, 0, bytesRead);
      }
      // The filter is loaded before the reply model, so a failure here means the reply model is
      // never started.
      kSensitiveFilterModelPtr = loadSensitiveFilterModel(buffer.toByteArray());
    } catch (IOException e) {
      logger.error("Couldn't load model", e);
      return 0;
    }
    // Then load the Hobbes model.
    long model = initFromAssetJNI(hobbesModel);
    logger.debug("init.end()");
    return model;
  }

  public final SmartReplyResult predict(long nativePtr, List<ReplyContextElement> context, int maxSuggestions) {
    logger.debug("hobbes_predict.start()");
    ArrayList<String> texts = new ArrayList<>();
    for (ReplyContextElement ce : context) {
      String messageText = ce.getText();
      texts.add(messageText);
    }
    // Only the message texts go to the filter; the other ReplyContextElement data reaches only the
    // reply model.
    if (isSensitive(texts)) {
      return new SmartReplyResult(1, null);
    }
    SmartReplyResult result = predictHobbesJNI(nativePtr, context, maxSuggestions);
    logger.debug("hobbes_predict.end()");
    return result;
  }

  public final void destroy(long nativePtr) {
    logger.debug("destroy.start()");
    deinitJNI(nativePtr);
    // The filter is closed no matter which handle was passed, and its pointer is reset to 0
    // afterwards.
    internalCloseSensitiveFilter();
    kSensitiveFilterModelPtr = 0;
    logger.debug("destroy.end()");
  }

  /** Returns false if failed to load JNI. */
  public final boolean loadLibrary() {
    // The fast path skips the lock once loaded; the check repeated inside the lock stops two
    // threads from both loading the library.
    if (libraryLoaded) {
      return true;
    }
    synchronized (libraryLock) {
      if (libraryLoaded) {
        return true;
      }
      try {
        System.loadLibrary("predictor_jni");
        libraryLoaded = true;
      } catch (UnsatisfiedLinkError e) {
        logger.error("System.loadLibrary failed", e);
      }
      return libraryLoaded;
    }
  }

  @Keep
  private native SmartReply[] predictExpanderJNI(long nativeModelPtr, String context);

  @Keep
  private native SmartReplyResult predictHobbesJNI(
      long nativeModelPtr, List<ReplyContextElement> context, int maxSuggestions);

  @Keep
  private native long initFromAssetJNI(MappedByteBuffer model);

  @Keep
  private native void deinitJNI(long nativePtr);

  @Keep
  @UsedByNative("sensitive_classifier_jni.cc")
  private native long loadSensitiveFilterModel(byte[] model);

  @Keep
  @UsedByNative("sensitive_classifier_jni.cc")
  private native boolean isSensitive(ArrayList<String> messages);

  @Keep
  @UsedByNative("sensitive_classifier_jni.cc")
  private native void internalCloseSensitiveFilter();

  /**
   * Sets the Blacklists on the model.
   *
   * @return the result code from native code.
   */
  @Keep
  public native int setBlacklists(
      long nativeModelPtr, String inputBlacklist, String contextBlacklist, String outputBlacklist);
}
