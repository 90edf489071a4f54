package com.example.mt5clone.network

/**
 * The signed-in user; either name may be missing.
 */
data class UserData(
    val name: String?,
    val username: String?
)
