package tz.co.madeintanzania.app.ui.navigation

sealed class Route(val path: String) {
    data object Home : Route("home")
    data object Products : Route("products")
    data object Search : Route("search")
    data object Upload : Route("upload")
    data object Login : Route("login")
    data object Register : Route("register")
}
