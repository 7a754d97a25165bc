package tz.co.madeintanzania.app.data.model

data class RegionDto(val id: Long, val name: String)
