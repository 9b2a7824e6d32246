/*
 * Builds the app's root screen: it collects the view model's state flows, then shows either the
 * bird detail screen or the screen for the active tab, with the bird picker, delete and add-bird
 * modals and an animated toast stacked above it. User actions go back as view model calls, and tab
 * and detail navigation go through selectTab and openBirdDetail so AdMobManager is called before
 * the view model. One photo picker launcher serves three destinations: launchPhotoPicker records a
 * PhotoPickTarget before launching, and the result callback reads and clears it to route the uri.
 * An onboarding action passed in is run and then reported as consumed.
 */
package com.ixnorex.app.ui

import android.app.Activity
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Celebration
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.ixnorex.app.R
import com.ixnorex.app.ads.AdMobManager
import com.ixnorex.app.data.model.getBirdStatus
import com.ixnorex.app.data.model.isTaskFullyDone
import com.ixnorex.app.ui.components.pressScale
import com.ixnorex.app.ui.modals.AddBirdModal
import com.ixnorex.app.ui.modals.BirdPickerModal
import com.ixnorex.app.ui.modals.DeleteBirdModal
import com.ixnorex.app.ui.screens.BirdDetailScreen
import com.ixnorex.app.ui.screens.BurungScreen
import com.ixnorex.app.ui.screens.HomeScreen
import com.ixnorex.app.ui.screens.JadwalScreen
import com.ixnorex.app.ui.screens.MasteranScreen
import com.ixnorex.app.ui.screens.ProfilScreen
import com.ixnorex.app.ui.theme.KicauColors
import com.ixnorex.app.viewmodel.KicauViewModel
import com.ixnorex.app.viewmodel.OnboardingAction
import com.ixnorex.app.viewmodel.Tab

/**
 * onExportClick and onImportClick are only forwarded to the Profil tab. The default initialAction
 * of NONE does nothing and never triggers onInitialActionConsumed.
 */
