package tz.co.madeintanzania.app

import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tz.co.madeintanzania.app.ui.viewmodel.MarketplaceViewModel
import tz.co.madeintanzania.app.ui.viewmodel.UiState

@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    @get:Rule val app = AppRule()

    @Test
    fun homeShowsFeaturedAndLatestProductsAndOpensProducts() {
        app.waitFor("Featured products")
        assertTrue(app.shown("Kilimanjaro Arabica Coffee") && app.shown("Tabora Forest Honey"))
        app.button("All products").performClick()
        app.waitFor("Browse products from Made in Tanzania businesses.")
        app.waitFor("Kanga Cloth")
    }

    @Test
    fun productsShowTheErrorWhileTheServerIsDownAndRetryLoadsThem() {
        app.waitFor("Featured products")
        app.stub.stop()
        app.tab("Search")
        app.button("Search").performClick()
        app.tab("Products")
        app.waitFor("Failed to connect", substring = true)
        app.stub.start()
        app.button("Retry").performClick()
        app.waitFor("Kanga Cloth")
    }

    @Test
    fun searchFindsWhatMatchesAWordAndABlankQueryBringsAll() {
        app.tab("Search")
        app.type("Search products", "HONEY")
        app.button("Search").performClick()
        app.compose.waitUntil(10_000) { app.shown("Tabora Forest Honey") && !app.shown("Kanga Cloth") }
        app.type("Search products", " ")
        app.button("Search").performClick()
        app.waitFor("Kanga Cloth")
    }

    @Test
    fun categoryBrandAndPageNarrowTheProducts() {
        val vm = ViewModelProvider(app.compose.activity)[MarketplaceViewModel::class.java]
        val settle = { app.compose.waitUntil(10_000) { app.compose.waitForIdle(); vm.products.value !is UiState.Loading } }
        fun names(page: Int = 1, category: Long? = null, brand: Long? = null): List<String> {
            settle()
            vm.loadProducts(page, null, category, brand)
            settle()
            return (vm.products.value as UiState.Success).data.results.map { it.name }
        }
        assertEquals(listOf("Sisal Basket", "Makonde Carving"), names(category = 3))
        assertEquals(listOf("Tabora Forest Honey", "Kilimanjaro Arabica Coffee"), names(brand = 1))
        assertEquals(listOf("Zanzibar Cloves", "Kilimanjaro Arabica Coffee"), names(page = 2))
    }
}
