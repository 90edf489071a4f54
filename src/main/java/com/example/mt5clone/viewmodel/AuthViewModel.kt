/*
 * Holds login state for the UI as read-only flows of an auth state and a user name. On creation it
 * marks the session authenticated if a token is already stored. Login calls the API on the view
 * model's coroutine scope and saves the returned token and name. Logout clears the token, the name
 * and the state. A failed login ends in an Error state carrying the exception message.
 */
package com.example.mt5clone.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.mt5clone.data.AuthManager
import com.example.mt5clone.network.ApiClient
import com.example.mt5clone.network.LoginRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AuthViewModel : ViewModel() {

    private val _authState = MutableStateFlow<AuthState>(AuthState.LoggedOut)
    val authState = _authState.asStateFlow()

    private val _userName = MutableStateFlow<String?>(null)
    val userName = _userName.asStateFlow()

    init {
        checkAuthStatus()
    }

    fun checkAuthStatus() {
        val token = AuthManager.getToken()
        // A null or empty token leaves the state unchanged, so a fresh view model stays LoggedOut.
        if (!token.isNullOrEmpty()) {
            _authState.value = AuthState.Authenticated
        }
    }

    fun login(loginId: String, pass: String) {
        viewModelScope.launch {
            _authState.value = AuthState.Loading
            try {
                val response = ApiClient.apiService.login(LoginRequest(loginId, pass))

                response.token?.let { token ->
                    AuthManager.saveToken(token)
                }

                // Prefer the display name, fall back to the username
                _userName.value = response.user?.name ?: response.user?.username

                _authState.value = AuthState.Authenticated
            } catch (e: Exception) {
                // Falls back to a fixed message when the exception carries none.
                _authState.value = AuthState.Error(e.message ?: "Invalid credentials or network error")
            }
        }
    }

    fun logout() {
        AuthManager.clearToken()
        _userName.value = null
        _authState.value = AuthState.LoggedOut
    }

    sealed class AuthState {
        object LoggedOut : AuthState()
        object Authenticated : AuthState()
        object Loading : AuthState()
        data class Error(val message: String) : AuthState()
    }
}
