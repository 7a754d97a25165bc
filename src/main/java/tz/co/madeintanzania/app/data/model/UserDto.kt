package tz.co.madeintanzania.app.data.model

data class UserDto(val id: Long, val name: String, val email: String)
