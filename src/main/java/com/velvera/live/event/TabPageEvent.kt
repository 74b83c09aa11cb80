/*
 * Event carrying a page number, which stays mutable after it is created.
 */
package com.velvera.live.event

class TabPageEvent(var pageNum: Int)
