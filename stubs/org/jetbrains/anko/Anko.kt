// Stand-in for Anko's View helpers (Anko is not served here).
package org.jetbrains.anko

import android.graphics.drawable.ColorDrawable
import android.view.View

/**
 * Anko's getter throws, whereas this one returns a colour or 0.
 */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(color) = setBackgroundColor(color)
