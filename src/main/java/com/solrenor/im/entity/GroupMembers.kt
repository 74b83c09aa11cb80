/*
 * Holds one flag, false by default, marking whether an entry is an add item.
 */
package com.solrenor.im.entity

class GroupMembers {

    //是否是添加
    var isAdd = false

}
