/*
 * Lists the two formats that web sync data can be serialized in.
 */
package com.garmin.explore.sync

enum class WebSyncSerializationFormat {
  Json,
  Protobuf;
}
