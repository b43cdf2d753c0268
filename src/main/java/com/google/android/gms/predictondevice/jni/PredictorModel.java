/*
 * Base for on-device predictor models. It holds a Context, a native model handle (0 means not
 * loaded) and the memory-mapped model buffer. mapAsset maps a bundled asset read-only for
 * subclasses, and subclasses replace load, predict and unload.
 */
package com.google.android.gms.predictondevice.jni;

import smartreply.SuggestOptions;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import app.util.TaggedLogger;

import com.google.android.gms.predictondevice.ReplyContextElement;
import com.google.android.gms.predictondevice.SmartReplyResult;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;

public class PredictorModel {
  public final TaggedLogger logger = new TaggedLogger("PredictOnDevice", "PredictorModel");
  public final Context context;
  public long nativePtr = 0;
  public MappedByteBuffer modelBuffer;

  public PredictorModel(Context context) {
    this.context = context;
  }

  /** Memory-map the model file in Assets. */
  public final MappedByteBuffer mapAsset(String fileName) throws IOException {
    // openFd works only for assets stored uncompressed in the package, and throws otherwise.
    AssetFileDescriptor fileDescriptor = context.getAssets().openFd(fileName);
    FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
    try {
      FileChannel fileChannel = inputStream.getChannel();
      // The asset sits inside the package file at an offset, so only its own byte range is mapped.
      long startOffset = fileDescriptor.getStartOffset();
      long declaredLength = fileDescriptor.getDeclaredLength();
      return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
    } finally {
      // Closing the stream leaves the mapping valid, because a mapping does not depend on its
      // channel once made.
      inputStream.close();
    }
  }

  public boolean load() {
    throw null;
  }

  public void unload() {
    logger.debug("unload");
  }

  public final synchronized boolean isLoaded() {
    return nativePtr != 0;
  }

  public SmartReplyResult predict(List<ReplyContextElement> context, SuggestOptions options) {
    throw null;
  }
}
