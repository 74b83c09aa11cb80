/*
 * An event that carries one ShopMall item, which may be null.
 */
package com.velvera.live.event

import com.velvera.live.entity.ShopMall

class ExchangeEvent(val shopMall: ShopMall?)
