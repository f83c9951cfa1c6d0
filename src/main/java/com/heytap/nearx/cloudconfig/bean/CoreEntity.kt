/*
 * Holds one database row as an id and twenty non-null strings. Rows are compared and hashed by
 * their id plus all twenty values in column order, and only the columns that hold text are
 * printed. The companion names the table and columns, and COLUMNS lists data1..data20 in the same
 * order as the values list.
 */
package com.heytap.nearx.cloudconfig.bean

/**
 * One row of a database config (table hey_config): up to twenty text columns data1..data20, which
 * the entity converter maps onto the FieldIndex-tagged fields of a config class.
 */
class CoreEntity(
    val id: Int = 0,
    data1: String? = "", data2: String? = "", data3: String? = "", data4: String? = "", data5: String? = "",
    data6: String? = "", data7: String? = "", data8: String? = "", data9: String? = "", data10: String? = "",
    data11: String? = "", data12: String? = "", data13: String? = "", data14: String? = "", data15: String? = "",
    data16: String? = "", data17: String? = "", data18: String? = "", data19: String? = "", data20: String? = ""
) {
    // A NULL column reads as "".
    val data1: String = data1.orEmpty()
    val data2: String = data2.orEmpty()
    val data3: String = data3.orEmpty()
    val data4: String = data4.orEmpty()
    val data5: String = data5.orEmpty()
    val data6: String = data6.orEmpty()
    val data7: String = data7.orEmpty()
    val data8: String = data8.orEmpty()
    val data9: String = data9.orEmpty()
    val data10: String = data10.orEmpty()
    val data11: String = data11.orEmpty()
    val data12: String = data12.orEmpty()
    val data13: String = data13.orEmpty()
    val data14: String = data14.orEmpty()
    val data15: String = data15.orEmpty()
    val data16: String = data16.orEmpty()
    val data17: String = data17.orEmpty()
    val data18: String = data18.orEmpty()
    val data19: String = data19.orEmpty()
    val data20: String = data20.orEmpty()

    /**
     * This order is the one used by equals, hashCode and toString: index i holds column data(i+1).
     */
    private fun values() = listOf(
        data1, data2, data3, data4, data5, data6, data7, data8, data9, data10,
        data11, data12, data13, data14, data15, data16, data17, data18, data19, data20
    )

    /**
     * Because nulls were turned into "", a row read with a NULL column equals one read with an
     * empty string there.
     */
    override fun equals(other: Any?): Boolean =
        other is CoreEntity && other.id == id && other.values() == values()

    /**
     * Combines the id with the list's element-wise hash, so rows that are equal by equals always
     * get equal hashes.
     */
    override fun hashCode(): Int = 31 * id + values().hashCode()

    /**
     * Skips empty columns and names each kept one by its 1-based position; e.g. id 5 with data1
     * "a" and data3 "b" prints "CoreEntity(id=5, data1=a, data3=b)".
     */
    override fun toString(): String =
        values().withIndex().filter { it.value.isNotEmpty() }
            .joinToString(prefix = "CoreEntity(id=$id, ", postfix = ")") { "data${it.index + 1}=${it.value}" }

    companion object {
        const val TABLE = "hey_config"
        const val ID = "_id"
        const val DATA1 = "data1"
        const val DATA2 = "data2"
        const val DATA3 = "data3"
        const val DATA4 = "data4"
        const val DATA5 = "data5"
        const val DATA6 = "data6"
        const val DATA7 = "data7"
        const val DATA8 = "data8"
        const val DATA9 = "data9"
        const val DATA10 = "data10"
        const val DATA11 = "data11"
        const val DATA12 = "data12"
        const val DATA13 = "data13"
        const val DATA14 = "data14"
        const val DATA15 = "data15"
        const val DATA16 = "data16"
        const val DATA17 = "data17"
        const val DATA18 = "data18"
        const val DATA19 = "data19"
        const val DATA20 = "data20"

        /**
         * Indexing works as in values(): COLUMNS[0] is "data1" and COLUMNS[19] is "data20".
         */
        @JvmField
        val COLUMNS = arrayOf(
            DATA1, DATA2, DATA3, DATA4, DATA5, DATA6, DATA7, DATA8, DATA9, DATA10,
            DATA11, DATA12, DATA13, DATA14, DATA15, DATA16, DATA17, DATA18, DATA19, DATA20
        )
    }
}
