/*
 * Reusable Compose pieces for bird screens: a press-to-shrink click modifier, circular bird
 * avatars, a ring chip with a status badge, filter chips, stat cards and two kinds of proportion
 * bar. RingChip and BirdFilterChip take their click handling from pressScale and draw their
 * picture with BirdAvatar, which falls back to DefaultBirdIcon when no image path is given.
 * RingChip also uses PulsingDot as its pending badge. No state is shared between composables; each
 * one remembers its own interaction source and animation values.
 */
package com.ixnorex.app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.ixnorex.app.R
import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.data.model.BirdStatus
import com.ixnorex.app.ui.theme.KicauColors
import java.io.File
import kotlinx.coroutines.launch

/**
 * composed gives every call site its own remembered interaction source and animation, so two
 * pressed chips never share one scale. With indication = null there is no ripple, and the shrink
 * is the only press feedback. At the default 0.94 the content eases to 94% of its size over 140 ms
 * while held and back to 1 on release.
 */
fun Modifier.pressScale(pressedScale: Float = 0.94f, onClick: () -> Unit): Modifier = composed {
    val src = remember { MutableInteractionSource() }
    val pressed by src.collectIsPressedAsState()
    val s by animateFloatAsState(
        targetValue = if (pressed) pressedScale else 1f,
        animationSpec = tween(140),
        label = "pressScale"
    )
    graphicsLayer { scaleX = s; scaleY = s }
        .clickable(interactionSource = src, indication = null, onClick = onClick)
}

