/*
 * Wraps a single StorageMetrics value as the global part of a client metrics batch, exposed under
 * protobuf tag 1. Instances come from Builder, which leaves the storage metrics null unless
 * setStorageMetrics is called.
 */
package app.metrics;

import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

public final class GlobalMetrics {
  /**
   * Has null storage metrics, because the builder's field starts as null.
   */
  public static final GlobalMetrics defaultInstance = builder().build();

  public final StorageMetrics storageMetrics;

  public GlobalMetrics(StorageMetrics storageMetrics) {
    this.storageMetrics = storageMetrics;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Storage metrics.
   */
  @Encodable.Field(
      name = "storageMetrics"
  )
  @Protobuf(
      tag = 1
  )
  public StorageMetrics getStorageMetrics() {
    return storageMetrics;
  }

  /**
   * Builder for {@link GlobalMetrics}
   */
  public static final class Builder {
    public StorageMetrics storageMetrics;

    public Builder() {
      this.storageMetrics = null;
    }

    /**
     * Passes the current value through unchecked, so a null storage metrics value is allowed.
     */
    public GlobalMetrics build() {
      return new GlobalMetrics(storageMetrics);
    }

    public Builder setStorageMetrics(StorageMetrics storageMetrics) {
      this.storageMetrics = storageMetrics;
      return this;
    }
  }
}
