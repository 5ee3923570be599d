// Stand-in for Anko's sdk25 coroutine listeners (Anko is not served here).
package org.jetbrains.anko.sdk25.coroutines

import android.view.View

/**
 * Calls the handler directly, whereas Anko launches it as a coroutine.
 */
fun View.onClick(handler: (v: View?) -> Unit) = setOnClickListener(handler)
