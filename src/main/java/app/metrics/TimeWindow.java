/*
 * Represents a span with a start value under protobuf tag 1 and an end value under tag 2. Builder
 * starts both at 0, its setters may be called in any order, and build() keeps the values as given,
 * with no check that start comes before end.
 */
package app.metrics;

import com.google.firebase.encoders.proto.Protobuf;

public final class TimeWindow {
  /**
   * Both bounds are 0 in this instance.
   */
  public static final TimeWindow defaultInstance = builder().build();

  public final long start;

  public final long end;

  public TimeWindow(long start, long end) {
    this.start = start;
    this.end = end;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Protobuf(
      tag = 2
  )
  public long getEnd() {
    return end;
  }

  @Protobuf(
      tag = 1
  )
  public long getStart() {
    return start;
  }

  /**
   * Builder for {@link TimeWindow}
   */
  public static final class Builder {
    public long start;

    public long end;

    public Builder() {
      this.start = 0L;
      this.end = 0L;
    }

    /**
     * Copies the two longs into a new immutable window; if setStart or setEnd was never called,
     * that bound stays 0.
     */
    public TimeWindow build() {
      return new TimeWindow(start, end);
    }

    public Builder setEnd(long end) {
      this.end = end;
      return this;
    }

    public Builder setStart(long start) {
      this.start = start;
      return this;
    }
  }
}
