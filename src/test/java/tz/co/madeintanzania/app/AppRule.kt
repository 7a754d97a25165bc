package tz.co.madeintanzania.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import stubs.MarketplaceStub

/** Starts the stand-in server from stubs/ with a fresh store, then MainActivity against it. */
class AppRule : TestRule {
    val stub = MarketplaceStub()
    val compose = createAndroidComposeRule<MainActivity>()

    override fun apply(base: Statement, description: Description): Statement =
        RuleChain.outerRule(object : ExternalResource() {
            override fun before() { stub.start() }
            override fun after() { stub.stop() }
        }).around(compose).apply(base, description)

    fun shown(text: String, substring: Boolean = false) = compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(10_000) { shown(text, substring) }

    fun tab(label: String) = compose.onNode(hasText(label) and isSelectable()).performClick()

    fun button(text: String) = compose.onNode(hasText(text) and hasClickAction() and !isSelectable())

    fun type(label: String, value: String) = compose.onNode(hasText(label) and hasSetTextAction()).performTextReplacement(value)

    fun login(email: String = "seller@example.co.tz", password: String = "karibu123") {
        tab("Login")
        type("Email", email)
        type("Password", password)
        button("Login").performClick()
    }
}
