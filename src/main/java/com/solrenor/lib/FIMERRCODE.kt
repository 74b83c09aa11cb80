/*
 * Defines library error codes, each pairing a numeric code with a display message.
 */
package com.solrenor.lib

enum class FIMERRCODE(val errorCode:Int,val message:String){
    LOGIN_ERROR(10001,"登录失败")
}
