package tz.co.madeintanzania.app

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    @get:Rule val app = AppRule()

    @Test
    fun sellerLogsInAndLaterRequestsCarryTheToken() {
        app.login()
        app.waitFor("Featured products")
        app.tab("Upload")
        app.button("Business").performClick()
        app.waitFor("Amina Coffee Traders")
        app.tab("Login")
        app.waitFor("Welcome back")
    }

    @Test
    fun wrongPasswordShowsTheErrorAndStaysOnLogin() {
        app.tab("Login")
        app.button("Login").assertIsNotEnabled()
        app.login(password = "wrong")
        app.waitFor("HTTP 401", substring = true)
        assertTrue(app.shown("Welcome back"))
    }

    @Test
    fun registerRefusesATakenEmailThenSignsUpANewAccount() {
        app.tab("Login")
        app.button("No account? Register").performClick()
        app.type("Name", "Neema Mushi")
        app.type("Email", "seller@example.co.tz")
        app.type("Password", "siri2026")
        app.button("Register").performClick()
        app.waitFor("HTTP 400", substring = true)
        app.type("Email", "neema@example.co.tz")
        app.button("Register").performClick()
        app.waitFor("Featured products")
    }

    @Test
    fun loginOpensRegisterAndRegisterGoesBack() {
        app.tab("Login")
        app.button("No account? Register").performClick()
        app.waitFor("Create account")
        app.button("Have an account? Login").performClick()
        app.waitFor("Welcome back")
    }
}
