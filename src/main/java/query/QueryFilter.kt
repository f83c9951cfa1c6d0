package query

/**
 * What a query selects: a WHERE clause (values written into it), the ORDER BY, the LIMIT as text
 * and [flags], a bit set kept with the query for the caller's use.
 */
class QueryFilter @JvmOverloads constructor(
    val selection: String? = null,
    val orderBy: String? = null,
    val limit: String? = null,
    val flags: Int = 0
)
