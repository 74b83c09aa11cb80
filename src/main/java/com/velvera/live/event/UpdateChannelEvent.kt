package com.velvera.live.event

/**
 * The saved home channels changed.
 */
object UpdateChannelEvent
