package tz.co.madeintanzania.app.data.repository

import tz.co.madeintanzania.app.data.api.ApiService
import tz.co.madeintanzania.app.data.model.AuthResponse

/**
 * Like MarketplaceRepository, each call is wrapped in runCatching. A successful sign-in hands its
 * access token to onToken, which keeps it where the API client's interceptor reads it.
 */
class AuthRepository(private val api: ApiService, private val onToken: (String) -> Unit) {
    suspend fun login(email: String, password: String): Result<AuthResponse> =
        runCatching { api.login(mapOf("email" to email, "password" to password)) }.onSuccess { onToken(it.access) }

    suspend fun register(name: String, email: String, password: String): Result<AuthResponse> =
        runCatching { api.register(mapOf("name" to name, "email" to email, "password" to password)) }.onSuccess { onToken(it.access) }
}
