/*
 * Event carrying two tab indexes, one for the main tab and one for the child tab.
 */
package com.velvera.live.event

class GoMainEvent(val mainTab: Int, val childTab: Int)