@Composable
fun AppRoot(
    viewModel: KicauViewModel,
    onExportClick: () -> Unit,
    onImportClick: () -> Unit,
    initialAction: OnboardingAction = OnboardingAction.NONE,
    onInitialActionConsumed: () -> Unit = {}
) {
    // The context is handed to the view model's photo methods. If it is not an Activity, activity
    // is null, so the ad tracking calls are skipped while navigation still proceeds.
    val context = LocalContext.current
    // Dipakai untuk pelacakan iklan saat navigasi tab/halaman.
    val activity = context as? Activity
    // Target hasil pemilih foto yang sedang ditunggu (form tambah burung, foto profil, atau galeri).
    var photoPickTarget by remember { mutableStateOf<PhotoPickTarget?>(null) }
    // The callback clears photoPickTarget before acting, so a target used once cannot route a
    // later result. A cancelled pick (null uri) or a result with no recorded target is ignored.
    val photoPicker = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia(),
        onResult = { uri ->
            val target = photoPickTarget
            photoPickTarget = null
            if (uri != null && target != null) {
                // Profile and gallery targets carry the bird id captured at launch, so the photo
                // goes to that bird even if the detail screen changed while the picker was open.
                when (target) {
                    is PhotoPickTarget.AddBirdForm -> viewModel.pickPhotoForAddBirdForm(context, uri)
                    is PhotoPickTarget.BirdProfile -> viewModel.pickPhotoForProfile(context, uri, target.birdId)
                    is PhotoPickTarget.BirdGallery -> viewModel.pickPhotoForGallery(context, uri, target.birdId)
                }
            }
        }
    )

    // Each flow is collected only while the lifecycle is at least STARTED, and every new value
    // recomposes the readers. birds is the list used for id lookups, task completion and the
    // Jadwal tab, while birdsUi is what the Home, Burung and Profil tabs display.
    val birds by viewModel.birds.collectAsStateWithLifecycle()
    val agenda by viewModel.agenda.collectAsStateWithLifecycle()
    val birdsUi by viewModel.birdsUi.collectAsStateWithLifecycle()
    val activeTab by viewModel.activeTab.collectAsStateWithLifecycle()
    val selectedBirdId by viewModel.selectedBirdId.collectAsStateWithLifecycle()
    val detailBirdId by viewModel.detailBirdId.collectAsStateWithLifecycle()
    val toast by viewModel.toast.collectAsStateWithLifecycle()
    val celebrateBirdId by viewModel.celebrateBirdId.collectAsStateWithLifecycle()
    val manageMode by viewModel.manageMode.collectAsStateWithLifecycle()
    val addTaskFormOpen by viewModel.addTaskFormOpen.collectAsStateWithLifecycle()
    val addTaskForm by viewModel.addTaskForm.collectAsStateWithLifecycle()
    val birdPickerTaskId by viewModel.birdPickerTaskId.collectAsStateWithLifecycle()
    val birdPickerSelection by viewModel.birdPickerSelection.collectAsStateWithLifecycle()
    val deleteConfirmBirdId by viewModel.deleteConfirmBirdId.collectAsStateWithLifecycle()
    val addBirdOpen by viewModel.addBirdOpen.collectAsStateWithLifecycle()
    val addBirdForm by viewModel.addBirdForm.collectAsStateWithLifecycle()
    val lastExportAtMillis by viewModel.lastExportAtMillis.collectAsStateWithLifecycle()

    // A task counts as done only when isTaskFullyDone, which is given the full bird list, says so.
    val doneCount = agenda.count { isTaskFullyDone(it, birds) }
    // Integer division truncates the result, so 3 of 7 tasks done gives 300 / 7 = 42. An empty
    // agenda yields 0 instead of dividing by zero.
    val progressPct = if (agenda.isEmpty()) 0 else doneCount * 100 / agenda.size

    // Navigasi ke Masteran dan detail burung dihitung oleh AdMobManager.
    val selectTab: (Tab) -> Unit = { tab ->
        if (tab == Tab.MASTERAN) {
            // Only a switch to Masteran is tracked, and this runs before the tab changes. The
            // onboarding OPEN_MASTERAN path goes through here as well, so it is tracked too.
            activity?.let { AdMobManager.trackMasteranAccess(it) }
        }
        viewModel.setActiveTab(tab)
    }
    // This is used only by the Burung tab. Every open is tracked, while closing the detail screen
    // is not.
    val openBirdDetail: (Long) -> Unit = { id ->
        activity?.let { AdMobManager.trackBirdDetailAccess(it) }
        viewModel.openBirdDetail(id)
    }

    // Keyed on initialAction, so the effect runs once per distinct value and not on every
    // recomposition. If the caller later passes NONE, the effect restarts and does nothing.
    LaunchedEffect(initialAction) {
        when (initialAction) {
            OnboardingAction.OPEN_ADD_BIRD -> viewModel.openAddBird()
            // Goes through selectTab rather than calling setActiveTab directly, so the Masteran ad
            // tracking also applies here.
            OnboardingAction.OPEN_MASTERAN -> selectTab(Tab.MASTERAN)
            else -> Unit
        }
        // NONE is never reported as consumed, and any other value is reported after it runs,
        // including values the when ignores.
        if (initialAction != OnboardingAction.NONE) {
            onInitialActionConsumed()
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // The Scaffold is drawn first in the outer Box, so the modals and the toast composed after
        // it are drawn on top.
        Scaffold(
            bottomBar = {
                if (detailBirdId == null) {
                    BottomNav(activeTab = activeTab, onSelect = selectTab)
                }
            },
            containerColor = KicauColors.cream
        ) { inner ->
            Box(modifier = Modifier.padding(inner).fillMaxSize()) {
                // When detailBirdId is null or matches no bird in the list, detailBird is null and
                // the active tab's screen is shown instead.
                val detailBird = birds.firstOrNull { it.id == detailBirdId }
                if (detailBird != null) {
                    // The status is recomputed from the current bird and agenda on every
                    // recomposition.
                    val status = getBirdStatus(detailBird, agenda)
                    // The remember keyed on detailBirdId keeps the same flow across
                    // recompositions, so collection is not restarted and does not fall back to the
                    // empty initial list. Opening another bird creates new flows, and they show an
                    // empty list until their first emission.
                    val gallery by remember(detailBirdId) { viewModel.galleryFor(detailBird.id) }
                        .collectAsStateWithLifecycle(initialValue = emptyList())
                    val history by remember(detailBirdId) { viewModel.historyFor(detailBird.id) }
                        .collectAsStateWithLifecycle(initialValue = emptyList())
                    // The lambdas capture detailBird.id for actions that need the bird. Passed
                    // references such as toggleTaskForBird and removePhoto receive their ids
                    // from the screen.
                    BirdDetailScreen(
                        bird = detailBird,
                        status = status,
                        agenda = agenda,
                        history = history,
                        gallery = gallery,
                        onBack = viewModel::closeBirdDetail,
                        onStartEditProfile = { viewModel.startEditBird(detailBird.id) },
                        onAddNote = { text -> viewModel.addNote(detailBird.id, text) },
                        onToggleTask = viewModel::toggleTaskForBird,
                        onIncrementMolt = viewModel::incrementMoltDay,
                        onSetProfilePhoto = ProfilePhotoSetter(viewModel, detailBird),
                        onSetProfileTint = ProfileTintSetter(viewModel, detailBird),
                        onPickProfilePhoto = { launchPhotoPicker(photoPicker, { photoPickTarget = it }, PhotoPickTarget.BirdProfile(detailBird.id)) },
                        onPickGalleryPhoto = { launchPhotoPicker(photoPicker, { photoPickTarget = it }, PhotoPickTarget.BirdGallery(detailBird.id)) },
                        onDeleteGalleryPhoto = viewModel::removePhoto,
                        onDeleteBird = { viewModel.requestDeleteBird(detailBird.id) }
                    )
                } else when (activeTab) {
                    // nextTaskFor is called during composition, so it is evaluated again on every
                    // recomposition with the current selectedBirdId.
                    Tab.HOME -> HomeScreen(
                        birdsUi = birdsUi,
                        agenda = agenda,
                        selectedBirdId = selectedBirdId,
                        celebrateBirdId = celebrateBirdId,
                        nextTask = viewModel.nextTaskFor(selectedBirdId),
                        onSelectBird = viewModel::selectBird,
                        onOpenAddBird = viewModel::openAddBird,
                        onOpenTask = viewModel::openBirdPicker,
                        onIncrementMolt = viewModel::incrementMoltDay
                    )
                    // Opening a bird goes through openBirdDetail so the detail access is tracked.
                    Tab.BURUNG -> BurungScreen(
                        birdsUi = birdsUi,
                        agenda = agenda,
                        onOpenDetail = openBirdDetail,
                        onOpenAddBird = viewModel::openAddBird
                    )
                    // onToggleFormOpen chooses close or open from the collected addTaskFormOpen
                    // value at the moment of the click.
                    Tab.JADWAL -> JadwalScreen(
                        agenda = agenda,
                        birds = birds,
                        manageMode = manageMode,
                        formOpen = addTaskFormOpen,
                        form = addTaskForm,
                        onToggleManageMode = viewModel::toggleManageMode,
                        onToggleFormOpen = {
                            if (addTaskFormOpen) viewModel.cancelTaskForm() else viewModel.openAddTaskForm()
                        },
                        onDeleteTask = viewModel::deleteTask,
                        onCancelForm = viewModel::cancelTaskForm,
                        onFormChange = viewModel::updateAddTaskForm,
                        onSetIcon = viewModel::setFormIcon,
                        onToggleFormAll = viewModel::toggleFormBirdAll,
                        onToggleFormBird = viewModel::toggleFormBird,
                        onToggleFormSpecies = viewModel::toggleFormSpeciesBirds,
                        onSubmitTask = viewModel::submitTaskForm,
                        onSetReminderEnabled = viewModel::setFormReminder,
                        onSetReminderTime = viewModel::setFormReminderTime,
                        onEditTask = viewModel::startEditTask,
                        onOpenTask = viewModel::openBirdPicker
                    )
                    // MasteranScreen receives no state or callbacks from here.
                    Tab.MASTERAN -> MasteranScreen()
                    // progressPct is shown only on this tab.
                    Tab.PROFIL -> ProfilScreen(
                        birdsUi = birdsUi,
                        progressPct = progressPct,
                        lastExportAtMillis = lastExportAtMillis,
                        onExportClick = onExportClick,
                        onImportClick = onImportClick
                    )
                }
            }
        }

        // Modal layer
        val pickerTask = agenda.firstOrNull { it.id == birdPickerTaskId }
        // The modal is always composed. pickerTask is null when no picker task id is set or when
        // the id matches no agenda task, and the modal receives that null as it is.
        BirdPickerModal(
            task = pickerTask,
            birds = birds,
            selection = birdPickerSelection,
            onToggle = viewModel::toggleBirdInPicker,
            onDismiss = viewModel::closeBirdPicker,
            onConfirm = viewModel::confirmBirdPicker
        )

        // Like pickerTask, this is null when no deletion is pending or when the id matches no
        // bird.
        val pendingDelete = birds.firstOrNull { it.id == deleteConfirmBirdId }
        DeleteBirdModal(
            bird = pendingDelete,
            onDismiss = viewModel::cancelDeleteBird,
            onConfirm = viewModel::confirmDeleteBird
        )

        // Unlike the other two modals, this one gets an explicit open flag. Closing it calls
        // resetAddBirdForm, and the photo result is routed back through the AddBirdForm target.
        AddBirdModal(
            open = addBirdOpen,
            form = addBirdForm,
            onChange = viewModel::updateAddBirdForm,
            onPickPhoto = { launchPhotoPicker(photoPicker, { photoPickTarget = it }, PhotoPickTarget.AddBirdForm) },
            onDismiss = viewModel::resetAddBirdForm,
            onConfirm = viewModel::submitNewBird
        )

        // Toast
        AnimatedVisibility(
            visible = toast != null,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 88.dp)
                .padding(horizontal = 20.dp),
            enter = fadeIn() + slideInVertically(initialOffsetY = { 16 }),
            exit = fadeOut() + slideOutVertically(targetOffsetY = { 16 })
        ) {
            // The toast is read again inside the content, and let gives the row a non-null t for
            // its icon and text.
            toast?.let { t ->
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .background(KicauColors.ink)
                        .padding(horizontal = 16.dp, vertical = 10.dp)
                ) {
                    // Celebration toasts get the Celebration icon; every other toast shows the
                    // Pets icon.
                    Icon(
                        imageVector = if (t.isCelebration) Icons.Filled.Celebration else Icons.Filled.Pets,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = KicauColors.goldSoft
                    )
                    // The 8.dp spacer separates the 14.dp icon from the 12.sp text.
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(text = t.text, color = KicauColors.cream, fontSize = 12.sp)
                }
            }
        }
    }
}

