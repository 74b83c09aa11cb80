package com.velvera.live.event

/**
 * Asks for the login screen; posted by User.login().
 */
object LoginEvent
