/*
 * Wraps one page of results of any type with a count and nullable next and previous values.
 */
package tz.co.madeintanzania.app.data.model

data class PaginatedResponse<T>(
    val count: Int,
    val next: String? = null,
    val previous: String? = null,
    val results: List<T>
)
