/*
 * A Compose form for creating a product listing, backed by a MarketplaceViewModel that supplies
 * the businesses, categories, brands and regions lists and the upload state. On first composition
 * it asks the view model to load these lists, and each list then fills a DropdownField as
 * id-to-name pairs. Typed values and picked ids live in remembered local state until the submit
 * button turns the picked image URI into a file through uriToCacheFile on the IO dispatcher and
 * passes everything to uploadProduct. The upload state then sets the button label and shows the
 * success or error message below it.
 */
package tz.co.madeintanzania.app.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import coil.compose.AsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tz.co.madeintanzania.app.ui.viewmodel.MarketplaceViewModel
import tz.co.madeintanzania.app.ui.viewmodel.UiState
import tz.co.madeintanzania.app.util.uriToCacheFile

@Composable
fun UploadProductScreen(vm: MarketplaceViewModel) {
    // Read here during composition because CompositionLocal values cannot be read inside the click
    // lambda; the coroutine later hands it to uriToCacheFile.
    val context = LocalContext.current

    // Each collectAsState recomposes the screen when its flow emits, so the dropdowns fill in once
    // loadMetadata delivers the lists.
    val businesses by vm.businesses.collectAsState()
    val categories by vm.categories.collectAsState()
    val brands by vm.brands.collectAsState()
    val regions by vm.regions.collectAsState()
    val uploadState by vm.upload.collectAsState()

    // Ids stay null until picked; a null business, category or region keeps ready false, while
    // brand may stay null.
    var businessId by remember { mutableStateOf<Long?>(null) }
    var categoryId by remember { mutableStateOf<Long?>(null) }
    var brandId by remember { mutableStateOf<Long?>(null) }
    var regionId by remember { mutableStateOf<Long?>(null) }

    // Numbers are kept as raw strings and passed unparsed; moq starts at "1" so it already passes
    // its blank check, and discount is not part of ready, so clearing it still allows submit.
    var name by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var price by remember { mutableStateOf("") }
    var discount by remember { mutableStateOf("0") }
    var shortDescription by remember { mutableStateOf("") }
    var longDescription by remember { mutableStateOf("") }
    var stock by remember { mutableStateOf("") }
    var moq by remember { mutableStateOf("1") }

    // copying is true while the picked image is being turned into a file, and it disables the
    // submit button during that time.
    var imageUri by remember { mutableStateOf<Uri?>(null) }
    var copying by remember { mutableStateOf(false) }

    // GetContent gives null when the user backs out, and the callback assigns it unconditionally,
    // so cancelling clears an earlier pick.
    val picker = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri -> imageUri = uri }

    // The Unit key runs loadMetadata once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) { vm.loadMetadata() }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text("Upload product", style = MaterialTheme.typography.headlineSmall)
        Text("Create a product listing for one of your businesses.")

        DropdownField(
            label = "Business",
            items = businesses.map { it.id to it.name },
            selectedId = businessId,
            onSelected = { businessId = it },
        )

        OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = { Text("Name") })
        OutlinedTextField(code, { code = it }, Modifier.fillMaxWidth(), label = { Text("Code (e.g. PROD123)") })

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            OutlinedTextField(
                value = price,
                onValueChange = { price = it },
                modifier = Modifier.weight(1f),
                label = { Text("Price (TZS)") },
            )
            OutlinedTextField(
                value = discount,
                onValueChange = { discount = it },
                modifier = Modifier.weight(1f),
                label = { Text("Discount %") },
            )
        }

        OutlinedTextField(
            shortDescription, { shortDescription = it }, Modifier.fillMaxWidth(), label = { Text("Short description") },
        )
        OutlinedTextField(
            longDescription, { longDescription = it }, Modifier.fillMaxWidth(), label = { Text("Long description") },
            minLines = 4,
        )

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            OutlinedTextField(
                value = stock,
                onValueChange = { stock = it },
                modifier = Modifier.weight(1f),
                label = { Text("Stock") },
            )
            OutlinedTextField(
                value = moq,
                onValueChange = { moq = it },
                modifier = Modifier.weight(1f),
                label = { Text("MOQ") },
            )
        }

        DropdownField(
            label = "Region",
            items = regions.map { it.id to it.name },
            selectedId = regionId,
            onSelected = { regionId = it },
        )

        DropdownField(
            label = "Category",
            items = categories.map { it.id to it.name },
            selectedId = categoryId,
            onSelected = { categoryId = it },
        )

        DropdownField(
            label = "Brand (optional)",
            items = brands.map { it.id to it.name },
            selectedId = brandId,
            allowNone = true,
            onSelected = { brandId = it },
        )

        OutlinedButton(
            onClick = { picker.launch("image/*") },
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text("Pick product image")
        }
        // The preview appears only once a URI is picked, and Coil loads it straight from that URI.
        imageUri?.let {
            AsyncImage(
                model = it,
                contentDescription = "Selected image",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(200.dp),
            )
        }

        // This is recomputed on every recomposition. For example, name "Kanga", code "K1", price
        // "5000", stock "10", moq "1" and a chosen business, category and region give true, even
        // with no image and no brand.
        val ready = businessId != null && categoryId != null && regionId != null &&
                name.isNotBlank() && code.isNotBlank() && price.isNotBlank() &&
                stock.isNotBlank() && moq.isNotBlank()

        Button(
            onClick = {
                copying = true
                // The image is copied off the UI thread, in the view model's scope so that leaving
                // the screen doesn't drop the upload; copying keeps the button off meanwhile.
                vm.viewModelScope.launch {
                    // With no picked image, file stays null and uploadProduct receives imageFile =
                    // null. Otherwise the URI goes to uriToCacheFile on the IO dispatcher with
                    // "product" as its last argument.
                    val file = imageUri?.let { withContext(Dispatchers.IO) { uriToCacheFile(context, it, "product") } }
                    // Cleared before uploadProduct is called, so from then on the button stays
                    // disabled only while uploadState is Loading.
                    copying = false
                    // The !! rely on ready: the button can only be pressed once these three ids
                    // are set, and their dropdowns offer no None entry to unset them.
                    vm.uploadProduct(
                        businessId = businessId!!,
                        name = name,
                        code = code,
                        price = price,
                        discount = discount,
                        shortDescription = shortDescription,
                        longDescription = longDescription,
                        stockAvailable = stock,
                        moq = moq,
                        regionId = regionId!!,
                        categoryId = categoryId!!,
                        brandId = brandId,
                        imageFile = file,
                    )
                }
            },
            enabled = ready && !copying && uploadState !is UiState.Loading,
            modifier = Modifier.fillMaxWidth(),
        ) {
            // The label follows uploadState, so it reads "Uploading..." for as long as the view
            // model reports Loading.
            Text(if (uploadState is UiState.Loading) "Uploading..." else "Upload product")
        }

        // Success shows the returned product's name, and resetUploadState only resets the view
        // model, so the typed fields stay filled for the next listing. Error shows its message,
        // and all other states show nothing.
        when (val state = uploadState) {
            is UiState.Success -> {
                Text(
                    "Product uploaded successfully: ${state.data.name}",
                    color = MaterialTheme.colorScheme.primary,
                )
                TextButton(onClick = vm::resetUploadState) {
                    Text("Upload another")
                }
            }
            is UiState.Error ->
                Text(
                    state.message,
                    color = MaterialTheme.colorScheme.error,
                )
            else -> Unit
        }
    }
}

/**
 * Shows a full-width button holding the current selection's name, and opens a menu of the given
 * pairs that reports the picked id through onSelected and then closes.
 */
@Composable
private fun DropdownField(
    label: String,
    items: List<Pair<Long, String>>,
    selectedId: Long?,
    allowNone: Boolean = false,
    onSelected: (Long?) -> Unit,
) {
    var expanded by remember { mutableStateOf(false) }
    Box(Modifier.fillMaxWidth()) {
        OutlinedButton(
            onClick = { expanded = true },
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Falls back to the label when selectedId is null or absent from items. For example,
            // selectedId 7 with items [(3, "Arusha")] shows "Region".
            Text(items.firstOrNull { it.first == selectedId }?.second ?: label)
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // The None entry lets an optional field go back to null, which uploadProduct receives
            // as brandId.
            if (allowNone) {
                DropdownMenuItem(
                    text = { Text("None") },
                    onClick = { onSelected(null); expanded = false },
                )
            }
            items.forEach { (id, name) ->
                DropdownMenuItem(
                    text = { Text(name) },
                    onClick = { onSelected(id); expanded = false },
                )
            }
        }
    }
}
