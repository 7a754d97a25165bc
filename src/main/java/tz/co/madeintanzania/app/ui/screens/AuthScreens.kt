package tz.co.madeintanzania.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import tz.co.madeintanzania.app.ui.viewmodel.AuthViewModel
import tz.co.madeintanzania.app.ui.viewmodel.UiState

@Composable
fun LoginScreen(vm: AuthViewModel, onGoRegister: () -> Unit, onSuccess: () -> Unit) {
    val email = rememberSaveable { mutableStateOf("") }
    val password = rememberSaveable { mutableStateOf("") }
    AuthForm(vm, onSuccess, "Welcome back", "No account? Register", onGoRegister) { loading ->
        Field("Email", email)
        Field("Password", password, secret = true)
        Button(onClick = { vm.login(email.value, password.value) }, enabled = email.value.isNotBlank() && password.value.isNotBlank() && !loading,
            modifier = Modifier.fillMaxWidth()) { Text("Login") }
    }
}

@Composable
fun RegisterScreen(vm: AuthViewModel, onGoLogin: () -> Unit, onSuccess: () -> Unit) {
    val name = rememberSaveable { mutableStateOf("") }
    val email = rememberSaveable { mutableStateOf("") }
    val password = rememberSaveable { mutableStateOf("") }
    AuthForm(vm, onSuccess, "Create account", "Have an account? Login", onGoLogin) { loading ->
        Field("Name", name)
        Field("Email", email)
        Field("Password", password, secret = true)
        Button(onClick = { vm.register(name.value, email.value, password.value) }, enabled = !loading, modifier = Modifier.fillMaxWidth()) { Text("Register") }
    }
}

/** The frame both screens share: title, fields, the error message and a link to the other screen. */
@Composable
private fun AuthForm(vm: AuthViewModel, onSuccess: () -> Unit, title: String, link: String, onLink: () -> Unit, content: @Composable ColumnScope.(loading: Boolean) -> Unit) {
    val state by vm.state.collectAsState()
    // Only a sign-in that succeeds while this screen shows calls onSuccess, not one it finds on return.
    val before = remember { vm.state.value }
    LaunchedEffect(state) { if (state is UiState.Success && state !== before) onSuccess() }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(title, style = MaterialTheme.typography.headlineSmall)
        content(state is UiState.Loading)
        (state as? UiState.Error)?.let { Text(it.message, color = MaterialTheme.colorScheme.error) }
        TextButton(onClick = onLink) { Text(link) }
    }
}

@Composable
private fun Field(label: String, value: MutableState<String>, secret: Boolean = false) = OutlinedTextField(
    value.value, { value.value = it }, Modifier.fillMaxWidth(), label = { Text(label) }, singleLine = true,
    visualTransformation = if (secret) PasswordVisualTransformation() else VisualTransformation.None,
)
