/*
 * Carries access and refresh token strings together with the user's data.
 */
package tz.co.madeintanzania.app.data.model

data class AuthResponse(
    val access: String,
    val refresh: String,
    val user: UserDto
)
