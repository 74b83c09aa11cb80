/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method maps to one path under
 * /app and returns an RxJava Observable that emits the decoded body, usually wrapped in
 * Response<T>. Most arguments travel as query parameters. The exceptions are the form-encoded
 * POSTs, which send fields, and the RequestBody uploads. Many account-bound calls default
 * customer_id and token from User, and Kotlin evaluates those defaults at each call, so they use
 * whatever session User holds at that moment. Several paths are shared by overloads that differ
 * only in extra parameters or in the type the body is decoded into.
 */
package com.velvera.live.api

import com.solrenor.lib.FUIKit
import com.velvera.base.net.Response
import com.velvera.base.util.Config
import com.velvera.live.entity.Anchor
import com.velvera.live.entity.AnchorVerifyInfo
import com.velvera.live.entity.Area
import com.velvera.live.entity.BallCircle
import com.velvera.live.entity.BallCircleDiscussInfo
import com.velvera.live.entity.BallCircleInfo
import com.velvera.live.entity.Banner
import com.velvera.live.entity.BasketballScoreRanking
import com.velvera.live.entity.BasketballStat
import com.velvera.live.entity.Bill
import com.velvera.live.entity.Charge
import com.velvera.live.entity.CheckUpdate
import com.velvera.live.entity.Competition
import com.velvera.live.entity.Country
import com.velvera.live.entity.DayMatchCount
import com.velvera.live.entity.ExchangeDetail
import com.velvera.live.entity.FootballPlayerWrapper
import com.velvera.live.entity.FootballStat
import com.velvera.live.entity.Gift
import com.velvera.live.entity.HomeCircleNews
import com.velvera.live.entity.HostZan
import com.velvera.live.entity.HostZanInfo
import com.velvera.live.entity.HotSearch
import com.velvera.live.entity.Index
import com.velvera.live.entity.IntegralDetail
import com.velvera.live.entity.Intelligence
import com.velvera.live.entity.League
import com.velvera.live.entity.Live
import com.velvera.live.entity.LoginInfo
import com.velvera.live.entity.LookOrSend
import com.velvera.live.entity.Match
import com.velvera.live.entity.MatchDetail
import com.velvera.live.entity.MatchFormation
import com.velvera.live.entity.MatchType
import com.velvera.live.entity.News
import com.velvera.live.entity.News2
import com.velvera.live.entity.NewsDetail
import com.velvera.live.entity.PlayerInfo
import com.velvera.live.entity.Recommend
import com.velvera.live.entity.RoomInfo
import com.velvera.live.entity.ScoreRanking
import com.velvera.live.entity.SearchResult
import com.velvera.live.entity.ServerConfig
import com.velvera.live.entity.ShareConfig
import com.velvera.live.entity.ShareInfo
import com.velvera.live.entity.ShopMall
import com.velvera.live.entity.Stage
import com.velvera.live.entity.SystemMessage
import com.velvera.live.entity.Task
import com.velvera.live.entity.Team
import com.velvera.live.entity.TeamInfo
import com.velvera.live.entity.TeamMember
import com.velvera.live.entity.User
import com.velvera.live.entity.UserInfo

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import rx.Observable

/**
 * Retrofit builds the implementation from these annotations. No request is sent until a returned
 * Observable is subscribed, so a call whose result is never subscribed reaches no server.
 */
interface EncryptApi {

    @GET("/app/encryptionConfig")
    fun getShareConfig(): Observable<Response<ShareConfig>>

    /**
     * Both defaults are read from User when the call is made, not when the interface is created.
     * "" + User.id turns the id into text, and a null id would become the text null. A null token
     * is left out of the query entirely, because Retrofit skips null query values.
     */
    @GET("/app/encryptionTask")
    fun getTask(
        @Query("customer_id") id: String = "" + User.id,
        @Query("token") token: String? = User.token
    ): Observable<Response<List<Task>>>

    /**
     * customer_id and token have defaults but come before taskId, so a caller relying on them must
     * name the last argument. For example, rewardTask(taskId = "7") sends the current session plus
     * task_id=7.
     */
    @GET("/app/encryptionReceiveTask")
    fun rewardTask(
        @Query("customer_id") id: String = "" + User.id,
        @Query("token") token: String? = User.token,
        @Query("task_id") taskId: String?
    ): Observable<Response<Boolean>>

