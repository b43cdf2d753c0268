/*
 * Holds two storage figures, usedBytes under protobuf tag 1 and totalBytes under tag 2. Builder
 * starts both at zero and build() copies them as given, with no check that used stays within
 * total.
 */
package app.metrics;

import com.google.firebase.encoders.proto.Protobuf;

public final class StorageMetrics {
  /**
   * Both values are 0 in this instance, which is what an untouched builder produces.
   */
  public static final StorageMetrics defaultInstance = builder().build();

  public final long usedBytes;

  public final long totalBytes;

  public StorageMetrics(long usedBytes, long totalBytes) {
    this.usedBytes = usedBytes;
    this.totalBytes = totalBytes;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Protobuf(
      tag = 1
  )
  public long getUsedBytes() {
    return usedBytes;
  }

  @Protobuf(
      tag = 2
  )
  public long getTotalBytes() {
    return totalBytes;
  }

  /**
   * Builder for {@link StorageMetrics}
   */
  public static final class Builder {
    public long usedBytes;

    public long totalBytes;

    public Builder() {
      this.usedBytes = 0L;
      this.totalBytes = 0L;
    }

    /**
     * Any long is accepted, including a negative value or a used figure larger than the total.
     */
    public StorageMetrics build() {
      return new StorageMetrics(usedBytes, totalBytes);
    }

    public Builder setUsedBytes(long usedBytes) {
      this.usedBytes = usedBytes;
      return this;
    }

    public Builder setTotalBytes(long totalBytes) {
      this.totalBytes = totalBytes;
      return this;
    }
  }
}
