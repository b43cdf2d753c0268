/*
 * Holds a social user profile whose five fields are all nullable, so any may be absent.
 */
package com.garmin.explore.account.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class WebSocialUserProfileImpl(
  public val profileId: Long?,
  public val displayName: String?,
  public val fullName: String?,
  public val userName: String?,
  public val userRoles: List<UserRole>?,
)
