/*
 * Lays out a horizontal row of ad images, one TGNativeImageView per URL, with weight 1 so they
 * share the width equally. Each call to setImageList rebuilds the row from scratch. Each image's
 * height comes from the screen width split among the images. It uses the ad's own width and height
 * when both are known and a fixed ratio otherwise.
 */
package com.ixdevex.icam.feat.advert_topon.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils

/**
 * The container that displays multiple image ads is composed of a [LinearLayout].
 */
class MultiImageAdView : LinearLayout {

    /**
     * Padding in pixels on all four sides of every image view, fixed at 5 dp by either
     * constructor.
     */
    private val spacingPx: Int

    constructor(context: Context) : super(context) {
        orientation = HORIZONTAL
        spacingPx = SizeUtils.dp2px(5f)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = HORIZONTAL
        spacingPx = SizeUtils.dp2px(5f)
    }
    /**
     * Set up a multi-image ad view that includes [TGNativeImageView], and set the image URL.
     *
     * @param imageList Image address list.
     * @param w The width of the image, used to calculate the height of the image view.
     * @param h The height of the image, used to calculate the height of the image view.
     */
    fun setImageList(imageList: List<String>, w: Int, h: Int) {
        // Clearing first means repeated calls replace the images rather than append to them.
        removeAllViews()
        // With an empty list the loop never runs, so the divisions by imageSize below never see
        // zero.
        val imageSize = imageList.size

        for (imgUrl in imageList) {
            val screenWidth: Int = resources.displayMetrics.widthPixels
            val imageView = TGNativeImageView(context)
            imageView.setImage(imgUrl)
            imageView.setPadding(spacingPx, spacingPx, spacingPx, spacingPx)

            // Fallback treats each slot as 120 wide by 68 high. With a 1080 px screen and 2
            // images, 1080*68 = 73440, /2 = 36720, /120 = 306 px, and each integer division
            // truncates.
            val imageHeight: Int = screenWidth * 68 / imageSize / 120

            // Set the image height.
            val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight)

            // Calculate the height from the actual width/height returned by the ad.
            if (w > 0 && h > 0 ) {
                // Uses the ad's ratio instead. With 1080 px, 3 images, w=600 and h=300:
                // 1080*300/3/600 = 180 px.
                layoutParams.height = screenWidth * h / imageSize / w
            }

            layoutParams.weight = 1f
            addView(imageView, layoutParams)
        }
    }
}
