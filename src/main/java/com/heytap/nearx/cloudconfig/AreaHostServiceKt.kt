/*
 * String keys and region codes for area host handling.
 */
package com.heytap.nearx.cloudconfig

const val COUNTRY_CODE = "countryCode"

const val AREA_HOST = "areaHost"

const val GN = "CN"

const val OC = "OC"
