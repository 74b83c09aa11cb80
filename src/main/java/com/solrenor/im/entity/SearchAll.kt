package com.solrenor.im.entity

/**
 * The adapter draws headers by type runs, so entries of one type must stay together.
 */
class SearchAll {
    var conversationId:Long=0 //分享的的所属ID
    var titleName:String="" //联系人的名字

    var isSelected= false //是否被选择了

    //头像的列表
    var headUrls: MutableList<String> = ArrayList()
    var type=1//1代表是联系人2代表是群名
    var keyWord=""//包含的字眼


    var isGroups= false
}
