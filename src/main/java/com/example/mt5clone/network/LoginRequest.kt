package com.example.mt5clone.network

/**
 * Credentials sent to api/login; the property names are the JSON keys.
 */
data class LoginRequest(
    val login_id: String,
    val password: String
)
