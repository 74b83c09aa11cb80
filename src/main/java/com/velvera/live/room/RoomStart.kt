package com.velvera.live.room

import android.content.Context
import android.content.Intent
import com.velvera.live.entity.Live

// RoomActivity.start's intent, naming the room by class (as Banner.jump does), so that the lists
// that open rooms build while the room itself is not in the build.

fun startRoom(context: Context, live: Live?) {
    live?.let { startRoom(context, it.roomId, it.liveUrl, it.matchId, it.matchType, it.groupId, it.liveType) }
}

fun startRoom(context: Context, roomId: String? = null, liveUrl: String? = null, matchId: String? = null, matchType: Int? = 1, chatRoomId: String? = null, liveType: Int? = 0) {
    context.startActivity(Intent().setClassName(context, "com.velvera.live.room.RoomActivity").apply {
        putExtra("roomId", roomId)
        putExtra("liveUrl", liveUrl)
        putExtra("matchType", matchType)
        putExtra("matchId", matchId)
        putExtra("chatRoomId", chatRoomId)
        putExtra("liveType", liveType)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    })
}
