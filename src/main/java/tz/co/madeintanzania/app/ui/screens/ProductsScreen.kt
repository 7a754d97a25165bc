/*
 * Shows the products from the view model's products flow, drawing one branch per UiState: a
 * spinner while loading, the error message with a Retry button that calls loadProducts again, or a
 * grid of ProductCard on success. The header texts always show; this screen triggers loading only
 * from Retry.
 */
package tz.co.madeintanzania.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import tz.co.madeintanzania.app.ui.components.ProductCard
import tz.co.madeintanzania.app.ui.viewmodel.MarketplaceViewModel
import tz.co.madeintanzania.app.ui.viewmodel.UiState

@Composable
fun ProductsScreen(vm: MarketplaceViewModel) {
    // Recomposes whenever the flow emits a new state.
    val state by vm.products.collectAsState()
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Text("Products", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.ExtraBold)
        Text("Browse products from Made in Tanzania businesses.")
        Spacer(Modifier.height(12.dp))
        // Binding s lets the Error and Success branches smart-cast to reach message and data.
        when (val s = state) {
            UiState.Loading -> CircularProgressIndicator()
            is UiState.Error -> { Text(s.message); TextButton(onClick = { vm.loadProducts() }) { Text("Retry") } }
            is UiState.Success -> LazyVerticalGrid(columns = GridCells.Adaptive(160.dp), modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // One cell per result; Adaptive(160.dp) fits columns at least 160dp wide, so 360dp
                // width minus 32dp padding gives 328dp, two columns.
                items(s.data.results) { ProductCard(it) }
            }
            // Idle draws nothing beneath the heading.
            UiState.Idle -> {}
        }
    }
}
