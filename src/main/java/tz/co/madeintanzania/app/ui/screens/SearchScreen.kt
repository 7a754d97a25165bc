package tz.co.madeintanzania.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tz.co.madeintanzania.app.ui.components.ProductCard
import tz.co.madeintanzania.app.ui.viewmodel.MarketplaceViewModel
import tz.co.madeintanzania.app.ui.viewmodel.UiState

@Composable
fun SearchScreen(vm: MarketplaceViewModel) {
    val state by vm.products.collectAsState()
    var query by rememberSaveable { mutableStateOf("") }
    val search = { vm.loadProducts(search = query.ifBlank { null }) }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(query, { query = it }, Modifier.weight(1f), label = { Text("Search products") }, singleLine = true)
            Button(onClick = search) { Text("Search") }
        }
        when (val s = state) {
            UiState.Loading -> CircularProgressIndicator()
            is UiState.Error -> { Text(s.message); TextButton(onClick = search) { Text("Retry") } }
            is UiState.Success -> LazyVerticalGrid(columns = GridCells.Adaptive(160.dp), modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                items(s.data.results) { ProductCard(it) }
            }
            UiState.Idle -> {}
        }
    }
}
