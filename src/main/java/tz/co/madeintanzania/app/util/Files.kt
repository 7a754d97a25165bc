package tz.co.madeintanzania.app.util

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * Copies the content behind uri into a new file under the cache directory whose name starts with
 * prefix, and returns that file.
 */
fun uriToCacheFile(context: Context, uri: Uri, prefix: String): File {
    val file = File.createTempFile(prefix, null, context.cacheDir)
    context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
    return file
}
