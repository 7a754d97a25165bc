/*
 * Registers six screens on the caller's navigation graph, each under its Route path string. Home,
 * Products, Search and Upload share one MarketplaceViewModel, and Login and Register share one
 * AuthViewModel, so each group sees the same state. Screens move between destinations only through
 * callbacks that call the given controller.
 */
package tz.co.madeintanzania.app.ui

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

import tz.co.madeintanzania.app.ui.navigation.Route
import tz.co.madeintanzania.app.ui.screens.HomeScreen
import tz.co.madeintanzania.app.ui.screens.LoginScreen
import tz.co.madeintanzania.app.ui.screens.ProductsScreen
import tz.co.madeintanzania.app.ui.screens.RegisterScreen
import tz.co.madeintanzania.app.ui.screens.SearchScreen
import tz.co.madeintanzania.app.ui.screens.UploadProductScreen
import tz.co.madeintanzania.app.ui.viewmodel.AuthViewModel
import tz.co.madeintanzania.app.ui.viewmodel.MarketplaceViewModel

fun NavGraphBuilder.madeInTanzaniaAppNavGraph(
    navController: NavHostController,
    marketVm: MarketplaceViewModel,
    authVm: AuthViewModel
) {
    composable(Route.Home.path) {
        // Home's only outgoing link pushes Products onto the back stack.
        HomeScreen(
            vm = marketVm,
            onGoProducts = { navController.navigate(Route.Products.path) }
        )
    }
    composable(Route.Products.path) { ProductsScreen(vm = marketVm) }
    composable(Route.Search.path) { SearchScreen(vm = marketVm) }
    composable(Route.Upload.path) { UploadProductScreen(vm = marketVm) }
    composable(Route.Login.path) {
        LoginScreen(
            vm = authVm,
            onGoRegister = { navController.navigate(Route.Register.path) },
            onSuccess = { navController.navigate(Route.Home.path) }
        )
    }
    composable(Route.Register.path) {
        RegisterScreen(
            vm = authVm,
            onGoLogin = { navController.popBackStack() },
            onSuccess = { navController.navigate(Route.Home.path) }
        )
    }
}
