/*
 * Runs the app for inspection rather than as a check: nothing is asserted beyond some text
 * appearing within 10 seconds. hasText with an empty substring matches any node that has text, so
 * the wait ends at the first rendered text, and the tree printed is that first screen's.
 */
package com.renlefen.staff

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import com.renlefen.staff.stub.StubServer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's start here (README): the stub server on its stub.port setting, then MainActivity in
 * Robolectric, the app's host, pointed at it; prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun start() {
        val stub = StubServer()
        stub.start()
        NetworkModule.baseUrl = stub.url
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        println(compose.onRoot().printToString())
        stub.stop()
    }
}
