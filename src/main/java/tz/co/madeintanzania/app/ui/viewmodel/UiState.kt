/*
 * Request states: Idle, Loading, Success carrying data, or Error carrying a message.
 */
package tz.co.madeintanzania.app.ui.viewmodel

sealed interface UiState<out T> {
    data object Idle : UiState<Nothing>
    data object Loading : UiState<Nothing>
    data class Success<T>(val data: T) : UiState<T>
    data class Error(val message: String) : UiState<Nothing>
}
