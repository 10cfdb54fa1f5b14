/*
 * Renders a string as a QR code bitmap with ZXing, and recycles bitmaps. The encoder's BitMatrix
 * becomes a pixel array, black where a module is set and white elsewhere, which is wrapped in an
 * ARGB_8888 bitmap.
 */
package com.bradaria.hjcdriver.activity.daka

import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

class BitmapUtils {

    /**
     * A black-on-white QR code of url, as large as view, or 400 x 400 while view has no size yet.
     */
    fun createQRcodeImage(url: String, view: ImageView): Bitmap {
        val width = if (view.width > 0) view.width else 400
        val height = if (view.height > 0) view.height else 400
        // A margin of 1 keeps a one-module quiet zone; UTF-8 lets non-ASCII text be encoded.
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
        val matrix = QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints)
        val pixels = IntArray(matrix.width * matrix.height)
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                // The array is row-major, e.g. width 400 puts (x=3, y=2) at index 803.
                pixels[y * matrix.width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    companion object {
        /**
         * Null or already recycled bitmaps are skipped, so a second call is harmless.
         */
        fun recycleBitmap(bitmap: Bitmap?) {
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }
}
