/*
 * Holds one batch of client metrics for encoding as protobuf: a time window, a list of per-source
 * metrics, global metrics and a namespace. Each getter carries a @Protobuf tag from 1 to 4, which
 * defines the wire field, and most also carry an @Encodable.Field name. Objects are assembled
 * through Builder, whose build() freezes the list behind a read-only view. toByteArray hands the
 * finished object to the library's protobuf encoder.
 */
package app.metrics;

import com.google.android.datatransport.runtime.ProtoEncoderDoNotUse;

import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ClientMetrics {
  /**
   * Built from an empty builder, so it has a null window, null global metrics, an empty source
   * list and an empty namespace.
   */
  public static final ClientMetrics defaultInstance = builder().build();

  public final TimeWindow window;

  /**
   * Read-only when it comes from Builder.build(); the public constructor stores whatever list it
   * is given.
   */
  public final List<LogSourceMetrics> logSourceMetrics;

  public final GlobalMetrics globalMetrics;

  public final String namespace;

  public ClientMetrics(TimeWindow window, List<LogSourceMetrics> logSourceMetrics,
      GlobalMetrics globalMetrics, String namespace) {
    this.window = window;
    this.logSourceMetrics = logSourceMetrics;
    this.globalMetrics = globalMetrics;
    this.namespace = namespace;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Protobuf(
      tag = 4
  )
  public String getNamespace() {
    return namespace;
  }

  @Encodable.Field(
      name = "globalMetrics"
  )
  @Protobuf(
      tag = 3
  )
  public GlobalMetrics getGlobalMetrics() {
    return globalMetrics;
  }

  /**
   * The collection of metrics per log source.
   */
  @Encodable.Field(
      name = "logSourceMetrics"
  )
  @Protobuf(
      tag = 2
  )
  public List<LogSourceMetrics> getLogSourceMetrics() {
    return logSourceMetrics;
  }

  @Encodable.Field(
      name = "window"
  )
  @Protobuf(
      tag = 1
  )
  public TimeWindow getWindow() {
    return window;
  }

  public byte[] toByteArray() {
    // The encoder reads the @Protobuf tags on the getters, so changing a tag number changes the
    // byte layout that readers of this message expect.
    return ProtoEncoderDoNotUse.encode(this);
  }

  /**
   * Builder for {@link ClientMetrics}
   */
  public static final class Builder {
    public TimeWindow window;

    /**
     * Starts empty and grows with each addLogSourceMetrics call; duplicate entries are kept, not
     * merged.
     */
    public List<LogSourceMetrics> logSourceMetricsList;

    public GlobalMetrics globalMetrics;

    public String namespace;

    public Builder() {
      this.window = null;
      this.logSourceMetricsList = new ArrayList<>();
      this.globalMetrics = null;
      this.namespace = "";
    }

    public Builder setWindow(TimeWindow window) {
      this.window = window;
      return this;
    }

    public Builder addLogSourceMetrics(LogSourceMetrics value) {
      this.logSourceMetricsList.add(value);
      return this;
    }

    public Builder setGlobalMetrics(GlobalMetrics globalMetrics) {
      this.globalMetrics = globalMetrics;
      return this;
    }

    public Builder setNamespace(String namespace) {
      this.namespace = namespace;
      return this;
    }

    public ClientMetrics build() {
      // unmodifiableList wraps this builder's list rather than copying it, so sources added to the
      // same builder after build() also appear in the built object.
      return new ClientMetrics(window, Collections.unmodifiableList(logSourceMetricsList), globalMetrics, namespace);
    }
  }
}
