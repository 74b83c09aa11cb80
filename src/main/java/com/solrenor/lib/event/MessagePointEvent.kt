package com.solrenor.lib.event

/**
 * Asks the conversation list to scroll to the next conversation with unread messages; point is the
 * list position reached so far.
 */
class MessagePointEvent private constructor() {
    companion object {
        /**
         * Lives in the companion object, so every instance and caller shares this one position.
         */
        var point = 0

        @JvmStatic
        fun getInstance() = MessagePointEvent()
    }
}
