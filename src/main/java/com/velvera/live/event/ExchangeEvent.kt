package com.velvera.live.event

object ExchangeEvent
