/*
 * A text view that turns every http, https, ftp or file URL in its text into a tappable link. Each
 * setText call rebuilds a SpannableString and attaches a UrlSpan over each regex match. It then
 * installs a link movement method, and a tap hands the URL to QrUtils.openUrls.
 */
package com.belriza.qrmaker.view

import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.qrutil.QrUtils

class HyperLinkTextView : AppCompatTextView {
    constructor (context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun setText(text: CharSequence, type: TextView.BufferType) {
        val spannableString = SpannableString(text.toString())
        // Make every URL in the text clickable
        "(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]".toRegex().findAll(text.toString()).forEach { m ->
            spannableString.setSpan(UrlSpan(m.value), m.range.first, m.range.last + 1, 0)
        }

        super.setText(spannableString, type)
        // Without this method, touches never reach ClickableSpan.onClick. It is set again on every
        // setText call.
        super.setMovementMethod(LinkMovementMethod())
    }

    inner class UrlSpan(private val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            // The single URL is wrapped in a list because openUrls takes a list.
            QrUtils.openUrls(arrayListOf(url), widget.context)
        }
    }
}
