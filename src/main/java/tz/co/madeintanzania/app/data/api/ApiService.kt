package tz.co.madeintanzania.app.data.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import tz.co.madeintanzania.app.data.model.AuthResponse
import tz.co.madeintanzania.app.data.model.BrandDto
import tz.co.madeintanzania.app.data.model.BusinessDto
import tz.co.madeintanzania.app.data.model.CategoryDto
import tz.co.madeintanzania.app.data.model.HomeResponse
import tz.co.madeintanzania.app.data.model.PaginatedResponse
import tz.co.madeintanzania.app.data.model.ProductDto
import tz.co.madeintanzania.app.data.model.RegionDto

/**
 * The marketplace's REST calls; paths are relative to the base URL, which ends in "api/".
 */
interface ApiService {
    @GET("home/") suspend fun home(): HomeResponse

    @GET("products/")
    suspend fun products(
        @Query("page") page: Int,
        @Query("search") search: String?,
        @Query("category") category: Long?,
        @Query("brand") brand: Long?
    ): PaginatedResponse<ProductDto>

    @GET("categories/") suspend fun categories(): List<CategoryDto>
    @GET("brands/") suspend fun brands(): List<BrandDto>
    @GET("regions/") suspend fun regions(): List<RegionDto>
    @GET("businesses/mine/") suspend fun myBusinesses(): List<BusinessDto>

    @Multipart
    @POST("products/")
    suspend fun createProduct(
        @Part("business") businessId: RequestBody,
        @Part("name") name: RequestBody,
        @Part("code") code: RequestBody,
        @Part("price") price: RequestBody,
        @Part("discount") discount: RequestBody,
        @Part("description") description: RequestBody,
        @Part("long_description") longDescription: RequestBody,
        @Part("stock_available") stockAvailable: RequestBody,
        @Part("minimum_order_quantity") minimumOrderQuantity: RequestBody,
        @Part("region") regionId: RequestBody,
        @Part("category") categoryId: RequestBody,
        @Part("brand") brandId: RequestBody?,
        @Part image: MultipartBody.Part?
    ): ProductDto

    /** Body: email and password. */
    @POST("auth/login/") suspend fun login(@Body body: Map<String, String>): AuthResponse

    /** Body: name, email and password. */
    @POST("auth/register/") suspend fun register(@Body body: Map<String, String>): AuthResponse
}
