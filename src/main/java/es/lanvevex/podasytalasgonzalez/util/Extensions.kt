/*
 * Gathers small helpers used across the app: hashing strings, showing text as HTML, switching view
 * visibility, opening the browser, dialer and email apps, reading screen metrics, and reading
 * styled XML attributes. For attributes, obtain a TypedArray from an AttributeSet, then read its
 * values inside use, which recycles the array once the block finishes. Being a multifile class,
 * these functions share one JVM facade name.
 */
@file:JvmName("ExtensionsKt")
@file:JvmMultifileClass

package es.lanvevex.podasytalasgonzalez.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Html
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import java.security.MessageDigest

// Obtener el SHA1 de un String
fun String.sha1(): String {
    val bytes = MessageDigest.getInstance("SHA-1").digest(this.toByteArray())
    // Each of the 20 digest bytes becomes two lowercase hex digits, giving 40 characters; a
    // negative byte such as -1 prints as "ff".
    return bytes.map { String.format("%02x", it) }.reduce { acc, s -> acc + s }
}

/**
 * Only CRLF pairs become line breaks; a bare newline is treated as ordinary whitespace by the HTML
 * parser.
 */
@Suppress("DEPRECATION")
fun String.html() = Html.fromHtml(replace("\r\n", "<br/>"))

// Funciones útiles para visibilidad de vistas
fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

val View.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this.context)

private inline fun <reified T : Activity> Context.intentFor() = Intent(this, T::class.java)

fun Context.openWebInBrowser(web: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(web)))
}

fun Context.openDialer(phone: String) {
    // ACTION_DIAL only fills in the number in the dialer; the user still places the call.
    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)))
}

fun Context.openEmail(email: String, title: String) {
    // The mailto URI limits the targets to email apps, and the title labels the chooser rather
    // than the message.
    val feedbackUri = Uri.fromParts("mailto", email, null)
    val emailIntent = Intent(Intent.ACTION_SENDTO, feedbackUri)

    startActivity(Intent.createChooser(emailIntent, title))
}

val Activity.displayMetrics: DisplayMetrics
    get() {
        val metrics = DisplayMetrics()
        // getMetrics fills the object passed in, so each call returns a new instance.
        this.windowManager.defaultDisplay.getMetrics(metrics)
        return metrics
    }

fun AttributeSet.obtain(
    context: Context,
    styleable: IntArray
): TypedArray = context.obtainStyledAttributes(this, styleable)

/**
 * The block runs before recycle, so every value must be read inside it.
 */
inline fun TypedArray.use(function: TypedArray.() -> Unit) =
    function.invoke(this).also { recycle() }

/**
 * -1 marks a missing attribute, so a color set to -1 (opaque white) also reads as null.
 */
fun TypedArray.readColor(index: Int): Int? = getColor(index, -1).takeIf { it != -1 }

fun TypedArray.readColor(index: Int, defaultValue: Int): Int =
    getColor(index, defaultValue)

fun TypedArray.readString(index: Int): String? = getString(index)

fun TypedArray.readString(index: Int, default: String): String =
    getString(index) ?: default

/**
 * The same -1 marker means an attribute set to -1 reads as null.
 */
fun TypedArray.readInt(index: Int): Int? = getInt(index, -1).takeIf { it != -1 }

fun TypedArray.readInt(index: Int, defaultValue: Int): Int = getInt(index, defaultValue)

fun TypedArray.readBoolean(index: Int, defaultValue: Boolean): Boolean =
    getBoolean(index, defaultValue)

fun TypedArray.readFloat(index: Int): Float? =
    getFloat(index, -1f).takeIf { it != -1f }

fun TypedArray.readFloat(index: Int, defaultValue: Float): Float =
    getFloat(index, defaultValue)

fun TypedArray.readDrawable(index: Int): Drawable? = getDrawable(index)

fun TypedArray.readDrawable(index: Int, default: Drawable): Drawable =
    readDrawable(index) ?: default

fun TypedArray.readColorStateList(index: Int): ColorStateList? = getColorStateList(index)

fun TypedArray.readColorStateList(index: Int, default: ColorStateList): ColorStateList =
    readColorStateList(index) ?: default
