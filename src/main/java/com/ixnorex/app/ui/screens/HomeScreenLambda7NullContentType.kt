/*
 * Content-type function that yields null for any agenda task given.
 */
package com.ixnorex.app.ui.screens

import com.ixnorex.app.data.model.AgendaTask

private object HomeScreenLambda7NullContentType : (AgendaTask) -> Unit? {
    override fun invoke(item: AgendaTask) = null
}
