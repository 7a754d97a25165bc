package tz.co.madeintanzania.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UploadTest {
    @get:Rule val app = AppRule()

    private fun fillForm(code: String) {
        app.login()
        app.waitFor("Featured products")
        app.tab("Upload")
        choose("Business", "Amina Coffee Traders")
        choose("Region", "Arusha")
        choose("Category", "Textiles")
        app.type("Name", "Kitenge Dress")
        app.type("Code (e.g. PROD123)", code)
        app.type("Price (TZS)", "45000")
        app.type("Stock", "12")
    }

    private fun choose(field: String, item: String) {
        app.button(field).performClick()
        app.waitFor(item)
        app.compose.onNodeWithText(item).performClick()
    }

    @Test
    fun sellerUploadsAProductWithItsImage() {
        fillForm("KD01")
        choose("Brand (optional)", "Spice Islands")
        app.button("Pick product image").performClick()
        val activity = shadowOf(app.compose.activity)
        val picture = Uri.parse("content://photos/1")
        var readOnMainThread = false
        shadowOf(app.compose.activity.contentResolver).registerInputStreamSupplier(picture) {
            readOnMainThread = readOnMainThread || Looper.getMainLooper().isCurrentThread
            byteArrayOf(1, 2, 3).inputStream()
        }
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picture))
        app.button("Upload product").performClick()
        app.waitFor("Product uploaded successfully: Kitenge Dress")
        val product = app.stub.products.last()
        assertEquals(listOf("1", "2", "2", "2"), listOf("business", "region", "category", "brand").map { product.fields[it] })
        assertArrayEquals(byteArrayOf(1, 2, 3), product.image!!.second)
        assertFalse(readOnMainThread)
        app.button("Upload another").performClick()
        assertFalse(app.shown("Product uploaded successfully: Kitenge Dress"))
        app.tab("Search")
        app.button("Search").performClick()
        app.tab("Products")
        app.waitFor("Kitenge Dress")
    }

    @Test
    fun aBlankRequiredFieldKeepsUploadOffAndABlankDiscountIsSentAsZeroWithoutBrand() {
        fillForm("KD02")
        app.type("Stock", "")
        app.button("Upload product").assertIsNotEnabled()
        app.type("Stock", "12")
        app.type("Discount %", "")
        app.button("Upload product").assertIsEnabled().performClick()
        app.waitFor("Product uploaded successfully: Kitenge Dress")
        val fields = app.stub.products.last().fields
        assertEquals("0", fields["discount"])
        assertFalse("brand" in fields)
    }

    @Test
    fun aTakenCodeShowsTheServersError() {
        fillForm("P001")
        app.button("Upload product").performClick()
        app.waitFor("HTTP 400", substring = true)
    }
}