    /**
     * Same parameter layout and naming rule as rewardTask; only the path differs.
     */
    @GET("/app/encryptionTaskEnd")
    fun completeTask(
        @Query("customer_id") id: String = "" + User.id,
        @Query("token") token: String? = User.token,
        @Query("task_id") taskId: String?
    ): Observable<Response<Boolean>>

    @GET("/app/encryptionBanner")
    fun getBanner(): Observable<Response<List<Banner>>>

    /**
     * roomId is nullable. Passing null drops room_id from the query, so the request goes out with
     * no room at all.
     */
    @GET("/app/encryptionHostInfo")
    fun getRoomInfo(@Query("room_id") roomId: String?): Observable<Response<RoomInfo>>

    @GET("/app/encryptionHostRecomm")
    fun getRecommendAnchor(): Observable<Response<List<Anchor>>>

    // 主播排行
    @GET("/app/encryptionHostPaiHang")
    fun getAnchorRanking(): Observable<Response<List<Anchor>>>

    //登录
    @FormUrlEncoded
    @POST("/app/encryptionCustomerLogin")
    fun login(
        @Field("phone") phone: String?,
        @Field("code") code: String?,
        @Field("password") password: String?,
        @Field("client") client: String = "android",
        @Field("now_version") now_version: String = FUIKit.getVersion()
    ): Observable<Response<LoginInfo>>

    /**
     * Query keys differ from parameter names here: token is sent as fastkey. client and
     * now_version default to the text android and to FUIKit.getVersion(), which is evaluated on
     * every call. uid is the only nullable argument, so it alone can be dropped.
     */
    @GET("/app/encryptionCustomerLoginFree")
    fun encryptionCustomerLoginFree(
        @Query("phone") phone: String,
        @Query("uid") uid: Long?,
        @Query("fastkey") token: String,
        @Query("client") client: String = "android",
        @Query("now_version") now_version: String = FUIKit.getVersion()
    ): Observable<Response<LoginInfo>>

//游客模式
    @GET("/app/encryptionTouristsFree")
    fun encryptionTouristsFree(@Query("phone_code") phone: String,
        @Query("url") url: String,
        @Query("uid") uid: Long?,
        @Query("client") client: String = "android",
        @Query("now_version") now_version: String = FUIKit.getVersion()
    ): Observable<Response<LoginInfo>>

    /**
     * Session fields default from User in the same way as getTask.
     */
    @GET("/app/encryptionCustomerBill")
    fun getBill(
        @Query("customer_id") id: String = "" + User.id,
        @Query("token") token: String? = User.token
    ): Observable<Response<List<Bill>>>

    //获取用户信息
    @GET("/app/encryptionShowCustomer")
    fun getUserInfo(
        @Query("customer_id") id: String,
        @Query("token") token: String?
    ): Observable<Response<UserInfo>>

    // 修改昵称
    @GET("/app/encryptionEditName")
    fun editNickname(
        @Query("customer_id") id: String,
        @Query("token") token: String?,
        @Query("username") username: String?
    ): Observable<Response<Boolean>>

    // 密码
    @FormUrlEncoded
    @POST("/app/encryptionUpdateUserPwd")
    fun setPassword(
        @Field("customer_id") userId: String?,
        @Field("token") token: String?,
        @Field("password") password: String?,
        @Field("other_password") password2: String?
    ): Observable<Response<Any>>

    // 验证码
    @GET("/app/encryptionSendCode")
    fun getSmsCode(@Query("phone") phone: String?): Observable<Response<Any>>

    /**
     * Yields LoginInfo rather than a flag, so a successful code check produces the same payload
     * type as login and the login-free calls.
     */
    @GET("/app/encryptionPhoneCode")
    fun verifySmsCode(
        @Query("phone") phone: String?,
        @Query("code") code: String?
    ): Observable<Response<LoginInfo>>

    // 上传头像
    @POST("/app/encryptionUpdatePortrait")
    fun uploadPortrait(
        @Query("customer_id") id: String,
        @Query("token") token: String?,
        @Body body: RequestBody
    ): Observable<Response<Boolean>>

