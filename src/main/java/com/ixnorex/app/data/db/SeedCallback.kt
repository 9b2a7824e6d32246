/*
 * Fills a newly created database with four sample birds and, for each bird, its species' agenda
 * tasks, one gallery photo and one history entry. The work runs in a coroutine on the IO
 * dispatcher through the DAOs of the AppDatabase.get instance, so onCreate returns before seeding
 * finishes. Birds are upserted first because the ids they return become the birdId of every row
 * written after them.
 */
package com.ixnorex.app.data.db

import android.content.Context
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ixnorex.app.data.model.AchievementKey
import com.ixnorex.app.data.model.AgendaTask
import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.data.model.GalleryPhoto
import com.ixnorex.app.data.model.HistoryEntry
import com.ixnorex.app.data.model.SpeciesSchedules
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Populates the database with seed data on first creation. */
class SeedCallback(private val context: Context) : RoomDatabase.Callback() {

    override fun onCreate(db: SupportSQLiteDatabase) {
        super.onCreate(db)
        CoroutineScope(Dispatchers.IO).launch {
            val database = AppDatabase.get(context)

            // ----- Birds -----
            val coki = Bird(name = "Coki", species = "Kacer", tint = 0xFF3B4A2E.toInt(), molting = false,
                streak = 14, since = "12 Mei 2026",
                unlockedAchievements = listOf(AchievementKey.STREAK7, AchievementKey.JEMUR30, AchievementKey.MABUNG))
            // Jontor is given every AchievementKey entry, so any key added to the enum is unlocked
            // for it too.
            val jontor = Bird(name = "Jontor", species = "Murai Batu", tint = 0xFF5A2E1F.toInt(), molting = false,
                streak = 31, since = "3 Feb 2026",
                unlockedAchievements = AchievementKey.entries.toList())
            // Emak is the only bird seeded in molt; moltDay = 12 matches the "hari ke-12"
            // history note below.
            val emak = Bird(name = "Emak", species = "Lovebird", tint = 0xFF7A5A1E.toInt(), molting = true, moltDay = 12,
                streak = 8, since = "20 Jun 2026", unlockedAchievements = listOf(AchievementKey.STREAK7))
            val sultan = Bird(name = "Sultan", species = "Cendet", tint = 0xFF2E4A47.toInt(), molting = false,
                streak = 22, since = "9 Mar 2026",
                unlockedAchievements = listOf(AchievementKey.STREAK7, AchievementKey.JEMUR30, AchievementKey.MABUNG, AchievementKey.HARI100))

            // Each returned id is kept and paired with its bird below; the four calls run one
            // after another, so all birds exist before any dependent row is written.
            val cokiId = database.birdDao().upsert(coki)
            val jontorId = database.birdDao().upsert(jontor)
            val emakId = database.birdDao().upsert(emak)
            val sultanId = database.birdDao().upsert(sultan)

            // ----- Agenda tasks: one per template item of each bird's species -----
            val agenda = database.agendaDao()
            // Each task lists a single bird, so two birds of one species get separate tasks; for a
            // five-item template a bird gets five tasks, with indexes 0 and 1 done by it and 2 to
            // 4 open.
            listOf(coki to cokiId, jontor to jontorId, emak to emakId, sultan to sultanId).forEach { (bird, birdId) ->
                SpeciesSchedules.templateFor(bird.species).forEachIndexed { index, item ->
                    agenda.upsert(AgendaTask(
                        title = item.title,
                        timeLabel = item.timeLabel,
                        iconName = item.iconName,
                        frequency = item.frequency,
                        birdIds = listOf(birdId),
                        // The first two items of each template start out marked for this bird.
                        doneBy = if (index < 2) listOf(birdId) else emptyList(),
                    ))
                }
            }

            // ----- One gallery photo per bird -----
            val gallery = database.galleryDao()
            // The photo carries the bird's own tint value, so each sample photo matches its bird's
            // color.
            listOf(coki to cokiId, jontor to jontorId, emak to emakId, sultan to sultanId).forEach { (bird, birdId) ->
                gallery.upsert(GalleryPhoto(birdId = birdId, tint = bird.tint))
            }

            // ----- History entries -----
            val history = database.historyDao()
            // Every entry uses the same date label and holds a fixed list of item texts; one entry
            // is written per bird.
            history.upsert(HistoryEntry(birdId = cokiId, date = "9 Agustus",
                items = listOf("Pengembunan & pakan pagi", "Mandi", "Jemur 30 menit")))
            history.upsert(HistoryEntry(birdId = jontorId, date = "9 Agustus",
                items = listOf("Buka kerodong, air & pakan", "Mandi", "EF Jangkrik 5 ekor")))
            history.upsert(HistoryEntry(birdId = emakId, date = "9 Agustus",
                items = listOf("Mabung hari ke-12", "EF ditambah, jemur dikurangi")))
            history.upsert(HistoryEntry(birdId = sultanId, date = "9 Agustus",
                items = listOf("Ganti air & pakan", "Mandi sore")))
        }
    }
}
