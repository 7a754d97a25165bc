/*
 * Holds marketplace screen state as StateFlows fed by a MarketplaceRepository. Home and product
 * results are wrapped in UiState, while category, brand, region and business lists start empty.
 * Each load launches a coroutine in viewModelScope, so the work is cancelled with the view model.
 * Construction starts every load, but upload stays Idle until uploadProduct runs.
 */
package tz.co.madeintanzania.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import tz.co.madeintanzania.app.data.model.BrandDto
import tz.co.madeintanzania.app.data.model.BusinessDto
import tz.co.madeintanzania.app.data.model.CategoryDto
import tz.co.madeintanzania.app.data.model.HomeResponse
import tz.co.madeintanzania.app.data.model.PaginatedResponse
import tz.co.madeintanzania.app.data.model.ProductDto
import tz.co.madeintanzania.app.data.model.RegionDto
import tz.co.madeintanzania.app.data.repository.MarketplaceRepository

class MarketplaceViewModel(private val repo: MarketplaceRepository) : ViewModel() {
    private val _home = MutableStateFlow<UiState<HomeResponse>>(UiState.Loading)
    val home: StateFlow<UiState<HomeResponse>> = _home.asStateFlow()
    private val _products = MutableStateFlow<UiState<PaginatedResponse<ProductDto>>>(UiState.Loading)
    val products: StateFlow<UiState<PaginatedResponse<ProductDto>>> = _products.asStateFlow()
    private val _categories = MutableStateFlow<List<CategoryDto>>(emptyList())
    val categories: StateFlow<List<CategoryDto>> = _categories.asStateFlow()
    private val _brands = MutableStateFlow<List<BrandDto>>(emptyList())
    val brands: StateFlow<List<BrandDto>> = _brands.asStateFlow()
    private val _regions = MutableStateFlow<List<RegionDto>>(emptyList())
    val regions: StateFlow<List<RegionDto>> = _regions.asStateFlow()
    private val _businesses = MutableStateFlow<List<BusinessDto>>(emptyList())
    val businesses: StateFlow<List<BusinessDto>> = _businesses.asStateFlow()
    private val _upload = MutableStateFlow<UiState<ProductDto>>(UiState.Idle)
    val upload: StateFlow<UiState<ProductDto>> = _upload.asStateFlow()

    /**
     * These start three separate coroutines, so their results can arrive in any order.
     */
    init { loadHome(); loadProducts(); loadMetadata() }

    fun loadHome() {
        viewModelScope.launch {
            _home.value = UiState.Loading
            // Result.fold turns success into Success and failure into Error, using fixed text when
            // the exception has no message.
            _home.value = repo.home().fold({ UiState.Success(it) }, { UiState.Error(it.message ?: "Unable to load home") })
        }
    }

    /**
     * With no arguments this requests page 1 with no search, category or brand filter.
     */
    fun loadProducts(page: Int = 1, search: String? = null, category: Long? = null, brand: Long? = null) {
        viewModelScope.launch {
            _products.value = UiState.Loading
            _products.value = repo.products(page, search, category, brand).fold({ UiState.Success(it) }, { UiState.Error(it.message ?: "Unable to load products") })
        }
    }

    // Failed metadata requests keep the previous lists.
    fun loadMetadata() {
        // The four requests run one after another in one coroutine, and each onSuccess stands
        // alone, so a failed category request does not stop the later lists from loading.
        viewModelScope.launch {
            repo.categories().onSuccess { _categories.value = it }
            repo.brands().onSuccess { _brands.value = it }
            repo.regions().onSuccess { _regions.value = it }
            repo.myBusinesses().onSuccess { _businesses.value = it }
        }
    }

    /**
     * Price, discount, stock and moq stay strings, and brandId and imageFile may be null, all
     * passed to createProduct unchanged.
     */
    fun uploadProduct(businessId: Long, name: String, code: String, price: String, discount: String, shortDescription: String, longDescription: String, stockAvailable: String, moq: String, regionId: Long, categoryId: Long, brandId: Long?, imageFile: File?) {
        viewModelScope.launch {
            _upload.value = UiState.Loading
            _upload.value = repo.createProduct(businessId, name, code, price, discount, shortDescription, longDescription, stockAvailable, moq, regionId, categoryId, brandId, imageFile)
                .fold({ UiState.Success(it) }, { UiState.Error(it.message ?: "Upload failed") })
        }
    }

    /**
     * Puts upload back to its initial Idle, so an earlier Success or Error is no longer exposed.
     */
    fun resetUploadState() { _upload.value = UiState.Idle }
}