    /**
     * The required id is always sent. Each of the five nullable values is omitted from the query
     * when it is null.
     */
    @GET("/app/encryptionRealName")
    fun verify(
        @Query("customer_id") id: String,
        @Query("token") token: String?,
        @Query("id_card") idCard: String?,
        @Query("name") name: String?,
        @Query("phone") phone: String?,
        @Query("code") code: String?
    ): Observable<Response<Boolean>>

    @GET("/app/encryptionHotSearch")
    fun getHotSearch(): Observable<Response<List<HotSearch>>>

    @GET("/app/encryptionCompetition")
    fun getAllLeague(): Observable<Response<List<League>>>

    /**
     * getAllLeague and getHomeTabs read different paths but both decode into List<League>, so that
     * one model has to fit both payloads.
     */
    @GET("/app/encryptionRecommType")
    fun getHomeTabs(): Observable<Response<List<League>>>

    /**
     * This one-argument overload sends no time key. That is the same request the two-argument form
     * makes when time is null.
     */
    @GET("/app/encryptionMatch")
    fun getSchedule(
        @Query("type_id") type: Int?
    ): Observable<Response<List<Match>>>

    @GET("/app/encryptionMatch")
    fun getSchedule(
        @Query("type_id") type: Int?, @Query("time") time: Long?
    ): Observable<Response<List<Match>>>

    /**
     * Paged schedule on its own path. Every parameter is nullable, and each null is left out; for
     * example, getNewSchedule(1, null, null, 1, 20) sends only type_id=1, page=1 and limit=20.
     */
    @GET("/app/encryptionMatchNew")
    fun getNewSchedule(
        @Query("type_id") type: Int?,
        @Query("day_type") day_type: Int?,
        @Query("check_time") check_time: Long?,
        @Query("page") page: Int?,
        @Query("limit") limit: Int?
    ): Observable<Response<List<Match>>>

    @GET("/app/encryptionServerConfig")
    fun getServerConfig(): Observable<Response<ServerConfig>>

    @GET("/app/encryptionAllChannle")
    fun getAllChannel(): Observable<Response<List<League>>>

    @GET("/app/encryptionTxtShuff")
    fun getNews(): Observable<Response<List<News>>>

    @GET("/app/encryptionGiftList")
    fun getGift(): Observable<Response<List<Gift>>>

    @GET("/app/encryptionTopUpList")
    fun getChargeList(): Observable<Response<List<Charge>>>

    /**
     * Shares its path with getTypeRecommend but adds type and decodes into List<Live>.
     * is_has_video defaults to the text 1 in both.
     */
    @GET("/app/encryptionTypeHostRecomm")
    fun getRecommend(
        @Query("type") type: String?, @Query("is_has_video") customVideo: String = "1"
    ): Observable<Response<List<Live>>>

    /**
     * Sends no type, and the same endpoint is decoded into List<Recommend>. Which model is used
     * depends only on which method the caller picks.
     */
    @GET("/app/encryptionTypeHostRecomm")
    fun getTypeRecommend(
            @Query("is_has_video") customVideo: String = "1"
    ): Observable<Response<List<Recommend>>>

    /**
     * This overload and the next share a name but not a path. The two-argument form reads the
     * followed list from encryptionShowFocusHost; the form with host_id writes to
     * encryptionFocusHost.
     */
    @GET("/app/encryptionShowFocusHost")
    fun starAnchor(
        @Query("customer_id") id: String,
        @Query("token") token: String?
    ): Observable<Response<List<Live>>>

    @GET("/app/encryptionFocusHost")
    fun starAnchor(
        @Query("customer_id") id: String,
        @Query("token") token: String?,
        @Query("host_id") ids: String
    ): Observable<Response<Boolean>>

    /**
     * Reuses the encryptionFocusHost path and adds del. If del is null it is dropped, and the
     * request then looks exactly like the plain follow call.
     */
    @GET("/app/encryptionFocusHost")
    fun unStarAnchor(
        @Query("customer_id") id: String,
        @Query("token") token: String?,
        @Query("host_id") hostId: String?,
        @Query("del") del:Int?
    ): Observable<Response<Boolean>>

