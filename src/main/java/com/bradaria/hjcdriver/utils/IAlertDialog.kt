/*
 * Wraps a platform Dialog whose layout is chosen by style and whose window width by gravity. The
 * constructor does all setup, including finding the title, message and two button views by ids
 * shared across the layouts. A layout that lacks one of them leaves that view null, and its setter
 * then does nothing. The setters only change text or store listeners, so they may run before or
 * after show().
 */
package com.bradaria.hjcdriver.utils

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.bradaria.hjcdriver.R

/**
 * The app's dialogs, one layout per style. The content is set here, so callers can look up the
 * style's views before show(). A button runs its listener with (this, BUTTON_POSITIVE or
 * BUTTON_NEGATIVE) and then closes the dialog; without a listener it only closes it.
 */
class IAlertDialog(context: Context, style: LayoutStyle, gravity: Int) : Dialog(context) {

    /**
     * Each value maps to one layout in the init's when; being an expression over an enum, that
     * when needs a branch for any value added here.
     */
    enum class LayoutStyle {
        THEME_WHITE_TITLE, THEME_WHITE_TITLE_SINGLEBUTTON, GO_DAKA, SHOU_KUAN, DOWNLOAD_PANLE,
        UPDATE_STRONG, CLEAR_CACHE, SHARE_CHOOSE
    }

    /**
     * Read at click time, so a listener set after show() still takes effect.
     */
    private var positiveListener: DialogInterface.OnClickListener? = null
    private var negativeListener: DialogInterface.OnClickListener? = null
    /**
     * Null when the chosen layout has no view with this id.
     */
    private val titleView: TextView?
    private val messageView: TextView?
    private val positiveView: TextView?
    private val negativeView: TextView?

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(when (style) {
            LayoutStyle.THEME_WHITE_TITLE -> R.layout.dialog_white_title
            LayoutStyle.THEME_WHITE_TITLE_SINGLEBUTTON -> R.layout.dialog_white_title_singlebutton
            LayoutStyle.GO_DAKA -> R.layout.dialog_go_daka
            LayoutStyle.SHOU_KUAN -> R.layout.dialog_shou_kuan
            LayoutStyle.DOWNLOAD_PANLE -> R.layout.dialog_download
            LayoutStyle.UPDATE_STRONG -> R.layout.dialog_update_strong
            LayoutStyle.CLEAR_CACHE -> R.layout.dialog_clear_cache
            LayoutStyle.SHARE_CHOOSE -> R.layout.dialog_share_choose
        })
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(gravity)
            // Bottom dialogs span the screen; others take 80% of it, e.g. 1080 px wide gives 864.
            val width = if (gravity == Gravity.BOTTOM) ViewGroup.LayoutParams.MATCH_PARENT
            else (context.resources.displayMetrics.widthPixels * 0.8).toInt()
            it.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // With this style, back and outside touches do not close the dialog, so only its buttons
        // can.
        if (style == LayoutStyle.UPDATE_STRONG) {
            setCancelable(false)
        }
        titleView = findViewById(R.id.tv_tips_dialog_title)
        messageView = findViewById(R.id.tv_tips_dialog_message)
        // The clock-in dialog's button is tv_tips_dialog_confirm1, which its caller also looks up.
        positiveView = findViewById<TextView>(R.id.tv_tips_dialog_confirm)
                ?: findViewById<TextView>(R.id.tv_tips_dialog_confirm1)
        negativeView = findViewById(R.id.tv_tips_dialog_cancel)
        // The listener runs before dismiss, while the dialog is still showing.
        positiveView?.setOnClickListener {
            positiveListener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
            dismiss()
        }
        negativeView?.setOnClickListener {
            negativeListener?.onClick(this, DialogInterface.BUTTON_NEGATIVE)
            dismiss()
        }
    }

    /**
     * Shows the title view, which stays hidden until a title is given.
     */
    override fun setTitle(title: CharSequence?) {
        // A null title clears the text but still makes the view visible.
        titleView?.text = title
        titleView?.visibility = View.VISIBLE
    }

    fun setMessage(message: String) {
        messageView?.text = message
    }

    fun setPositiveMsg(msg: String) {
        positiveView?.text = msg
    }

    fun setNegativeMsg(msg: String) {
        negativeView?.text = msg
    }

    fun setPositiveOnClickListener(listener: DialogInterface.OnClickListener) {
        positiveListener = listener
    }

    fun setNegativeOnClickListener(listener: DialogInterface.OnClickListener) {
        negativeListener = listener
    }
}
