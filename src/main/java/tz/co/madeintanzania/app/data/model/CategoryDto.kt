/*
 * Describes a category by numeric id, name and optional image.
 */
package tz.co.madeintanzania.app.data.model

data class CategoryDto(
    val id: Long,
    val name: String,
    val image: String? = null
)