    /**
     * Same read/write split as starAnchor, applied to leagues: two arguments read, three arguments
     * write.
     */
    @GET("/app/encryptionShowFocusLeague")
    fun starLeague(
        @Query("customer_id") id: String,
        @Query("token") token: String?
    ): Observable<Response<List<League>>>

    @GET("/app/encryptionFocusLeague")
    fun starLeague(
        @Query("customer_id") id: String,
        @Query("token") token: String?,
        @Query("league_id") ids: String
    ): Observable<Response<Boolean>>

    /**
     * Unlike the other read overloads, this one also takes type_id, which is dropped when null.
     */
    @GET("/app/encryptionShowFocusEvent")
    fun starMatch(
        @Query("customer_id") id: String,
        @Query("token") token: String?,
        @Query("type_id") type: Int?
    ): Observable<Response<List<Match>>>

    /**
     * Write counterpart on encryptionFocusEvent. unStarMatch reuses this path with an extra del.
     */
    @GET("/app/encryptionFocusEvent")
    fun starMatch(
        @Query("customer_id") id: String,
        @Query("token") token: String?,
        @Query("event_id") ids: String
    ): Observable<Response<Boolean>>

    /**
     * 取消关注比赛
     */
    @GET("/app/encryptionFocusEvent")
    fun unStarMatch(
        @Query("customer_id") id: String,
        @Query("token") token: String?,
        @Query("event_id") eventId: String,
        @Query("del") del:Int?
    ): Observable<Response<Boolean>>

    @GET("/app/encryptionShare")
    fun getShareInfo(): Observable<Response<ShareInfo>>

    /**
     * type_id and id are both nullable, and each is omitted from the query when null.
     */
    @GET("/app/encryptionHostMatch")
    fun getLiveSource(
        @Query("type_id") type: Int?, @Query("id") id: String?
    ): Observable<Response<List<Live>>>

    /**
     * 直播列表
     */
    @GET("/app/encryptionHostLive")
    fun getLiving(): Observable<Response<List<Live>>>

    /**
     * 心跳包
     */
    @GET("/app/encryptionHeartLog")
    fun heartBeat(
        @Query("user_type") userType: Int,
        @Query("user_id") userId: String?,
        @Query("phone") phone: String = Config.getString("phone", ""),
        @Query("phone_code") phoneCode: String = Config.getDeviceId() ?: "",
        @Query("client") client: String = "android"
    ): Observable<Response<Boolean>>

    //用户记录实时心跳包
    @GET("/app/encryptionHeartLogCustomer")
    fun encryptionHeartLogCustomer(
            @Query("customer_id") customer_id: Long? = User.id,
            @Query("token") token: String? = User.token
    ): Observable<Response<Boolean>>

    /**
     * Shares the name enterRoom with a two-argument overload that calls encryptionInGroup. Kotlin
     * chooses by argument count, so only this four-argument form reaches encryptionLiveLog. client
     * has no default here, unlike login.
     */
    @GET("/app/encryptionLiveLog")
    fun enterRoom(
        @Query("user_id") userId: String?,
        @Query("type") type: Int,
        @Query("room_id") roomId: String?,
        @Query("client") client: String
    ): Observable<Response<Any>>


    @GET("/app/encryptionGetHistory")
    fun getIndex(@Query("type_id") type: Int?, @Query("match_id") id: String?): Observable<Response<List<Index>>>

    @GET("/app/encryptionSystemMessage")
    fun getSystemMessage(): Observable<Response<List<SystemMessage>>>

    /**
     * Uses the same path as getBasketballStat. The result type is fixed by the method chosen, so
     * the type_id sent must suit that model, or the body is decoded into the wrong class.
     */
    @GET("/app/encryptionSeasonStatDetail")
    fun getFootballStat(@Query("type_id") type: Int?, @Query("competition_id") leagueId: String?): Observable<Response<FootballStat>>

    @GET("/app/encryptionSeasonStatDetail")
    fun getBasketballStat(@Query("type_id") type: Int?, @Query("competition_id") leagueId: String?): Observable<Response<BasketballStat>>

    @GET("/app/encryptionPlayerStats")
    fun getFootballPlayers(@Query("type_id") type: Int?, @Query("match_id") id: String?): Observable<Response<FootballPlayerWrapper>>

