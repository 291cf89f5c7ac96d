/*
 * Binding adapter that renders the HTML string from the htmlEncode layout attribute into a
 * TextView, loading images through ImageGetter.
 */
package com.fendaria.screenrecord.utils.ui.html_decoder

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.widget.TextView

import androidx.databinding.BindingAdapter

import kotlin.jvm.JvmStatic

object HtmlDecoder {
    // The text is parsed twice: the first pass unescapes entity-encoded markup, the second renders it.
    @JvmStatic
    @BindingAdapter("htmlEncode")
    fun encode(textView: TextView?=null, text: String?=null) {
        // Null text leaves the TextView unchanged; a null textView still parses but sets nothing.
        if (text != null) {
            val str: Spanned
            // API 24 and later need the flags overload; older releases use the three-argument form
            // without flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                 str = Html.fromHtml(Html.fromHtml(text,Html.FROM_HTML_MODE_LEGACY).toString(), Html.FROM_HTML_MODE_LEGACY, ImageGetter(textView), null)
                textView?.setText(str)
            } else {
                 str = Html.fromHtml(Html.fromHtml(text, ImageGetter(textView), null).toString(), ImageGetter(textView), null)
                textView?.setText(str)
            }
        }
    }
}
