/*
 * Holds a brand's numeric id and its name, nothing more.
 */
package tz.co.madeintanzania.app.data.model

data class BrandDto(val id: Long, val name: String)