    /**
     * Same endpoint as getBasketballScoreRanking; only the default type_id differs, 1 here and 2
     * there. getFootballScoreRanking("5") sends competition_id=5 and type_id=1. Passing type =
     * null explicitly drops type_id instead of using the default.
     */
    @GET("/app/encryptionGetSeaonTableDetail")
    fun getFootballScoreRanking(
        @Query("competition_id") leagueId: String?,
        @Query("type_id") type: Int? = 1
    ): Observable<Response<ScoreRanking>>

    @GET("/app/encryptionGetSeaonTableDetail")
    fun getBasketballScoreRanking(
        @Query("competition_id") leagueId: String?,
        @Query("type_id") type: Int? = 2
    ): Observable<Response<BasketballScoreRanking>>

    /**
     * getBasketballRealtimeData reads this same path, but as raw text.
     */
    @GET("/app/encryptionDetailLive")
    fun getMatchDetail(@Query("type_id") type: Int?, @Query("match_id") id: String?): Observable<Response<MatchDetail>>

    /**
     * Looks the match up by jump_event_id, not by match_id as getMatchDetail does.
     */
    @GET("/app/encryptionMatchDetail")
    fun getMatch(@Query("type_id") type: Int?, @Query("jump_event_id") id: String?): Observable<Response<Match>>

    /**
     * Emits the body as a plain String with no Response wrapper, leaving parsing to the
     * subscriber. This needs the Retrofit instance to have a converter that can produce String.
     */
    @GET("/app/encryptionDetailLive")
    fun getBasketballRealtimeData(@Query("type_id") type: Int?, @Query("match_id") id: String?): Observable<String>

    /**
     * date is non-null, so it is always sent; is_all is dropped when it is null.
     */
    @GET("/app/encryptionCountMatchEnd")
    fun getMountMatchCount(
        @Query("type_id") type: Int?,
        @Query("date") date: String,
        @Query("is_all") all: String?
    ): Observable<Response<List<DayMatchCount>>>

    @GET("/app/encryptionMatchLineUp")
    fun getMatchFormation(@Query("type_id") type: Int?, @Query("id") id: String?): Observable<Response<MatchFormation>>

    @GET("/app/encryptionOneCom")
    fun getCompetition1(@Query("type_id") type: Int?): Observable<Response<List<Competition>>>

    @GET("/app/encryptionTeamPlayer")
    fun getTeamPlayers(@Query("type_id") type: Int?, @Query("team_id") teamId: String?): Observable<Response<TeamMember>>

    /**
     * The Int named league is sent under the key type, next to type_id. Being non-null, it is
     * always present.
     */
    @GET("/app/encryptionTeamMatch")
    fun getTeamMatch(@Query("type_id") type: Int?, @Query("team_id") teamId: String?, @Query("type") league: Int): Observable<Response<List<Match>>>

    @GET("/app/encryptionTeamDetail")
    fun getTeamInfo(@Query("type_id") type: Int?, @Query("team_id") teamId: String?): Observable<Response<TeamInfo>>

    /**
     * teamIds goes out as one query value, so any list has to be joined by the caller.
     */
    @GET("/app/encryptionTeam")
    fun getTeamById(@Query("type_id") type: Int?, @Query("team_id") teamIds: String?): Observable<Response<List<Team>>>

    /**
     * Decodes into List<Team>, like getTeamById, even though it queries by player_id.
     */
    @GET("/app/encryptionBatchTeamPlayer")
    fun getPlayerById(@Query("type_id") type: Int?, @Query("player_id") playerIds: String?): Observable<Response<List<Team>>>

    @GET("/app/encryptionPlayerDetail")
    fun getPlayerInfo(@Query("type_id") type: Int?, @Query("play_id") playerId: String?): Observable<Response<PlayerInfo>>

    @GET("/app/encryptionShowOneType")
    fun getMatchType(): Observable<Response<List<MatchType>>>

    @GET("/app/encryptionAddress")
    fun getAreaList(@Query("type_id") type: Int?): Observable<Response<List<Area>>>

    @GET("/app/encryptionAddressCountry")
    fun getAreaCountry(@Query("type_id") type: Int?, @Query("category_id") id: String?): Observable<Response<List<Country>>>

