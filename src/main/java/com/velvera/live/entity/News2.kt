/*
 * Holds one page of news items with their paging counters, and each item can carry an author
 * record. All members are plain mutable fields with defaults of 0, false, null or an empty list,
 * so an instance can be created empty and filled field by field.
 */
package com.velvera.live.entity

class News2 {
    var pageNum = 0
    var pageSize = 0
    var totalCount = 0
    var totalPage = 0
    /**
     * Starts as an empty ArrayList rather than null, so callers can iterate it before anything is
     * assigned.
     */
    var list = ArrayList<ListBean>()

    class ListBean {
        // Fields typed Any? accept any value, so readers must check the type before use.
        var appShowType: Any? = null
        var categoryId: String? = null
        var commentCount = 0
        var commentStatus = 0
        var content: String? = null
        var coverPicture: String? = null
        var coverPictureHd: String? = null
        var createdDate: String? = null
        var id: String? = null
        var imgUrl: String? = null
        var isEditor = 0
        var isIsLike = false
        var keywords: String? = null
        var labelArticleDTOS: Any? = null
        var labelArticleVOS: Any? = null
        var labelList: Any? = null
        var labels: Any? = null
        var likeCount = 0
        var listImgUrl: String? = null
        var mediaType = 0
        var newsImgs: Any? = null
        var nickName: Any? = null
        var pageViews = 0
        var playUrl: String? = null
        var preview: String? = null
        var reviewStatus = 0
        var showType = 0
        var status = 0
        var title: String? = null
        // Null when an item has no author set.
        var user: UserBean? = null
        var userId: String? = null
        var webShareUrl: String? = null

        // Author details; most counters here are Any?, unlike the Int counts on ListBean.
        class UserBean {
            var area: String? = null
            var articleCount: Any? = null
            var attentionStatus: Any? = null
            var commentCount: Any? = null
            var createTime: String? = null
            var dynamicCount: Any? = null
            var favoriteCount: Any? = null
            var focusCount: Any? = null
            var followerCount: Any? = null
            var footprintCount: Any? = null
            var headImgUrl: String? = null
            var id: String? = null
            var isAnchor: Any? = null
            var isEditor: Any? = null
            var mobile: String? = null
            var nickname: String? = null
            var personalDesc: String? = null
            var sex = 0
            var videoCount: Any? = null
        }
    }
}
