/*
 * An expandable list group whose child items are Match entries.
 */
package com.velvera.live.entity

import com.velvera.live.main.schedule.expandablerecyclerview.models.ExpandableGroup

class MatchGroupEntity : ExpandableGroup<Match>()