    /**
     * Takes the category_id that getAreaCountry also uses, plus a country_id. Either one is
     * omitted when null.
     */
    @GET("/app/encryptionAddressComList")
    fun getAreaCompetition(@Query("type_id") type: Int?, @Query("category_id") areaId: String?, @Query("country_id") countryId: String?): Observable<Response<List<League>>>

    /**
     * Every parameter has a default, so getVersionApp() sends version and check_id as empty
     * values, check_type=2 and type=android. Retrofit still writes an empty string as the key with
     * no value. The parameter names id, uid and token do not match the keys they fill.
     */
    @GET("/app/encryptionVersionApp")
    fun getVersionApp(
        @Query("version") id: String = "",
        @Query("check_id") uid: String = "",
        @Query("check_type") check_type:Int = 2,
        @Query("type") token: String = "android"
    ): Observable<Response<CheckUpdate>>

    @GET("/app/encryptionNewsContent")
    fun getNewsDetail(@Query("id") id: String?): Observable<Response<NewsDetail>>

    /**
     * pageNum has no default. getNewsList(2) sends pageNum=2, pageSize=20 and
     * client_channel=bro-news.
     */
    @GET("/app/encryptionNewsData")
    fun getNewsList(
            @Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int = 20,
            @Query("client_channel") client_channel: String = "bro-news"
    ): Observable<Response<News2>>

    @GET("/app/encryptionMsgShield")
    fun getBannedWords(): Observable<Response<List<String>>>

    @GET("/app/encryptionLeagueList")
    fun getLeagueList(@Query("type_id") type: Int?): Observable<Response<List<League>>>

    @GET("/app/encryptionSeasonMatch")
    fun getLeagueMatch(@Query("type_id") type: Int?, @Query("com_id") leagueId: String?, @Query("stage_id") stageId: String?, @Query("round") round: String?): Observable<Response<List<Match>>>

    @GET("/app/encryptionStage")
    fun getLeagueStage(@Query("type_id") type: Int?, @Query("com_id") leagueId: String?): Observable<Response<List<Stage>>>

    /**
     * The result is a string-to-string map whose keys come from the server response, not from this
     * code.
     */
    @GET("/app/encryptionQrcode")
    fun getQRCode(@Query("room_id") roomId: String?): Observable<Response<Map<String, String>>>

    /**
     * No session defaults here, so callers supply customer_id and token themselves.
     */
    @GET("/app/encryptionGivingGift")
    fun sendGift(
        @Query("customer_id") id: String,
        @Query("token") token: String?,
        @Query("gift_id") giftId: String?,
        @Query("room_id") roomId: String?
    ): Observable<Response<Boolean>>

    @GET("/app/encryptionGetIntelligence")
    fun getIntelligence(@Query("type_id") type: Int?, @Query("match_id") id: String?): Observable<Response<Intelligence>>

    @GET("/app/encryptionCustomerInLive")
    fun watchLive(
        @Query("customer_id") id: String,
        @Query("token") token: String?,
        @Query("user_id") userId: String?,
        @Query("type") type: String?
    ): Observable<Response<Boolean>>

    @GET("/app/encryptionCustomerBack")
    fun feedback(
        @Query("customer_id") id: String,
        @Query("token") token: String?,
        @Query("content") content: String?,
        @Query("contact") contact: String?
    ): Observable<Response<Boolean>>

    /**
     * Sends the caller-built RequestBody as given, with no form encoding and no session fields,
     * and decodes a Response<String>.
     */
    @POST("/app/uploadImage")
    fun uploadImage(@Body body: RequestBody): Observable<Response<String>>


    /**
     * Two-argument enterRoom. Resolution by argument count keeps it separate from the logging
     * overload above.
     */
    @GET("/app/encryptionInGroup")
    fun enterRoom(@Query("nickname") nickname: String?, @Query("groupId") groupId: String?): Observable<Response<Boolean>>

    /**
     * images is non-null, so the image key is always sent, even when its value is empty.
     */
    @GET("/app/encryptionRoomReport")
    fun report(
        @Query("customer_id") id: String,
        @Query("token") token: String?,
        @Query("room_id") roomId: String?,
        @Query("content") content: String?,
        @Query("image") images: String
    ): Observable<Response<Boolean>>

