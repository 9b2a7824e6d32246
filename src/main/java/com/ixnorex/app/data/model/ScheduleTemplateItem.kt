/*
 * One preset reminder; iconName is a plain IconMapping name string.
 */
package com.ixnorex.app.data.model

data class ScheduleTemplateItem(
    val title: String,
    val timeLabel: String,
    val frequency: String,
    val iconName: String
)
