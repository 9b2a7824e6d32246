/*
 * Turns a Bird into its id, returned as Any? so it fits generic key lambdas.
 */
package com.ixnorex.app.ui.modals

import com.ixnorex.app.data.model.Bird

internal object BirdIdKey : (Bird) -> Any? {
    override fun invoke(it: Bird): Any? = it.id
}
