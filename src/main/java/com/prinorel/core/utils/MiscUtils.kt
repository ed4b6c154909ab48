/*
 * Helpers that hand work to other apps through intents: web pages, SMS, dialer, email, maps and
 * sharing, plus an HTML-to-plain-text extension. Intents started from the application context
 * carry FLAG_ACTIVITY_NEW_TASK, because a non-Activity context cannot start an activity without
 * it. Some helpers catch and log a failed start, while others let it propagate. shareImage is the
 * only asynchronous one: it fetches on an IO coroutine and returns to the main thread to start the
 * chooser.
 */
package com.prinorel.core.utils

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.util.Patterns

import androidx.core.content.FileProvider
import androidx.core.text.HtmlCompat

import com.prinorel.core.R
import com.prinorel.core.RadioServersSkinsApp
import com.squareup.picasso.Picasso

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference

fun launchExternalWebPage(url: String?) {

    if (TextUtils.isEmpty(url)) return
    var webUrl = url!!
    if (TextUtils.isEmpty(webUrl)) {
        Timber.e("goWebsite, url empty")
        return
    }
    if (!Patterns.WEB_URL.matcher(webUrl).matches()) {
        Timber.e("goWebsite, url not valid")
        return
    }

    if (!webUrl.startsWith("https://") && !webUrl.startsWith("http://")) {
        webUrl = "http://$webUrl"
    }

    shareViewUri(webUrl)
}

fun launchSmsApp(number: String?) {
    try {
        // The number becomes the scheme-specific part of an sms: URI. Any failure, such as no app
        // handling it, is only logged.
        RadioServersSkinsApp.applicationContext()
            .startActivity(Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: Exception) {
        Log.e("launchSmsApp error:", e.toString())
    }
}

fun sendEmail(context: Context, emailAddress: String?) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailAddress, null))
    // The subject is the app_name string followed by " Email".
    intent.putExtra(Intent.EXTRA_SUBJECT, "${RadioServersSkinsApp.applicationContext().getString(R.string.app_name)} Email")
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(Intent.createChooser(intent, "Send Email"))

}

/**
 * Returns false only when starting the dialer throws. ACTION_DIAL only pre-fills the number, and
 * the user still places the call.
 */
fun makeACall(number: String?): Boolean {

    try {
        RadioServersSkinsApp.applicationContext()
            .startActivity(Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel://$number")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: Exception) {
        Log.e("error:", e.toString())
        return false
    }

    return true
}

fun shareAddressWithMap(unEncodedAddress: String?) {
    // Uri.encode escapes spaces and commas so that the whole address survives as the q parameter.
    // "geo:0,0?q=" asks the map app to search for that text.
    val encodedAddress = Uri.encode(unEncodedAddress)
    val intentUri = Uri.parse("geo:0,0?q=$encodedAddress")
    val intent = Intent(Intent.ACTION_VIEW, intentUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // The intent is pinned to the Google Maps package, so it resolves only when that app is
    // installed. Nothing is caught here.
    intent.setPackage("com.google.android.apps.maps")
    RadioServersSkinsApp.applicationContext().startActivity(intent)
}

/**
 * Null or empty input is returned unchanged. Otherwise the result is the plain text of
 * HtmlCompat's legacy-mode parse.
 */
fun String?.stripHtml(): String? {
    val html = this
    return if (TextUtils.isEmpty(html)) {
        html
    } else if (html!!.contains("%26amp;")) {
        HtmlCompat.fromHtml(html.replace("%26amp;", "&"), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
    } else if (html.contains("<img ")) {
        // cut out the first <img ...> tag, closed by '>' or '/>', before converting
        val imgStart = html.indexOf("<img ", 0)
        val imgEnd = html.indexOf(">", imgStart)
        val startString = html.substring(0, imgStart)
        // For "a<img src=x>b", imgStart is 1 and imgEnd is 11, so "a" + "b" gives "ab". Any later
        // img tags are left for fromHtml.
        val endString = html.substring(imgEnd + ">".length)
        HtmlCompat.fromHtml(startString + endString, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
    } else {
        HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
    }
}

/**
 * Opens the URL in whatever app handles it. Started from the application context, hence
 * FLAG_ACTIVITY_NEW_TASK; a missing handler is logged and swallowed.
 */
fun shareViewUri(url: String) {
    try {
        RadioServersSkinsApp.applicationContext()
            .startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: Exception) {
        Timber.e(e, "shareViewUri error")
    }
}

/**
 * Shares an image together with its title and content. The image is loaded off the main thread,
 * written to the app's cache (cache/shared_images, see res/xml/file_paths.xml) and handed over
 * through the app's FileProvider. When there is no image to send, the text goes out alone with
 * the image URL appended. Nothing is shared once the context is gone.
 */
fun shareImage(ctx: WeakReference<Context?>, imageUrl: String?, content: String?, title: String?) {
    // Only the application context is held during the background work. The weak reference is read
    // again before starting the chooser.
    val appContext = ctx.get()?.applicationContext ?: return

    // This is a fresh scope for each call and is not tied to any lifecycle. Picasso's get() below
    // blocks, so it must run off the main thread.
    CoroutineScope(Dispatchers.IO).launch {
        val imageUri = try {
            imageUrl?.let { url ->
                val bitmap = Picasso.with(appContext).load(url).get()
                // The file name is fixed, so each share overwrites the previous image.
                val file = File(appContext.cacheDir, "shared_images/shared_image.png")
                file.parentFile?.mkdirs()
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                // The authority must match a FileProvider declared as packageName +
                // ".fileprovider".
                FileProvider.getUriForFile(appContext, "${appContext.packageName}.fileprovider", file)
            }
        } catch (e: Exception) {
            Timber.e(e, "shareImage, image could not be attached")
            null
        }

        withContext(Dispatchers.Main) {
            // If the caller's context has been collected by now, nothing is shared.
            val context = ctx.get() ?: return@withContext
            // listOfNotNull drops missing parts. For example, title "T", no content and a failed
            // image give "T\n" followed by the image URL.
            val text = listOfNotNull(title, content, if (imageUri == null) imageUrl else null).joinToString("\n")
            val intent = Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text)
            if (imageUri != null) {
                intent.type = "image/png"
                intent.putExtra(Intent.EXTRA_STREAM, imageUri)
                // The ClipData carries the read grant on to the app picked in the chooser.
                intent.clipData = ClipData.newRawUri(title, imageUri)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                intent.type = "text/plain"
            }
            val chooser = Intent.createChooser(intent, title)
            // A chooser started from a non-Activity context needs a new task.
            if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
        }
    }
}
