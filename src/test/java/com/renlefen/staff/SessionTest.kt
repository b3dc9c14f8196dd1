package com.renlefen.staff

import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class SessionTest : AppTest() {
    @Test fun startWithoutTokenShowsLogin() {
        launch()
        waitFor("Staff sign in")
        compose.onNodeWithText("Username").assertExists()
    }
}
