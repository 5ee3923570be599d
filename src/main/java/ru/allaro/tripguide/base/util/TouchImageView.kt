/*
 * Zooms by scaling the view itself around the pinch focus; every touch goes to a
 * ScaleGestureDetector.
 */
package ru.allaro.tripguide.base.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

/**
 * An ImageView that a pinch zooms, from its own size up to five times it, around the fingers.
 */
class TouchImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Builds on the current scale and clamps it to 1..5: at scaleX 2, a factor 3 gives 6,
            // which is capped to 5.
            val scale = Math.max(1f, Math.min(scaleX * detector.scaleFactor, 5f))
            pivotX = detector.focusX
            pivotY = detector.focusY
            scaleX = scale
            scaleY = scale
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        // Returning true keeps the gesture's later events coming here; super is never called.
        return true
    }
}
