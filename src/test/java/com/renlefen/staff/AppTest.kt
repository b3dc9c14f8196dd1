/*
 * Base for the UI tests. Each test gets its own stub server and points NetworkModule at it before
 * MainActivity starts, then drives the screens by their visible text. Screens fill from network
 * replies, so the helpers wait up to 10 seconds for a text before clicking it, and waitUntil
 * throws when that time runs out.
 */
package com.renlefen.staff

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.renlefen.staff.stub.StubServer
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts MainActivity in Robolectric against a stub server of its own on a free port. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule val compose = createEmptyComposeRule()
    val stub = StubServer(0)
    /**
     * Makes a new TokenStore on each read, but all of them share one preferences file, so the test
     * sees what the app saved.
     */
    val tokenStore get() = TokenStore(ApplicationProvider.getApplicationContext())

    @Before fun startStub() {
        stub.start()
        NetworkModule.baseUrl = stub.url
    }

    @After fun stopStub() = stub.stop()

    fun launch(token: String? = null): ActivityScenario<MainActivity> {
        // Saved before launch so that the app finds it at start-up.
        token?.let { tokenStore.saveToken(it) }
        return ActivityScenario.launch(MainActivity::class.java)
    }

    fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    fun waitFor(text: String) = compose.waitUntil(10_000) { shows(text) }

    fun click(text: String) {
        waitFor(text)
        // Matches the exact text, unlike shows, and exactly one node must match for the click.
        compose.onNodeWithText(text).performClick()
    }

    fun signIn(username: String, password: String): ActivityScenario<MainActivity> {
        val scenario = launch()
        waitFor("Username")
        compose.onNodeWithText("Username").performTextInput(username)
        compose.onNodeWithText("Password").performTextInput(password)
        click("Sign in")
        return scenario
    }
}
