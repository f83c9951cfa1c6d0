package com.aldetro.interactive.resource.data

import w5.a_2

/**
 * PackageIdsDataStore.type is read from this class, so its type argument must stay Map<Int,
 * List<Int>>.
 */
class PackageIdsType : a_2<Map<Int, List<Int>>>()
