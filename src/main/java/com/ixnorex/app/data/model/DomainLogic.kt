package com.ixnorex.app.data.model

/** Does this task apply to the given bird? null birdIds means "all birds". */
fun taskAppliesToBird(task: AgendaTask, birdId: Long): Boolean =
    task.birdIds == null || birdId in task.birdIds

/** Bird ids that this task applies to, resolving null to every known bird. */
fun applicableBirdIds(task: AgendaTask, allBirds: List<Bird>): List<Long> =
    task.birdIds ?: allBirds.map { it.id }

/**
 * A task counts as done only when it applies to at least one bird and every
 * applicable bird has marked it done.
 */
fun isTaskFullyDone(task: AgendaTask, allBirds: List<Bird>): Boolean {
    val applicable = applicableBirdIds(task, allBirds)
    // all() is true on an empty list, so without isNotEmpty a task targeting no birds would count
    // as done.
    return applicable.isNotEmpty() && applicable.all { it in task.doneBy }
}

/** Tasks that apply to this bird (or to all birds). */
fun tasksForBird(agenda: List<AgendaTask>, birdId: Long): List<AgendaTask> =
    agenda.filter { taskAppliesToBird(it, birdId) }

/** A bird's status is derived from whether every task that applies to it is done. */
fun getBirdStatus(bird: Bird, agenda: List<AgendaTask>): BirdStatus {
    if (bird.molting) return BirdStatus.MOLTING
    val mine = tasksForBird(agenda, bird.id)
    // A bird with no applicable tasks stays PENDING rather than DONE.
    return if (mine.isNotEmpty() && mine.all { bird.id in it.doneBy }) {
        BirdStatus.DONE
    } else {
        BirdStatus.PENDING
    }
}

/** Label listing the names of the birds a task targets. */
fun targetLabel(task: AgendaTask, allBirds: List<Bird>): String {
    val ids = task.birdIds ?: return "Semua burung"
    // Ids with no matching bird are dropped, so the label can come out empty.
    return ids.mapNotNull { id -> allBirds.firstOrNull { it.id == id }?.name }
        .joinToString(", ")
}

/** Formats a price in rupiah, e.g. 6500000 -> "Rp 6.500.000", null -> null. */
fun formatRupiah(amount: Long?): String? {
    if (amount == null) return null
    // Reversing groups digits from the right: "6500000" -> "0000056" -> "000.005.6" ->
    // "6.500.000".
    return "Rp " + amount.toString().reversed().chunked(3).joinToString(".").reversed()
}
