/*
 * Wraps each call on the API service in runCatching, so any exception it throws comes back as a
 * failed Result instead of reaching the caller. Read calls pass their arguments straight through.
 * Product creation turns every form field into a plain-text request part and an optional file into
 * a multipart image part, then makes one upload call. The class keeps no state besides the service
 * it is given.
 */
package tz.co.madeintanzania.app.data.repository

import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import tz.co.madeintanzania.app.data.api.ApiService
import tz.co.madeintanzania.app.data.model.BrandDto
import tz.co.madeintanzania.app.data.model.BusinessDto
import tz.co.madeintanzania.app.data.model.CategoryDto
import tz.co.madeintanzania.app.data.model.HomeResponse
import tz.co.madeintanzania.app.data.model.PaginatedResponse
import tz.co.madeintanzania.app.data.model.ProductDto
import tz.co.madeintanzania.app.data.model.RegionDto

class MarketplaceRepository(private val api: ApiService) {
    suspend fun home(): Result<HomeResponse> = runCatching { api.home() }
    /**
     * Page defaults to 1, and filters left null are passed on as null.
     */
    suspend fun products(page: Int = 1, search: String? = null, category: Long? = null, brand: Long? = null): Result<PaginatedResponse<ProductDto>> =
        runCatching { api.products(page = page, search = search, category = category, brand = brand) }
    suspend fun categories(): Result<List<CategoryDto>> = runCatching { api.categories() }
    suspend fun brands(): Result<List<BrandDto>> = runCatching { api.brands() }
    suspend fun regions(): Result<List<RegionDto>> = runCatching { api.regions() }
    suspend fun myBusinesses(): Result<List<BusinessDto>> = runCatching { api.myBusinesses() }

    suspend fun createProduct(
        businessId: Long,
        name: String,
        code: String,
        price: String,
        discount: String,
        shortDescription: String,
        longDescription: String,
        stockAvailable: String,
        moq: String,
        regionId: Long,
        categoryId: Long,
        brandId: Long?,
        imageFile: File?
    ): Result<ProductDto> = runCatching {
        // With no file, imagePart stays null. Otherwise the part uses the field name "image", the
        // file's own name and a wildcard image type rather than the file's actual type.
        val imagePart = imageFile?.let {
            MultipartBody.Part.createFormData(
                "image",
                it.name,
                it.asRequestBody("image/*".toMediaTypeOrNull())
            )
        }
        api.createProduct(
            businessId = textBody(businessId.toString()),
            name = textBody(name),
            code = textBody(code),
            price = textBody(price),
            discount = textBody(discount.ifBlank { "0" }),
            description = textBody(shortDescription),
            longDescription = textBody(longDescription),
            stockAvailable = textBody(stockAvailable),
            minimumOrderQuantity = textBody(moq),
            regionId = textBody(regionId.toString()),
            categoryId = textBody(categoryId.toString()),
            brandId = brandId?.let { textBody(it.toString()) },
            image = imagePart
        )
    }

    private fun textBody(value: String) = value.toRequestBody("text/plain".toMediaTypeOrNull())
}
