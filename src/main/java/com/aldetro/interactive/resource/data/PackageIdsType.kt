/*
 * Gives Gson the generic type Map<Int, List<Int>> so that PackageIdsDataStore can read its data
 * back.
 */
package com.aldetro.interactive.resource.data

import com.google.gson.reflect.TypeToken

class PackageIdsType : TypeToken<Map<Int, List<Int>>>()
