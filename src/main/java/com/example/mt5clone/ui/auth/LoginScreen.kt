/*
 * Login sheet. Two local fields feed AuthViewModel.login, and the body is drawn from authState: an
 * Error shows its message, Loading swaps the button for a spinner, and Authenticated hands control
 * to onLoginClick. The back arrow calls onDismiss.
 */
package com.example.mt5clone.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.example.mt5clone.ui.ComposableSingletonsMainScreenKt
import com.example.mt5clone.ui.SheetScaffold
import com.example.mt5clone.viewmodel.AuthViewModel.AuthState
import com.example.mt5clone.viewmodel.AuthViewModel

@Composable
fun LoginScreen(viewModel: AuthViewModel, onLoginClick: () -> Unit, onDismiss: () -> Unit) {
    val authState by viewModel.authState.collectAsState()
    // Plain remember holds the typed values, so both fields reset when the sheet leaves
    // composition or is recreated.
    var loginId by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    // A successful login hands control back to the caller.
    LaunchedEffect(authState) {
        // The effect restarts on every change of authState, so onLoginClick runs once each time
        // the state becomes Authenticated. It also runs on the first composition if the state is
        // already Authenticated when the sheet opens.
        if (authState is AuthState.Authenticated) onLoginClick()
    }

    // Leaving by the back arrow discards what was typed.
    SheetScaffold("Login", onDismiss) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            OutlinedTextField(
                value = loginId,
                onValueChange = { loginId = it },
                label = { Text("Login") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                label = { Text("Password") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                modifier = Modifier.fillMaxWidth()
            )
            (authState as? AuthState.Error)?.let { Text(it.message, color = Color.Red) }
            // While Loading the button is gone, so a second login cannot be sent until the state
            // changes. In the Error state the button comes back under the message, so the user can
            // retry.
            if (authState is AuthState.Loading) {
                CircularProgressIndicator()
            } else {
                // The fields go to login exactly as typed, empty strings included. No check is
                // made here.
                OutlinedButton(
                    onClick = { viewModel.login(loginId, password) },
                    modifier = Modifier.fillMaxWidth(),
                    content = ComposableSingletonsMainScreenKt.signInText
                )
            }
        }
    }
}
