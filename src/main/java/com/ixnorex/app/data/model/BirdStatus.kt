package com.ixnorex.app.data.model

/**
 * MOLTING overrides task progress. DONE needs at least one applicable task.
 */
enum class BirdStatus { PENDING, DONE, MOLTING }

/**
 * The `when` covers every BirdStatus value with no else branch, so adding a status will not
 * compile until it gets a label here. The Burung stats panel also uses these labels for its
 * segment names.
 */
val BirdStatus.label: String get() = when (this) {
    BirdStatus.PENDING -> "Perlu Rawatan"
    BirdStatus.DONE -> "Selesai"
    BirdStatus.MOLTING -> "Mabung"
}
