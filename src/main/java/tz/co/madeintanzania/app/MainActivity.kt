package tz.co.madeintanzania.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import tz.co.madeintanzania.app.data.api.ApiService
import tz.co.madeintanzania.app.data.repository.AuthRepository
import tz.co.madeintanzania.app.data.repository.MarketplaceRepository
import tz.co.madeintanzania.app.ui.madeInTanzaniaAppNavGraph
import tz.co.madeintanzania.app.ui.navigation.Route
import tz.co.madeintanzania.app.ui.viewmodel.AuthViewModel
import tz.co.madeintanzania.app.ui.viewmodel.MarketplaceViewModel

/** The marketplace server's API; here the stand-in server from stubs/ on this machine. */
const val BASE_URL = "http://localhost:8000/api/"

class MainActivity : ComponentActivity() {
    // Builds the API client and both view models once; they outlive configuration changes.
    private val factory = object : ViewModelProvider.Factory {
        private var accessToken: String? = null
        private val api by lazy {
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                val request = chain.request()
                chain.proceed(accessToken?.let { request.newBuilder().header("Authorization", "Bearer $it").build() } ?: request)
            }.build()
            Retrofit.Builder().baseUrl(BASE_URL).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)
        }

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            if (modelClass == AuthViewModel::class.java) AuthViewModel(AuthRepository(api) { accessToken = it }) as T
            else MarketplaceViewModel(MarketplaceRepository(api)) as T
    }
    private val marketVm: MarketplaceViewModel by viewModels { factory }
    private val authVm: AuthViewModel by viewModels { factory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tabs = listOf(
            Triple(Route.Home, "Home", Icons.Filled.Home),
            Triple(Route.Products, "Products", Icons.AutoMirrored.Filled.List),
            Triple(Route.Search, "Search", Icons.Filled.Search),
            Triple(Route.Upload, "Upload", Icons.Filled.Add),
            Triple(Route.Login, "Login", Icons.Filled.Person),
        )
        setContent {
            MaterialTheme(colorScheme = lightColorScheme(primary = colorResource(R.color.mit_green), secondary = colorResource(R.color.mit_green_dark))) {
                val navController = rememberNavController()
                val entry by navController.currentBackStackEntryAsState()
                Scaffold(bottomBar = {
                    NavigationBar {
                        tabs.forEach { (route, label, icon) ->
                            NavigationBarItem(
                                selected = entry?.destination?.route == route.path,
                                onClick = { navController.navigate(route.path) { launchSingleTop = true } },
                                icon = { Icon(icon, contentDescription = null) },
                                label = { Text(label) },
                            )
                        }
                    }
                }) { padding ->
                    NavHost(navController, Route.Home.path, Modifier.padding(padding)) {
                        madeInTanzaniaAppNavGraph(navController, marketVm, authVm)
                    }
                }
            }
        }
    }
}
