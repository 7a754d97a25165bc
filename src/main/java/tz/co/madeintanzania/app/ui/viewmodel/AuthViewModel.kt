package tz.co.madeintanzania.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import tz.co.madeintanzania.app.data.model.AuthResponse
import tz.co.madeintanzania.app.data.repository.AuthRepository

class AuthViewModel(private val repo: AuthRepository) : ViewModel() {
    private val _state = MutableStateFlow<UiState<AuthResponse>>(UiState.Idle)
    val state: StateFlow<UiState<AuthResponse>> = _state.asStateFlow()

    fun login(email: String, password: String) = run { repo.login(email, password) }

    fun register(name: String, email: String, password: String) = run { repo.register(name, email, password) }

    private fun run(call: suspend () -> Result<AuthResponse>) {
        viewModelScope.launch {
            _state.value = UiState.Loading
            _state.value = call().fold({ UiState.Success(it) }, { UiState.Error(it.message ?: "Sign-in failed") })
        }
    }
}