    @GET("/app/encryptionRecommLive")
    fun getHomeRecommendLive(
        @Query("com_id") id: String?,
        @Query("type_id") type: Int?
    ): Observable<Response<List<Live>>>

    /**
     * The argument named token carries the match id and is sent as match_id. The result is a bare
     * Int inside Response.
     */
    @GET("/app/encryptionMatchCheckHost")
    fun encryptionJumpToRoom(@Query("match_type") match_type: Int,
                             @Query("match_id") token: String?
    ): Observable<Response<Int>>

    /**
     * Like getBasketballRealtimeData, it returns the raw body as a String for the caller to parse.
     */
    @GET("/app/encryptionAnalysis")
    fun analysis(@Query("type_id") type: Int?, @Query("id") id: String?): Observable<String>

    @GET("/app/encryptionNowGetHotMatch")
    fun getTodayHotMatch(): Observable<Response<List<Match>>>

    /**
     * 热门比赛
     */
    @GET("/app/encryptionRecommMatch")
    fun getHotMatch(): Observable<Response<List<Match>>>

    /**
     * roomIds is sent as a single room_id value.
     */
    @GET("/app/encryptionHostRoom")
    fun getWatchHistory(@Query("room_id") roomIds: String): Observable<Response<List<Live>>>

    @GET("/app/encryptionSearchMatch")
    fun searchMatch(@Query("title") title: String?): Observable<Response<List<Match>>>

    @GET("/app/encryptionHostSearch")
    fun search(@Query("search_title") title: String?): Observable<Response<SearchResult>>

    @GET("/app/encryptionSign")
    fun getUserSig(@Query("id") id: String?): Observable<Response<String>>


    /**
     * Form POST whose three account fields come first, followed by session fields that default
     * from User at call time. withdraw(card, bank, name) is therefore a complete call.
     */
    @FormUrlEncoded
    @POST("/app/encryptionCustomerWithdrawal")
    fun withdraw(@Field("id_card") card: String?, @Field("card_address") bank: String?, @Field("account_name") name: String?, @Field("customer_id") id: String = "" + User.id, @Field("token") token: String? = User.token): Observable<Response<Boolean>>


    /**
     * Session fields default from User at call time, so getIntegralList() needs no arguments.
     */
    @GET("/app/getIntegralList")
    fun getIntegralList(
        @Query(
            "customer_id"
        ) id: String = "" + User.id, @Query("token") token: String? = User.token
    ): Observable<Response<List<IntegralDetail>>>

    @GET("/app/getGoodsList")
    fun getGoodsList(
            @Query("customer_id") id: String = "" + User.id,
            @Query("token") token: String? = User.token
    ): Observable<Response<List<ShopMall>>>


    @GET("/app/getExchangeList")
    fun getExchangeList(@Query("customer_id") id: String = "" + User.id, @Query("token") token: String? = User.token): Observable<Response<List<ExchangeDetail>>>

    /**
     * goodsId comes first, so exchange(goodsId) is enough and the session fields are filled from
     * User.
     */
    @GET("/app/exchangeGoods")
    fun exchange(@Query("goods_id") goodsId: String?, @Query("customer_id") id: String = "" + User.id, @Query("token") token: String? = User.token): Observable<Response<Boolean>>

    /**
     * id is declared String?, but its default can never be null, because string concatenation
     * always yields text. When the defaults are used, type must be passed by name, as in
     * checkGroupRule(type = 1). The result maps string keys to Int.
     */
    @GET("/app/checkGroupRule")
    fun checkGroupRule(
        @Query("customer_id") id: String? = "" + User.id,
        @Query("token") token: String? = User.token,
        @Query("type") type: Int?
    ): Observable<Response<Map<String, Int>>>


    /**
     * Keys differ from parameter names: phone is sent as free_fid and uid as groupId.
     */
    @GET("/app/checkHostZanInfo")
    fun checkHostZanInfo(
        @Query("free_fid") phone: String?,
        @Query("groupId") uid: String?
    ): Observable<Response<HostZanInfo>>

