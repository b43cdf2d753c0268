/*
 * Reads and writes WebSocialUserProfileImpl as a JSON object with five keys, each optional and
 * nullable. fromJson matches keys by their index in options, fills locals that start null, skips
 * unknown keys and calls the plain constructor. No flag is required, so no missing-property check
 * exists. toJson writes all five keys in the same order through the same three field adapters.
 */
package com.garmin.explore.account.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

public class WebSocialUserProfileImplJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WebSocialUserProfileImpl>() {
  private val options: JsonReader.Options = JsonReader.Options.of("profileId", "displayName",
      "fullName", "userName", "userRoles")

  /**
   * Boxed Long adapter, so a JSON null profileId stays null.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "profileId")

  /**
   * Shared by displayName, fullName and userName; the trailing name is only the field Moshi
   * reports if lookup fails.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "displayName")

  /**
   * Each list element is read and written through whatever adapter Moshi supplies for UserRole.
   */
  private val userRolesAdapter: JsonAdapter<List<UserRole>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      UserRole::class.java), emptySet(), "userRoles")

  public override fun fromJson(reader: JsonReader): WebSocialUserProfileImpl {
    var profileId: Long? = null
    var displayName: String? = null
    var fullName: String? = null
    var userName: String? = null
    var userRoles: List<UserRole>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Branch numbers follow the order of names in options; an absent key leaves its local null
      // and a repeated key keeps the last value.
      when (reader.selectName(options)) {
        0 -> profileId = longAdapter.fromJson(reader)
        1 -> displayName = stringAdapter.fromJson(reader)
        2 -> fullName = stringAdapter.fromJson(reader)
        3 -> userName = stringAdapter.fromJson(reader)
        4 -> userRoles = userRolesAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WebSocialUserProfileImpl(
      profileId = profileId,
      displayName = displayName,
      fullName = fullName,
      userName = userName,
      userRoles = userRoles,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: WebSocialUserProfileImpl?) {
    // A null profile is rejected; wrap this adapter with nullSafe to write JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("profileId")
    longAdapter.toJson(writer, value_.profileId)
    writer.name("displayName")
    stringAdapter.toJson(writer, value_.displayName)
    writer.name("fullName")
    stringAdapter.toJson(writer, value_.fullName)
    writer.name("userName")
    stringAdapter.toJson(writer, value_.userName)
    writer.name("userRoles")
    userRolesAdapter.toJson(writer, value_.userRoles)
    writer.endObject()
  }

  /**
   * The capacity 46 equals the result length: 21 for "GeneratedJsonAdapter(", 24 for the class
   * name and 1 for ")".
   */
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("WebSocialUserProfileImpl").append(')')
    }
}
