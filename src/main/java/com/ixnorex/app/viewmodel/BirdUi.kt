/*
 * Pairs a Bird with its BirdStatus as one displayable item.
 */
package com.ixnorex.app.viewmodel

import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.data.model.BirdStatus

data class BirdUi(
    val bird: Bird,
    val status: BirdStatus,
)
