/*
 * Result of login; every field is nullable, so check token before using it.
 */
package com.example.mt5clone.network

data class LoginResponse(
    val token: String?,
    val message: String?,
    val user: UserData?
)
