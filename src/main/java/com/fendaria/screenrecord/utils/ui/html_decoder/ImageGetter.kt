/*
 * Supplies drawables for img tags during Html.fromHtml. Each call returns an empty placeholder at
 * once and starts an asynchronous Picasso load into it. When the bitmap arrives, the placeholder
 * takes it, sizes its bounds to it and reassigns the TextView text so the span is measured again.
 */
package com.fendaria.screenrecord.utils.ui.html_decoder

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class ImageGetter(val textView: TextView? = null) :
    Html.ImageGetter{
        override fun getDrawable(source: String?): Drawable {
        val bitmapDrawable: BitmapDrawable = BitmapDrawablePlaceholder()
        textView?.let {
            // centerInside scales the image to fit within the screen and keeps its aspect ratio:
            // 4000x2000 on a 1080x1920 screen becomes 1080x540.
            Picasso.get()
                .load(source)
                .resize(
                    it.resources.displayMetrics.widthPixels,
                    it.resources.displayMetrics.heightPixels
                )
                .centerInside()
                .into(bitmapDrawable as Target)

        }
        // Returned before the load finishes; its bounds stay zero until setDrawableFinal runs, so
        // it takes no space.
        return bitmapDrawable
    }

    // Empty drawable handed to the TextView; it is filled in once Picasso delivers the bitmap.
    private inner class BitmapDrawablePlaceholder() : BitmapDrawable(),
        Target {
        /**
         * Null until the bitmap loads; draw paints nothing while it is null.
         */
        protected var drawable: Drawable? = null
        override fun draw(canvas: Canvas) {
            if (drawable != null) {
                drawable!!.draw(canvas)
            }
        }

        /**
         * Both the wrapped drawable and the placeholder get the bitmap's intrinsic size, because
         * the TextView lays out the span by the placeholder's bounds.
         */
        private fun setDrawableFinal(drawable: Drawable) {
            this.drawable = drawable
            val width = drawable.intrinsicWidth
            val height = drawable.intrinsicHeight
            drawable.setBounds(0, 0, width, height)
            setBounds(0, 0, width, height)
            // Re-setting the text forces the TextView to lay out the loaded image.
            if (textView != null) {
                textView.text = textView.text
            }
        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            setDrawableFinal(
                BitmapDrawable(
                    textView?.context?.resources,
                    bitmap
                )
            )
        }

        /**
         * A failed load leaves the placeholder empty and zero-sized.
         */
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
    }
}
