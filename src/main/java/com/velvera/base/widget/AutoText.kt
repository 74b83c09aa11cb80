package com.velvera.base.widget

/**
 * One line for the flipping welcome banner: its text and the user's VIP level (0 to 5).
 */
class AutoText(val text: String?, @JvmField val level: Int)
