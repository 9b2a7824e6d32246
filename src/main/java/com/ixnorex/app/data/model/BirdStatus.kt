package com.ixnorex.app.data.model

/**
 * MOLTING overrides task progress. DONE needs at least one applicable task.
 */
enum class BirdStatus { PENDING, DONE, MOLTING }
