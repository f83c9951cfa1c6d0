/*
 * Area host record whose FieldIndex annotations number host 1, countryCode 2, area 3 and tag 4,
 * while the mutable state field has no index.
 */
package com.heytap.nearx.cloudconfig

import com.heytap.nearx.cloudconfig.anotation.FieldIndex

data class AreaHostEntity(
    @FieldIndex(index = 2)
    val countryCode: String? = "",
    @FieldIndex(index = 1)
    val host: String = "",
    @FieldIndex(index = 3)
    val area: String = "",
    @FieldIndex(index = 4)
    val tag: String = "",
    var state: Int = 0
) {

    /**
     * Leaves out tag and passes an empty string for it.
     */
    constructor(
        countryCode: String? = "",
        host: String = "",
        area: String = "",
        state: Int = 0
    ) : this(
        countryCode, host, area, "", state
    )
}
