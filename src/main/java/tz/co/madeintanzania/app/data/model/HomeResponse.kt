/*
 * Bundles the category list and the featured and latest product lists into one response.
 */
package tz.co.madeintanzania.app.data.model

import com.google.gson.annotations.SerializedName

data class HomeResponse(
    val categories: List<CategoryDto> = emptyList(),
    @SerializedName("featured_products")
    val featuredProducts: List<ProductDto> = emptyList(),
    @SerializedName("latest_products")
    val latestProducts: List<ProductDto> = emptyList()
)
