/*
 * Records, for one log source, the list of dropped log event entries, with the source under
 * protobuf tag 1 and the list under tag 2. Builder starts with an empty source and an empty list.
 * setLogEventDropped replaces the whole list instead of appending to it, and build() wraps that
 * list in a read-only view.
 */
package app.metrics;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogSourceMetrics {
  public static final LogSourceMetrics defaultInstance = builder().build();

  public final String source;

  /**
   * Read-only when built through Builder; the public constructor stores the list it receives
   * unchanged.
   */
  public final List<LogEventDropped> logEventDroppedList;

  public LogSourceMetrics(String source, List<LogEventDropped> logEventDroppedList) {
    this.source = source;
    this.logEventDroppedList = logEventDroppedList;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The encoded field name is logEventDropped, while the Java field is logEventDroppedList.
   */
  @Encodable.Field(
      name = "logEventDropped"
  )
  @Protobuf(
      tag = 2
  )
  public List<LogEventDropped> getLogEventDropped() {
    return logEventDroppedList;
  }

  /**
   * A log source.
   */
  @Protobuf(
      tag = 1
  )
  public String getSource() {
    return source;
  }

  /**
   * Builder for {@link LogSourceMetrics}
   */
  public static final class Builder {
    public String source;

    public List<LogEventDropped> logEventDroppedList;

    public Builder() {
      this.source = "";
      this.logEventDroppedList = new ArrayList<>();
    }

    public LogSourceMetrics build() {
      // Collections.unmodifiableList throws NullPointerException on null, so calling
      // setLogEventDropped(null) makes build() fail; it wraps the caller's list without copying
      // it.
      return new LogSourceMetrics(source, Collections.unmodifiableList(logEventDroppedList));
    }

    /**
     * Swaps in the caller's list, so any entries set earlier on this builder are dropped.
     */
    public Builder setLogEventDropped(List<LogEventDropped> value) {
      this.logEventDroppedList = value;
      return this;
    }

    public Builder setSource(String source) {
      this.source = source;
      return this;
    }
  }
}
