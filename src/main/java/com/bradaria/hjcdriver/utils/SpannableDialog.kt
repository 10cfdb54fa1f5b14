/*
 * Holds texts and listeners set in builder style; nothing is built until show(). Each show()
 * creates a new Dialog from dialog_spannable, fills the title, a message with clickable key spans
 * and two buttons, then shows it. Setters called after show() therefore only affect a later
 * show(). Defaults are empty strings and no listeners, and every setter returns this for chaining.
 */
package com.bradaria.hjcdriver.utils

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.bradaria.hjcdriver.R

/**
 * The consent dialog: every occurrence of each key in the message is clickable and reports that
 * key. A button runs its listener and closes the dialog; back and outside touches don't close it.
 */
class SpannableDialog(private val context: Context) {

    interface OnSpanClickListener {
        fun onClick(str: String?)
    }

    private var title = ""
    private var message = ""
    /**
     * Keys are matched as exact, case-sensitive substrings of the message.
     */
    private var keys: List<String> = emptyList()
    private var positive = ""
    private var negative = ""
    private var spanClickListener: OnSpanClickListener? = null
    private var positiveListener: DialogInterface.OnClickListener? = null
    private var negativeListener: DialogInterface.OnClickListener? = null

    fun setTitle(title: String): SpannableDialog {
        this.title = title
        return this
    }

    fun setMessage(content: String, keys: List<String>): SpannableDialog {
        this.message = content
        this.keys = keys
        return this
    }

    fun setPositive(text: String): SpannableDialog {
        positive = text
        return this
    }

    fun setNegative(text: String): SpannableDialog {
        negative = text
        return this
    }

    fun setMessageClickListener(listener: OnSpanClickListener): SpannableDialog {
        spanClickListener = listener
        return this
    }

    fun setPositiveOnClickListener(listener: DialogInterface.OnClickListener): SpannableDialog {
        positiveListener = listener
        return this
    }

    fun setNegativeOnClickListener(listener: DialogInterface.OnClickListener): SpannableDialog {
        negativeListener = listener
        return this
    }

    fun show() {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_spannable)
        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Width is 85% of the screen, e.g. 1080 px gives 918.
            it.setLayout((context.resources.displayMetrics.widthPixels * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog.setCancelable(false)
        // The layout must contain the title, message, confirm and cancel ids; a missing one throws
        // here.
        dialog.findViewById<TextView>(R.id.tv_tips_dialog_title)!!.text = title

        val spannable = SpannableString(message)
        val linkColor = ContextCompat.getColor(context, R.color.color_3899dd)
        for (key in keys) {
            // An empty key would match at the same index without advancing, so the search loop
            // would never end.
            if (key.isEmpty()) continue
            // Example: message "read A and A" with key "A" gets spans at 5..6 and 11..12.
            // Searching resumes after each match, so matches never overlap: "aaa" with key "aa"
            // gives only 0..2.
            var start = message.indexOf(key)
            while (start >= 0) {
                spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Each span captures its own key, so a tap reports the key that produced
                        // that span.
                        spanClickListener?.onClick(key)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // Links take the app's link colour without the default underline.
                        ds.color = linkColor
                        ds.isUnderlineText = false
                    }
                }, start, start + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = message.indexOf(key, start + key.length)
            }
        }
        val messageView = dialog.findViewById<TextView>(R.id.tv_tips_dialog_message)!!
        messageView.text = spannable
        // Without LinkMovementMethod, taps never reach the ClickableSpans; the transparent
        // highlight hides the tap background.
        messageView.movementMethod = LinkMovementMethod.getInstance()
        messageView.highlightColor = Color.TRANSPARENT

        val positiveView = dialog.findViewById<TextView>(R.id.tv_tips_dialog_confirm)!!
        positiveView.text = positive
        positiveView.setOnClickListener {
            // The listener receives the Dialog, not this builder.
            positiveListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            dialog.dismiss()
        }
        val negativeView = dialog.findViewById<TextView>(R.id.tv_tips_dialog_cancel)!!
        negativeView.text = negative
        negativeView.setOnClickListener {
            negativeListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            dialog.dismiss()
        }
        dialog.show()
    }
}