/** A circular avatar showing the bird's photo, or the default bird icon when there is none. */
@Composable
fun BirdAvatar(
    tint: Color,
    size: Int,
    modifier: Modifier = Modifier,
    iconSizeFraction: Float = 0.72f,
    imagePath: String? = null
) {
    // Clipping comes before background so the tint fills a circle rather than a square. The tint
    // stays behind the photo, and around the default icon when the icon is smaller than the
    // circle.
    Box(
        modifier = modifier
            .size(size.dp)
            .clip(CircleShape)
            .background(tint),
        contentAlignment = Alignment.Center
    ) {
        if (imagePath != null) {
            // Crop the photo to fill the circle.
            AsyncImage(
                model = File(imagePath),
                contentDescription = null,
                modifier = Modifier
                    .size(size.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        } else {
            // The fallback icon is smaller than the circle so tint shows around it. For example,
            // size 70 at the default 0.72 gives a 50.4dp icon.
            DefaultBirdIcon((size * iconSizeFraction).dp)
        }
    }
}

@Composable
private fun DefaultBirdIcon(size: Dp) {
    Image(
        painter = painterResource(R.drawable.bird_default),
        contentDescription = null,
        modifier = Modifier.size(size),
        contentScale = ContentScale.Fit
    )
}

/**
 * A bird's ring chip — illustrated on a gradient circle with a status dot.
 */
@Composable
fun RingChip(
    bird: Bird,
    status: BirdStatus,
    active: Boolean,
    celebrate: Boolean,
    onClick: () -> Unit,
    size: Int = 84
) {
    val statusColor = KicauColors.statusColor(status)
    // A negative y offset moves the chip up, so the active chip rises 2dp over 220 ms and settles
    // back when it is no longer active.
    val lift by animateFloatAsState(
        targetValue = if (active) -2f else 0f,
        animationSpec = tween(220),
        label = "lift"
    )
    // The effect is keyed on celebrate, so it restarts each time the flag changes. Only a change
    // to true plays the pop: the chip scales up to 1.08 and then back to 1, taking 560 ms in all.
    val pop = remember { Animatable(1f) }
    LaunchedEffect(celebrate) {
        if (celebrate) {
            launch { pop.animateTo(1.08f, tween(280)); pop.animateTo(1f, tween(280)) }
        }
    }

    // The offset and the press scale sit on the Column, so the name and species labels lift and
    // shrink together with the ring.
    Column(
        modifier = Modifier
            .offset(y = lift.dp)
            .pressScale(0.9f, onClick),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(contentAlignment = Alignment.Center) {
            // Gradient ring + illustration
            Box(
                modifier = Modifier
                    .size(size.dp)
                    .scale(pop.value)
                    .clip(CircleShape)
                    .background(
                        Brush.sweepGradient(
                            listOf(KicauColors.gold, KicauColors.goldSoft, KicauColors.gold, KicauColors.goldSoft, KicauColors.gold)
                        )
                    )
                    .padding(4.dp),
                contentAlignment = Alignment.Center
            ) {
                // The gradient fills the whole size; the inner disc is size - 8, inside the 4dp
                // padding on both sides, so only the padding shows the gold ring. At 84 that is 76dp.
                Box(
                    modifier = Modifier
                        .size((size - 8).dp)
                        .clip(CircleShape)
                        .background(KicauColors.cream)
                        .padding(3.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The avatar is sized to fill the cream disc exactly. At size 84 the disc is
                    // 76dp, and its 3dp padding on each side leaves 70dp, which matches size - 14.
                    BirdAvatar(
                        tint = Color(bird.tint),
                        size = size - 14,
                        imagePath = bird.imagePath
                    )
                }
            }
            // Status dot
            Box(
                modifier = Modifier
                    .offset(x = (size / 2 - 8).dp, y = (size / 2 - 8).dp)
                    .size(22.dp)
                    .clip(CircleShape)
                    .background(statusColor)
                    .border(2.5.dp, KicauColors.cream, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // Statuses with no branch of their own still get the coloured dot, only with
                // nothing inside it.
                when (status) {
                    BirdStatus.DONE -> Icon(
                        Icons.Filled.Check,
                        contentDescription = null,
                        tint = KicauColors.cream,
                        modifier = Modifier.size(12.dp)
                    )
                    BirdStatus.MOLTING -> Text(
                        "M",
                        color = KicauColors.deep,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Black
                    )
                    BirdStatus.PENDING -> PulsingDot()
                    else -> {}
                }
            }
        }
        Text(
            text = bird.name,
            color = KicauColors.ink,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
        Text(
            text = bird.species.uppercase(),
            color = KicauColors.inkSoft,
            fontSize = 10.sp,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
private fun PulsingDot() {
    val transition = rememberInfiniteTransition(label = "pulse")
    // Alpha runs from 1 to 0.35 and back again. Each leg takes 700 ms, so one full pulse lasts 1.4
    // s and repeats for as long as the dot is on screen.
    val a by transition.animateFloat(
        initialValue = 1f,
        targetValue = 0.35f,
        animationSpec = infiniteRepeatable(tween(700), RepeatMode.Reverse),
        label = "pulseAlpha"
    )
    Box(
        modifier = Modifier
            .size(6.dp)
            .clip(CircleShape)
            .background(KicauColors.cream.copy(alpha = a))
    )
}

@Composable
fun SectionLabel(text: String, modifier: Modifier = Modifier) {
    // Labels are upper-cased here, so callers can pass ordinary text.
    Text(
        text = text.uppercase(),
        modifier = modifier,
        color = KicauColors.inkSoft,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 1.sp
    )
}

/** Filter chip. Optional bird avatar shown before the label. */
@Composable
fun BirdFilterChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    tint: Color? = null,
    imagePath: String? = null
) {
    // pressScale comes before padding, so the padded area is tappable too. When an avatar is
    // shown, the start padding drops to 6dp so the avatar sits near the rounded edge.
    Row(
        modifier = Modifier
            .clip(CircleShape)
            .background(if (selected) KicauColors.deep else Color.White)
            .border(1.dp, if (selected) KicauColors.deep else KicauColors.line, CircleShape)
            .pressScale(0.95f, onClick)
            .padding(start = if (tint != null) 6.dp else 14.dp, end = 14.dp, top = 7.dp, bottom = 7.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (tint != null) {
            // A size of 18 gives an icon of about 13dp at the default fraction.
            BirdAvatar(tint = tint, size = 18, imagePath = imagePath)
            Spacer(Modifier.width(6.dp))
        }
        Text(
            text = label,
            color = if (selected) KicauColors.cream else KicauColors.ink,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/** Kartu angka statistik: nilai besar di atas, label kecil di bawah. */
@Composable
fun StatMetricCard(label: String, value: String, modifier: Modifier = Modifier) {
    // The caller's modifier is applied first, so any width or weight it sets covers the whole
    // card, including the border and the rounded clip.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .border(1.dp, KicauColors.line, RoundedCornerShape(12.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp)
    ) {
        Text(value, color = KicauColors.ink, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(label, color = KicauColors.inkSoft, fontSize = 10.5.sp)
    }
}

/**
 * One bar split by value, with a legend below. Segments with value 0 take no width (a weight must
 * be above 0) but still appear in the legend.
 */
@Composable
fun StackedProportionBar(segments: List<ProportionSegment>, modifier: Modifier = Modifier) {
    Column(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(10.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(KicauColors.line)
        ) {
            // Weights are relative. Values 3 and 1 take 75% and 25% of the width. When every value
            // is 0 or the list is empty, only the line-coloured track shows.
            segments.filter { it.value > 0 }.forEach { seg ->
                Box(Modifier.weight(seg.value.toFloat()).fillMaxHeight().background(seg.color))
            }
        }
        Spacer(Modifier.height(6.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The legend walks the unfiltered list, so every segment keeps its entry in its
            // original order.
            segments.forEach { seg ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(8.dp).clip(CircleShape).background(seg.color))
                    Spacer(Modifier.width(4.dp))
                    Text("${seg.label} ${seg.value}", color = KicauColors.inkSoft, fontSize = 10.sp)
                }
            }
        }
    }
}

/** Label, a bar filled to value / maxValue, and the trailing text. Callers keep maxValue >= 1. */
@Composable
fun HorizontalBarRow(label: String, value: Int, maxValue: Int, color: Color, trailing: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A fixed 96dp label width makes the bars in stacked rows start at the same x, and long
        // names are cut off with an ellipsis.
        Text(
            label,
            modifier = Modifier.width(96.dp),
            color = KicauColors.ink,
            fontSize = 11.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Box(
            modifier = Modifier
                .weight(1f)
                .height(8.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(KicauColors.line)
        ) {
            Box(
                Modifier
                    .fillMaxWidth((value.toFloat() / maxValue).coerceIn(0f, 1f))
                    .fillMaxHeight()
                    .background(color)
            )
        }
        // The gap keeps the trailing text off the end of the track, which takes all the width the
        // label and trailing text leave through weight(1f).
        Spacer(Modifier.width(8.dp))
        Text(trailing, color = KicauColors.inkSoft, fontSize = 10.5.sp)
    }
}