    /**
     * Same key mapping as checkHostZanInfo, with an extra type that is dropped when null.
     */
    @GET("/app/hostZan")
    fun hostZan(
        @Query("free_fid") phone: String?,
        @Query("groupId") uid: String?,
        @Query("type") type: Int?
    ): Observable<Response<HostZan>>

    /**
     * All three parameters have defaults, and type defaults to 3. customer_id takes User.id
     * directly as a Long?, so a null id drops the key, unlike the "" + User.id form used
     * elsewhere.
     */
    @GET("/app/userLookOrSend")
    fun userLookOrSend(
        @Query("type") type: Int? = 3,
        @Query("customer_id") phone: Long? = User.id,
        @Query("token") uid: String? = User.token
    ): Observable<Response<LookOrSend>>

    @GET("/app/ballNewsListHome")
    fun ballNewsListHome(): Observable<Response<HomeCircleNews>>


    /**
     * customer_id and token default to empty strings, not to User, so getBallList() sends them as
     * empty values. Callers that want the session must pass it. page and limit default to 1 and
     * 20.
     */
    @GET("/app/ballNewsList")
    fun getBallList(
            @Query("page") page: Int = 1,
            @Query("limit") limit: Int = 20,
            @Query("customer_id") id: String = "",
            @Query("token") token: String = ""
    ): Observable<Response<BallCircleInfo>>

    /**
     * User.id.toString() and User.token.toString() run at call time. Kotlin's toString on a null
     * gives the text null, so these defaults never drop the key the way a null token does
     * elsewhere. id defaults to 0.
     */
    @GET("/app/ballNewsDetail")
    fun ballNewsDetail(
            @Query("id") id: Int = 0,
            @Query("customer_id") customer_id: String = User.id.toString(),
            @Query("token") token: String? = User.token.toString()
    ): Observable<Response<BallCircle?>>

    /**
     * Every parameter has a default, so any of id, type or zan_type left out is sent as 0. The
     * body is decoded loosely as Any.
     */
    @GET("/app/ballNewsZan")
    fun ballNewsZan(
            @Query("id") id: Int = 0,
            @Query("type") type: Int = 0,
            @Query("zan_type") zan_type: Int = 0,
            @Query("customer_id") customer_id: String = User.id.toString(),
            @Query("token") token: String? = User.token.toString()
    ): Observable<Response<Any>>


    /**
     * id, comment_id and content have no defaults and come first. The session defaults follow
     * them, so a three-argument positional call is complete.
     */
    @GET("/app/ballNewsComment")
    fun ballNewsComment(
            @Query("id") id: Int,
            @Query("comment_id") comment_id: Int,
            @Query("content") content: String,
            @Query("customer_id") customer_id: String = User.id.toString(),
            @Query("token") token: String? = User.token.toString()
    ): Observable<Response<Any>>


    /**
     * Paged listing with page 1 and limit 20 by default, returning a nullable
     * BallCircleDiscussInfo inside Response.
     */
    @GET("/app/ballNewsCommentList")
    fun ballNewsCommentList(
            @Query("id") id: Int = 0,
            @Query("comment_id") comment_id: Int = 20,
            @Query("page") page: Int = 1,
            @Query("limit") limit: Int = 20,
            @Query("customer_id") customer_id: String = User.id.toString(),
            @Query("token") token: String? = User.token.toString()
    ): Observable<Response<BallCircleDiscussInfo?>>


    /**
     * With two arguments, this reads the verification record from encryptionHostRealDetail. The
     * seven-argument overload below submits to encryptionHostReal instead.
     */
    @GET("/app/encryptionHostRealDetail")
    fun anchorVerify(@Query("customer_id") id: String, @Query("token") token: String?): Observable<Response<AnchorVerifyInfo>>

    /**
     * id is always sent, while each of the five nullable text fields is dropped from the query
     * when it is null.
     */
    @GET("/app/encryptionHostReal")
    fun anchorVerify(
        @Query("customer_id") id: String,
        @Query("token") token: String?,
        @Query("name") name: String?,
        @Query("contact") contact: String?,
        @Query("hobby") hobby: String?,
        @Query("union") union: String?,
        @Query("content") content: String?
    ): Observable<Response<Boolean>>

}