/**
 * A single launcher cannot tell its callers apart, so the destination is stored through setTarget
 * and read back in the launcher's result callback in AppRoot.
 */
internal fun launchPhotoPicker(
    picker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    setTarget: (PhotoPickTarget?) -> Unit,
    target: PhotoPickTarget
) {
    // The target must be recorded before launching, because the result callback drops any uri that
    // arrives while the target is null.
    setTarget(target)
    // ImageOnly restricts the picker to images, so videos cannot be chosen.
    picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
}

/**
 * The items appear left to right in the order they are called. Kotlin picks the NavItem overload
 * from the icon argument's type: Burung uses the drawable version and the other tabs use vectors.
 */
@Composable
private fun BottomNav(activeTab: Tab, onSelect: (Tab) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(KicauColors.cream)
            .border(1.dp, KicauColors.line, RoundedCornerShape(0.dp))
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.Top
    ) {
        // Every item calls the same onSelect, which is selectTab, so the Masteran tracking applies
        // to taps here as well.
        NavItem(Tab.HOME, "Home", Icons.Filled.Home, activeTab, onSelect)
        NavItem(Tab.BURUNG, "Burung", R.drawable.bird_default, activeTab, onSelect)
        NavItem(Tab.JADWAL, "Jadwal", Icons.Filled.CalendarMonth, activeTab, onSelect)
        NavItem(Tab.MASTERAN, "Masteran", Icons.Filled.MusicNote, activeTab, onSelect)
        NavItem(Tab.PROFIL, "Profil", Icons.Filled.Person, activeTab, onSelect)
    }
}

