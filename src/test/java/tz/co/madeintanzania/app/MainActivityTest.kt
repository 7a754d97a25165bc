package tz.co.madeintanzania.app

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    @get:Rule val app = AppRule()

    @Test
    fun startsOnHomeAndTheBarOpensEachTab() {
        app.waitFor("Featured products")
        savePicture(File("target/screen.png"))
        app.tab("Products"); app.waitFor("Browse products from Made in Tanzania businesses.")
        app.tab("Search"); app.waitFor("Search products")
        app.tab("Upload"); app.waitFor("Upload product")
        app.tab("Login"); app.waitFor("Welcome back")
        app.tab("Home"); app.waitFor("All products")
    }

    private fun savePicture(file: File) {
        Thread.sleep(1500) // lets Coil's threads finish
        app.compose.runOnUiThread {
            val view = app.compose.activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
