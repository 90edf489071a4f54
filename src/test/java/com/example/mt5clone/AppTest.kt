package com.example.mt5clone

import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.mt5clone.data.AuthManager
import com.example.mt5clone.network.ApiClient
import com.example.mt5clone.network.ApiService
import com.example.mt5clone.network.LoginRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.BrokerStub
import java.io.File
import java.time.Duration

/**
 * Base of the app tests: one broker stub per test JVM on a loopback port, the app pointed at it,
 * and MainActivity started as the launcher starts it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    companion object {
        val stub: BrokerStub by lazy {
            BrokerStub().start().also { System.setProperty("mt5.api.url", "http://127.0.0.1:${it.port}/") }
        }
    }

    val api: ApiService get() = stub.let { ApiClient.apiService }

    /** Saves a stub token for the account, as a past login would have. */
    fun signIn(login: String, password: String) {
        AuthManager.init(ApplicationProvider.getApplicationContext())
        AuthManager.saveToken(runBlocking { api.login(LoginRequest(login, password)) }.token!!)
    }

    fun launch(): ActivityScenario<MainActivity> {
        stub
        return ActivityScenario.launch(MainActivity::class.java).also { scenario = it }
    }

    @After fun closeActivity() { scenario?.close() }

    /** Lets time pass on the main looper (the polls wait a second) until the condition holds. */
    fun waitFor(timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!runCatching(condition).getOrDefault(false)) {
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            rule.waitForIdle()
            Thread.sleep(20)
        }
    }

    /** Writes what the screen shows now to target/screenshots/NAME.png (needs GraphicsMode NATIVE). */
    fun screenshot(name: String): File {
        val file = File("target/screenshots", "$name.png").apply { parentFile.mkdirs() }
        val bitmap = rule.onAllNodes(isRoot())[0].captureToImage().asAndroidBitmap()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Every text on the screen, top to bottom as the semantics tree lists it. */
    fun screenTexts(): List<String> =
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

    fun shows(text: String, substring: Boolean = false) =
        rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    fun waitForText(text: String, substring: Boolean = false) = waitFor { shows(text, substring) }

    fun click(text: String): SemanticsNodeInteraction {
        waitForText(text)
        return rule.onAllNodesWithText(text).onFirst().performClick()
    }

    fun clickIcon(description: String): SemanticsNodeInteraction {
        waitFor { rule.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }
        return rule.onAllNodesWithContentDescription(description).onFirst().performClick()
    }
}
