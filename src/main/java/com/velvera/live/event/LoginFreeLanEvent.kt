/*
 * Stateless singleton event: each post sends the same instance.
 */
package com.velvera.live.event

object LoginFreeLanEvent