/**
 * An item is active when its tab equals activeTab. The icon and label share one tint, and the
 * label is bold only when the item is active.
 */
@Composable
private fun NavItem(tab: Tab, label: String, icon: ImageVector, activeTab: Tab, onSelect: (Tab) -> Unit) {
    val active = tab == activeTab
    Column(
        modifier = Modifier
            .pressScale(0.88f) { onSelect(tab) },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        val tint = if (active) KicauColors.ink else KicauColors.inkSoft
        Icon(icon, contentDescription = null, modifier = Modifier.size(21.dp), tint = tint)
        Spacer(modifier = Modifier.height(3.dp))
        Text(
            label,
            fontSize = 9.5.sp,
            color = tint,
            fontWeight = if (active) FontWeight.Bold else FontWeight.Normal
        )
    }
}

/**
 * This overload draws the drawable untinted, in its own colors, so the inactive state is shown
 * with 50% alpha instead of a tint. The icon is 23.dp rather than 21.dp, and the label is styled
 * the same as in the vector version.
 */
@Composable
private fun NavItem(tab: Tab, label: String, @DrawableRes iconRes: Int, activeTab: Tab, onSelect: (Tab) -> Unit) {
    val active = tab == activeTab
    Column(
        modifier = Modifier
            .pressScale(0.88f) { onSelect(tab) },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // Here tint applies only to the label text, not to the image.
        val tint = if (active) KicauColors.ink else KicauColors.inkSoft
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier
                .size(23.dp)
                .alpha(if (active) 1f else 0.5f)
        )
        Spacer(modifier = Modifier.height(3.dp))
        Text(
            label,
            fontSize = 9.5.sp,
            color = tint,
            fontWeight = if (active) FontWeight.Bold else FontWeight.Normal
        )
    }
}
