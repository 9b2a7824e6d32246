/*
 * Draws a bird-list search row: a text field that fills the spare width and a 44dp filter button
 * that opens a dropdown menu. Typing, clearing, toggling and dismissing the menu are all sent out
 * through callbacks. The row only changes once the caller passes the new values back in. The menu
 * body is handed off to FilterMenuContent, along with the species list, both selections and their
 * change callbacks.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnorex.app.data.model.BirdStatus
import com.ixnorex.app.ui.components.pressScale
import com.ixnorex.app.ui.theme.KicauColors

/**
 * Every selection goes back to the caller through the callbacks, and the caller owns the state.
 * This row keeps no state of its own.
 */
@Composable
fun BurungFilterSection(
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    filterActive: Boolean,
    filterMenuExpanded: Boolean,
    onFilterMenuExpandedChange: (Boolean) -> Unit,
    speciesList: List<String>,
    selectedSpecies: String?,
    onSelectedSpeciesChange: (String?) -> Unit,
    selectedStatus: BirdStatus?,
    onSelectedStatusChange: (BirdStatus?) -> Unit
) {
    Row(modifier =
        Modifier.fillMaxWidth().padding(bottom =
        10.dp),
        verticalAlignment =
        Alignment.CenterVertically) {
      // The field is controlled: value is always searchQuery, so an edit only shows once the
      // caller feeds the new text back. Because of weight(1f), the field takes whatever width is
      // left after the 8dp spacer and the 44dp button.
      OutlinedTextField(value = searchQuery, onValueChange = {
        onSearchQueryChange(it)
      }, modifier =
      Modifier.weight(1f), textStyle =
      TextStyle(fontSize = 13.sp), placeholder = {
        Text("Cari burung...", fontSize = 13.sp)
      }, leadingIcon = {
        Icon(imageVector = Icons.Filled.Search, contentDescription = null)
      }, trailingIcon = {
        if (searchQuery.isNotEmpty()) {
          // The clear button shows only while the query has text. Sending an empty query hides
          // this button on the next recomposition.
          IconButton(onClick = { onSearchQueryChange("") }) {
            Icon(imageVector = Icons.Filled.Close, contentDescription = null)
          }
        }
      }, keyboardOptions =
      KeyboardOptions(imeAction = ImeAction.Search), singleLine =
      true, shape = RoundedCornerShape(size =
      14.dp), colors =
      OutlinedTextFieldDefaults.colors(focusedContainerColor =
        Color.White, unfocusedContainerColor =
        Color.White, focusedBorderColor =
        KicauColors.deep, unfocusedBorderColor =
        KicauColors.line))
      // This spacer plus the 44dp button is the fixed 52dp that the weighted text field gives up.
      Spacer(modifier =
      Modifier.width(8.dp))
      // The outer box stacks the button, the indicator dot and the dropdown, so the menu is placed
      // relative to the button. With TopStart, the box wraps to the 44dp button, and the dot's
      // TopEnd alignment refers to that size.
      Box(contentAlignment =
      Alignment.TopStart) {
        // The colours come from filterActive, which the caller passes in. They are not derived
        // here from selectedSpecies or selectedStatus. The clip comes before
        // background so the fill keeps the 14dp rounded corners.
        Box(contentAlignment =
        Alignment.Center, modifier =
        Modifier.size(44.dp).clip(shape =
        RoundedCornerShape(14.dp)).background(color = if (filterActive)
          KicauColors.deep else
          Color.White)
                  .border(1.dp, color = if (filterActive) KicauColors.deep else KicauColors.line, shape =
            RoundedCornerShape(14.dp))
                  .pressScale(0.92f) {
                    // This sends the opposite of the current flag, so a tap opens a closed menu
                    // and closes an open one.
                    onFilterMenuExpandedChange(!filterMenuExpanded)
                  }) {
          // The icon tint switches with filterActive, just like the fill and border, so all three
          // change together.
          Icon(imageVector = Icons.Filled.FilterList, contentDescription = "Filter",
          modifier = Modifier.size(18.dp),
          tint = if (filterActive)
          KicauColors.cream else
          KicauColors.inkSoft)
        }
        // Indicator dot shown while a filter is active
        if (filterActive) {
          // The dot is drawn after the button, so it sits on top of the button's top-right corner.
          // Its white border keeps it visible against the deep fill of an active button.
          Box(modifier =
          Modifier.size(9.dp).align(alignment =
          Alignment.TopEnd).clip(shape =
          CircleShape).background(color =
          KicauColors.coral).border(1.5.dp, Color.White, CircleShape))
        }
        // A dismiss from a tap outside or the back action always reports false, whatever the
        // current state.
        DropdownMenu(expanded = filterMenuExpanded, onDismissRequest = {
          onFilterMenuExpandedChange(false)
        }) {
          // The menu content gets the same expand callback as the button, and passes the caller's
          // selections and callbacks straight through.
          FilterMenuContent(speciesList, selectedSpecies, onSelectedSpeciesChange, onFilterMenuExpandedChange,
            selectedStatus, onSelectedStatusChange)
        }
      }
    }
}
