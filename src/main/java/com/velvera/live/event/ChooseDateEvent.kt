/*
 * Event carrying a chosen Day together with an Int named from.
 */
package com.velvera.live.event

import com.velvera.live.entity.Day

class ChooseDateEvent(val from: Int, val day: Day)
