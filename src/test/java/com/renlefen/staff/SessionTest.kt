/*
 * Checks how the session decides the screen. It covers start-up with no, valid, denied, stale or
 * unknown tokens, login error messages, sign-out, and a token the server stops accepting mid-use.
 * Some steps call the API directly through NetworkModule to get or test a token outside the UI.
 */
package com.renlefen.staff

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class SessionTest : AppTest() {
    /**
     * Logs in without the UI. A failed login throws at one of the !! operators instead of
     * returning null.
     */
    private fun loginToken(username: String, password: String) = runBlocking {
        NetworkModule.createApiService(tokenStore).login(LoginRequest(username, password, "test")).body()!!.data!!.accessToken!!
    }

    @Test fun startWithoutTokenShowsLogin() {
        launch()
        waitFor("Staff sign in")
        compose.onNodeWithText("Username").assertExists()
    }

    @Test fun signInReachesWorkListAndKeepsToken() {
        // use closes the first activity, so the next launch reaches the work list only because the
        // token stayed stored.
        signIn("admin", "admin123").use { waitFor("INV-2610-003") }
        launch()
        waitFor("Work list")
        assertFalse(shows("Username"))
    }

    @Test fun storedTokenChoosesScreen() {
        val cases = listOf(loginToken("admin", "admin123") to "Work list", loginToken("agent", "agent123") to "may not view invoices",
            "former-session" to "may not view invoices", "unknown-token" to "Staff sign in")
        // Each case saves its token, launches, and closes the activity before the next. The
        // unknown token, last, must lead to sign-in and clear the store.
        for ((token, screen) in cases) launch(token).use { waitFor(screen) }
        assertNull(tokenStore.getToken())
        stub.stop()
        // With the server down the start-up check fails on the network, so an error shows instead
        // of a chosen screen.
        launch("any-token").use { waitFor("Network or server connection failed") }
    }

    @Test fun loginMessages() {
        signIn("admin", "")
        waitFor("Username and password cannot be empty")
        compose.onNodeWithText("Password").performTextReplacement("wrong")
        click("Sign in")
        waitFor("Invalid username or password")
        stub.stop()
        click("Sign in")
        waitFor("Network unavailable or server down")
    }

    @Test fun otherHttpCodeIsServerError() {
        // Points the client outside /api/, where the stub has no handler and the reply is a 404.
        NetworkModule.baseUrl = stub.url.replace("/api/", "/other/")
        signIn("admin", "admin123")
        waitFor("Server error (404)")
    }

    @Test fun deniedAccountsSignOut() {
        signIn("former", "former123").use { waitFor("may not view invoices") }
        signIn("agent", "agent123")
        waitFor("may not view invoices")
        click("Sign out")
        waitFor("Staff sign in")
        assertNull(tokenStore.getToken())
    }

    @Test fun signOutEndsTokenAndEmptiesForm() {
        signIn("admin", "admin123")
        waitFor("INV-2610-003")
        val token = tokenStore.getToken()!!
        click("Sign out")
        waitFor("Staff sign in")
        assertNull(tokenStore.getToken())
        compose.onNodeWithText("Username").assertTextEquals("Username", "")
        tokenStore.saveToken(token)
        // The old token is refused with 401, so sign-out ended the session on the server too.
        assertEquals(401, runBlocking { NetworkModule.createApiService(tokenStore).getCurrentUser().code() })
    }

    @Test fun rejectedTokenReturnsToLogin() {
        signIn("admin", "admin123")
        waitFor("INV-2610-003")
        // Ends the session behind the app's back. The next list load gets a 401 with a token, and
        // the auth-failure listener turns that into a return to sign-in.
        runBlocking { NetworkModule.createApiService(tokenStore).logout() }
        click("Paid")
        waitFor("Staff sign in")
        assertNull(tokenStore.getToken())
    }
}
