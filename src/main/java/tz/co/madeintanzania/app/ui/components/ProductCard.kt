package tz.co.madeintanzania.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import tz.co.madeintanzania.app.data.model.ProductDto

@Composable
fun ProductCard(product: ProductDto, modifier: Modifier = Modifier) {
    Card(modifier) {
        AsyncImage(
            model = product.image,
            contentDescription = product.name,
            modifier = Modifier.fillMaxWidth().height(120.dp),
            contentScale = ContentScale.Crop,
        )
        Column(Modifier.padding(8.dp)) {
            Text(product.name, fontWeight = FontWeight.Bold)
            Text("TZS ${product.price}", color = MaterialTheme.colorScheme.primary)
        }
    }
}
