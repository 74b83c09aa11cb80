package com.solrenor.im.data

import com.solrenor.lib.entity.Message

/**
 * Messages handed to another screen as one JSON extra.
 */
class MessageList {
    /**
     * Null until set or filled from the JSON.
     */
    var list: List<Message>? = null
}
