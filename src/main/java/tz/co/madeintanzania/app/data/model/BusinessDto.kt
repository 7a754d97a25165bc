/*
 * Holds a business's numeric id and name, nothing more.
 */
package tz.co.madeintanzania.app.data.model

data class BusinessDto(val id: Long, val name: String)
