package com.velvera.live.room

import android.content.Context
import com.velvera.live.entity.Live

// The form the lists called while RoomActivity was out of the build; it now opens RoomActivity.start.

fun startRoom(context: Context, live: Live?) = RoomActivity.start(context, live)

/**
 * Match type 1 and live type 0 unless given; every value goes straight to RoomActivity.start.
 */
fun startRoom(context: Context, roomId: String? = null, liveUrl: String? = null, matchId: String? = null, matchType: Int? = 1, chatRoomId: String? = null, liveType: Int? = 0) =
    RoomActivity.start(context, roomId, liveUrl, matchId, matchType, chatRoomId, liveType)
