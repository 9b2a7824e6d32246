/*
 * Builds a string key from a bird id; for example, id 7 gives molt-7.
 */
package com.ixnorex.app.ui.screens

import com.ixnorex.app.data.model.Bird

internal object MoltKey : (Bird) -> String {
    override fun invoke(it: Bird): String = "molt-${it.id}"
}
