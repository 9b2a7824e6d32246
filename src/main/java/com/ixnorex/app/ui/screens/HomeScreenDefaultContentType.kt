/*
 * Content-type function that returns null for every agenda task it receives.
 */
package com.ixnorex.app.ui.screens

import com.ixnorex.app.data.model.AgendaTask

private object HomeScreenDefaultContentType : (AgendaTask) -> Unit? {
    override fun invoke(item: AgendaTask) = null
}
