package com.prinorel.core.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.util.Patterns

import androidx.core.text.HtmlCompat

import com.prinorel.core.R
import com.prinorel.core.RadioServersSkinsApp

import timber.log.Timber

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

/**
 * Any failure to start the SMS app is logged and swallowed. FLAG_ACTIVITY_NEW_TASK is needed
 * because this starts from the application context, not an Activity.
 */
fun launchSmsApp(number: String?) {
    try {
        RadioServersSkinsApp.applicationContext()
            .startActivity(Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: Exception) {
        Log.e("launchSmsApp error:", e.toString())
    }
}

/**
 * The chooser lets the user pick the mail client. The subject reads "<app name> Email".
 */
fun sendEmail(context: Context, emailAddress: String?) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailAddress, null))
    intent.putExtra(Intent.EXTRA_SUBJECT, "${RadioServersSkinsApp.applicationContext().getString(R.string.app_name)} Email")
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(Intent.createChooser(intent, "Send Email"))

}

/**
 * Returns false when no dialer could be started. ACTION_DIAL only pre-fills the number, so it
 * needs no call permission.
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
    // Encoding stops spaces, commas and '&' from breaking the query. For example, "1 Main St"
    // becomes "1%20Main%20St". With geo:0,0 the q text is searched rather than using coordinates.
    val encodedAddress = Uri.encode(unEncodedAddress)
    val intentUri = Uri.parse("geo:0,0?q=$encodedAddress")
    val intent = Intent(Intent.ACTION_VIEW, intentUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // Restricted to the Google Maps package.
    intent.setPackage("com.google.android.apps.maps")
    RadioServersSkinsApp.applicationContext().startActivity(intent)
}

/**
 * Null or empty input is returned unchanged. URL-encoded "%26amp;" is turned into "&" before HTML
 * decoding.
 */
fun stripHtml(html: String?): String? {
    return if (TextUtils.isEmpty(html)) {
        html
    } else if (html!!.contains("%26amp;")) {
        HtmlCompat.fromHtml(html.replace("%26amp;", "&"), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
    } else if (html.contains("<img ")) {
        // cut out the first <img .../> tag before converting
        val imgStart = html.indexOf("<img ", 0)
        // For example, "a<img src='x'/>b" becomes "ab" before fromHtml; later img tags are left
        // in.
        val imgEnd = html.indexOf("/>", imgStart)
        val startString = html.substring(0, imgStart)
        val endString = html.substring(imgEnd + "/>".length)
        HtmlCompat.fromHtml(startString + endString, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
    } else {
        HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
    }
}
