package com.lanletra.harborlookout.main.about

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lanletra.harborlookout.R

class InfoCardView : FrameLayout {
    private val imageView: ImageView
    private val titleView: TextView
    private val contentView: TextView

    constructor(context: Context) : super(context) {
        val inflater = LayoutInflater.from(context)
        // Inflated against this view so the layout params of info_card apply, but not attached
        // here; addView below attaches it once. The root of info_card must be a CardView or this
        // cast throws.
        val view: CardView = inflater.inflate(R.layout.info_card, this, false) as CardView
        // The three child views are looked up once and kept; info_card must contain these ids with
        // these view types.
        imageView = view.findViewById(R.id.info_image)
        titleView = view.findViewById(R.id.info_title)
        contentView = view.findViewById(R.id.info_content)
        addView(view)
    }

    /**
     * Set the title of the information card.
     *
     * @param title the card's title
     */
    fun setTitle(title: String) {
        titleView.text = title
    }

    /**
     * Set the content of the information card.
     *
     * @param content the card's content
     */
    fun setContent(content: String) {
        contentView.text = content
    }

    /**
     * Set the bitmap for the card's image.
     *
     * @param bitmap the bitmap to be set
     */
    fun setImage(bitmap: Bitmap) {
        imageView.setImageBitmap(bitmap)
    }

    /**
     * Fetch the title of the information card.
     *
     * @return the card's title
     */
    fun getTitle(): String {
        return titleView.text.toString()
    }

    /**
     * Fetch the content of the information card.
     *
     * @return the card's content
     */
    fun getContent(): String {
        return contentView.text.toString()
    }

    /**
     * Fetch the bitmap used by the card's image.
     *
     * @return the cards image
     */
    fun getImage(): Bitmap {
        return (imageView.drawable as BitmapDrawable).bitmap
    }
}
