/*
 * Starts the app by showing the splash screen, preparing token storage and drawing edge to edge,
 * then hands the window to the App composable.
 */
package com.example.mt5clone

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.example.mt5clone.data.AuthManager

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen has to run before super.onCreate so the splash theme can hand over
        // cleanly.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        
        // Initialize auth manager so the stored token is available
        AuthManager.init(this)
        
        enableEdgeToEdge()
        setContent { 
            App() 
        }
    }
}
