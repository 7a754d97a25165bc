package tz.co.madeintanzania.app.data.model

/**
 * What the screens show of a product; the image URL is null when the product has no picture.
 */
data class ProductDto(val id: Long, val name: String, val price: String, val image: String? = null)
