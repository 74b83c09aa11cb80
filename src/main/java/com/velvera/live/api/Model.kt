/*
 * Wraps a single encrypted Retrofit API as a set of RxJava calls: each method issues one request
 * on the IO scheduler and delivers its result on the Android main thread. Many methods forward
 * arguments unchanged, while others reshape the response inside map, for example flattening
 * standings into mixed row lists, expanding a stage into rounds, or grouping players by team or
 * position. Calls that act for the user read id and token from User, and several of them return
 * null instead of an Observable when nobody is logged in. A channel list kept on disk under
 * LOCAL_CHANNEL is written by setLocalChannel and read back by getHomeTabs and getAllChannel.
 * login and getUserInfo write their results into User before subscribers see them.
 */
package com.velvera.live.api

import android.util.SparseIntArray

import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.reflect.TypeToken
import com.solrenor.lib.model.BaseModel
import com.velvera.base.net.GsonManager
import com.velvera.base.net.Response
import com.velvera.base.util.Config
import com.velvera.base.util.toArrayList
import com.velvera.live.entity.BasketballScoreRanking
import com.velvera.live.entity.Channel
import com.velvera.live.entity.FootballPlayer
import com.velvera.live.entity.League
import com.velvera.live.entity.MatchFormation
import com.velvera.live.entity.ScoreRanking
import com.velvera.live.entity.Stage
import com.velvera.live.entity.TeamMember
import com.velvera.live.entity.User
import com.velvera.live.league.info.player.skill.Skill
import com.velvera.net.retrofit.RetrofitManager

import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit

import okhttp3.RequestBody

import retrofit2.Retrofit

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import top.zibin.luban.Luban

/**
 * Singleton, so the cached Retrofit and API proxy below are shared by every caller in the process.
 */
object Model : BaseModel() {

    /**
     * The Retrofit instance the current proxy was built from; getEncryptApi compares it with the
     * manager's current one to decide whether the proxy is still valid.
     */
    private var retrofit: Retrofit? = null
    /**
     * Cached proxy created from retrofit; it is replaced together with retrofit, so the two always
     * belong to each other.
     */
    private var encryptApi: EncryptApi? = null

    /**
     * Returns the cached proxy only while RetrofitManager.getEncryptRetrofit() still returns a
     * Retrofit equal (==) to the stored one. Otherwise it stores the new Retrofit and creates a
     * fresh proxy from it, so every call in this object picks up a replaced Retrofit on its next
     * use. Every public method starts here.
     */
    private fun getEncryptApi(): EncryptApi {
        encryptApi?.let {
            if (retrofit == RetrofitManager.getEncryptRetrofit()) return it
        }
        retrofit = RetrofitManager.getEncryptRetrofit()
        encryptApi = retrofit?.create(EncryptApi::class.java)
        // The !! relies on retrofit having just been assigned; if getEncryptRetrofit() returned
        // null, create is skipped and this throws.
        return encryptApi!!
    }

    //获取banner数据
    fun getBanner() = getEncryptApi().getBanner()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取news数据
    fun getNews() = getEncryptApi().getNews()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取recommend数据（列表及分类）
    fun getRecommend() = getEncryptApi().getTypeRecommend()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取recommend数据（列表）
    fun getRecommend(type: String?) = getEncryptApi().getRecommend(type)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取recommend数据（推荐主播）
    fun getRecommendAnchor() = getEncryptApi().getRecommendAnchor()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取living数据
    fun getLiving() = getEncryptApi().getLiving()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取热搜数据
    fun getHotSearch() = getEncryptApi().getHotSearch()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取房间信息
    fun getRoomInfo(roomId: String?) = getEncryptApi().getRoomInfo(roomId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取赛事类型
    fun getMatchType() = getEncryptApi().getMatchType()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取赛程
    fun getSchedule(type: Int?) = getEncryptApi().getSchedule(type)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())


    /**
     * All five values go to the endpoint as they are; page and limit are not checked here, so
     * paging rules are the server's.
     */
    fun getNewSchedule(
        type: Int,          //1=足球 2=篮球
        dateType: Int,
        checkTime: Long,
        page: Int,
        limit: Int
    ) = getEncryptApi().getNewSchedule(type, dateType, checkTime, page, limit)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取赛程(比分)
    fun getSchedule(type: Int?, time: Long?) = getEncryptApi().getSchedule(type, time)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取热门赛事
    fun getHotMatch() = getEncryptApi().getHotMatch()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取联赛列表
    fun getLeagueList(type: Int?) = getEncryptApi().getLeagueList(type).map {
        // Stamps each non-null league with the sport type the caller asked for, falling back to 1
        // when type is null, so every item carries the requested type. For example
        // getLeagueList(2) marks every league 2, and getLeagueList(null) marks them 1.
        it.data?.forEach { i -> i?.type = type ?: 1 }
        it
    }.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())


    /**
     * No type argument is sent, and unlike getLeagueList the items are not stamped with a type.
     */
    fun getAllLeague() = getEncryptApi().getAllLeague()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取赛事分类
    fun getAreaList(type: Int?) = getEncryptApi().getAreaList(type)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取赛事地区国家
    fun getAreaCountry(type: Int?, id: String?) = getEncryptApi().getAreaCountry(type, id)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取赛事地区赛事
    fun getAreaCompetition(type: Int?, id: String?, countryId: String?) =
        getEncryptApi().getAreaCompetition(type, id, countryId)
            .map {
                // Same stamping as getLeagueList: each competition gets the requested type, or 1
                // when type is null.
                it.data?.forEach { i -> i?.type = type ?: 1 }
                it
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    //获取单场信息
    fun getMatch(type: Int?, id: String?) = getEncryptApi().getMatch(type, id)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //根据赛事id获取直播源地址
    fun getLiveSource(type: Int?, id: String?) = getEncryptApi().getLiveSource(type, id)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取赛事详情
    fun getMatchDetail(type: Int?, id: String?) = getEncryptApi().getMatchDetail(type, id)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取篮球实时情况
    fun getBasketballRealtimeData(type: Int?, id: String?) =
        getEncryptApi().getBasketballRealtimeData(type, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    //获取首页推荐的主播
    fun getHomeRecommendLive(id: String?, type: Int?) = getEncryptApi().getHomeRecommendLive(id, type)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //登录
    fun login(phone: String?, code: String?, password: String?) =
        getEncryptApi().login(phone, code, password).map {
            // Side effect runs on the IO thread before the main-thread subscriber sees the
            // response; a response whose data is null sets User.loginInfo to null.
            User.loginInfo = it?.data
            it
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    //获取自己的信息
    fun getUserInfo() =
        getEncryptApi().getUserInfo(User.id.toString(), User.token).map {
            // Overwrites User.userInfo with the server copy, or with null if data is missing.
            // verify later reads the phone number from this cached value.
            User.userInfo = it?.data
            it
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    //修改自己的昵称
    fun editNickname(username: String?) =
        getEncryptApi().editNickname(User.id.toString(), User.token, username)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    //问题反馈
    fun feedback(content: String?, contact: String?) =
        getEncryptApi().feedback(User.id.toString(), User.token, content, contact)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    //设置关注主播
    fun starAnchor(ids: List<String>?): Observable<Response<Boolean>>? {
        // Not logged in: the login flow is started and null is returned, so callers must handle a
        // null Observable. Otherwise the id list is sent as one Gson-serialised JSON array string,
        // e.g. ["a","b"]; a null list is serialised by Gson as well.
        if (!User.isLogin()) {
            User.login()
            return null
        }
        return getEncryptApi().starAnchor(User.id.toString(), User.token, GsonManager.getGson().toJson(ids))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //获取关注主播/分类
    fun starAnchor() = getEncryptApi().starAnchor(User.id.toString(), User.token)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Same login guard as starAnchor(ids). The single anchor id is sent with a constant 1 as the
     * last argument.
     */
    fun unStarAnchor(anchorId: String?): Observable<Response<Boolean>>? {
        if (!User.isLogin()) {
            User.login()
            return null
        }
        return getEncryptApi().unStarAnchor(User.id.toString(), User.token, anchorId, 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //设置关注赛事
    fun starLeague(ids: List<String>?): Observable<Response<Boolean>>? {
        // Same guard and JSON-array encoding of ids as starAnchor(ids).
        if (!User.isLogin()) {
            User.login()
            return null
        }
        return getEncryptApi().starLeague(User.id.toString(), User.token, GsonManager.getGson().toJson(ids))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //获取关注赛事/分类
    fun starLeague() = getEncryptApi().starLeague(User.id.toString(), User.token)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //设置关注赛程
    fun starMatch(ids: List<String>?): Observable<Response<Boolean>>? {
        // Same guard and JSON-array encoding of ids as starAnchor(ids).
        if (!User.isLogin()) {
            User.login()
            return null
        }
        return getEncryptApi().starMatch(User.id.toString(), User.token, GsonManager.getGson().toJson(ids))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //获取关注赛程/分类
    fun starMatch(type: Int?) = getEncryptApi().starMatch(User.id.toString(), User.token, type)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * The server id is built as "<id>_<type>", e.g. id "123" with type 1 gives "123_1"; nulls are
     * rendered literally, so a null id gives "null_1". Returns null after starting login when no
     * user is logged in.
     */
    fun unStarMatch(type: Int?, id: String?): Observable<Response<Boolean>>? {
        if (!User.isLogin()) {
            User.login()
            return null
        }
        return getEncryptApi().unStarMatch(User.id.toString(), User.token, "${id}_$type", 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //根据赛事ID获取赛事情报
    fun getIntelligence(type: Int?, id: String?) = getEncryptApi().getIntelligence(type, id)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //根据赛事ID获取赛事指数
    fun getIndex(type: Int?, id: String?) = getEncryptApi().getIndex(type, id)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取今日热门赛事
    fun getTodayHotMatch() = getEncryptApi().getTodayHotMatch()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取积分排名
    fun getFootballScoreRanking(leagueId: String?) = getEncryptApi().getFootballScoreRanking(leagueId).map {
        // The response is copied and its data replaced with a flat List<Any>, so the original
        // response object is left as it was. If data is null, the copy is returned unchanged.
        val response = it.copy() as Response<List<Any>>
        val data = it.data
        if (data != null) {
            val results = ArrayList<Any>()

            // Counts the tables whose group is non-zero. Group headers are added only when more
            // than one table is grouped, e.g. groups 1,2,3 give 3 and headers appear, while a
            // single table with group 0 gives 0 and none do. Once headers are on, every table that
            // has rows gets one, including any with group 0.
            val hasGroup = data.tables?.count { it.group != 0 } ?: 0
            data.tables?.forEach tableForEach@{ table ->
                val rows = table.rows ?: return@tableForEach
                if (hasGroup > 1) {
                    results.add(ScoreRanking.Group(table.group))
                }

                // Works on a copy so inserting promotion markers never changes the table's own
                // rows list.
                val finger = ArrayList<Any>(rows)
                // Each promotion is inserted just before the first Row that points to it. Only Row
                // items are searched, so markers inserted earlier are ignored. Example: rows
                // A(p1), B(p1), C(p2) with promotions p1, p2 give P1, A, B, P2, C. A promotion
                // that no row refers to is not inserted.
                data.promotions?.let { promotions ->
                    promotions.forEach { promotion ->
                        val index =
                            finger.indexOfFirst { anyRow -> anyRow is ScoreRanking.Row && anyRow.promotionId == promotion.id }
                        if (index > -1) {
                            finger.add(index, promotion)
                        }
                    }
                    // Copies the matching promotion's color onto each row; rows with no matching
                    // promotion get null, so a stale color is cleared.
                    finger.forEach { anyRow ->
                        if (anyRow is ScoreRanking.Row) {
                            anyRow.color =
                                promotions.firstOrNull { promotion -> anyRow.promotionId == promotion.id }?.color
                        }
                    }
                }
                // Tables are added in server order, each after its own optional group header.
                results.addAll(finger)
            }
            response.data = results
        }
        response
    }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Same copy-and-replace approach as the football standings, but the result mixes table
     * objects, TableHeader markers and rows.
     */
    fun getBasketballScoreRanking(leagueId: String?) =
        getEncryptApi().getBasketballScoreRanking(leagueId).map {
            val response = it.copy() as Response<List<Any>>
            val data = it.data
            if (data != null) {
                val results = ArrayList<Any>()

                // Here the table count alone decides grouping: with two or more tables, each table
                // object is added as its own section marker.
                val hasGroup = data.tables?.size ?: 0
                data.tables?.forEach tableForEach@{ table ->
                    if (hasGroup > 1) {
                        results.add(table)
                    }
                    // A column header is added for every table, even one whose rows are null,
                    // because it is added before the rows check.
                    results.add(BasketballScoreRanking.TableHeader())
                    val rows = table.rows ?: return@tableForEach
                    // Rows are ordered by position ascending within each table, whatever order the
                    // server sent. Example with two tables: table1, header, sorted rows, table2,
                    // header, sorted rows.
                    val sorted = rows.sortedBy { row -> row.position }
                    results.addAll(sorted)
                }
                response.data = results
            }
            response
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    //根据足球赛事Id获取数据统计
    fun getFootballStat(leagueId: String?) = getEncryptApi().getFootballStat(1, leagueId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //根据篮球赛事Id获取数据统计
    fun getBasketballStat(leagueId: String?) = getEncryptApi().getBasketballStat(2, leagueId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取联赛阶段
    fun getLeagueStage(type: Int?, leagueId: String?) = getEncryptApi().getLeagueStage(type, leagueId)
        .map {
            // Only a single returned stage is changed: it is expanded into roundCount copies
            // numbered "1" to "n". Example: roundCount 3 gives three stages with rounds "1", "2",
            // "3". A roundCount of 0 or less makes the list empty, and two or more stages pass
            // through unchanged.
            val data = it.data
            if (data?.size == 1) {
                val s = data.getOrNull(0)
                if (s != null) {
                    val list = ArrayList<Stage>()
                    for (i in 1..s.roundCount) {
                        // Each round needs its own copy; setting round on the same object would
                        // leave every entry showing the last round number.
                        val copy = s.copy()
                        copy.round = i.toString()
                        list.add(copy)
                    }
                    it.data = list
                }
            }
            it
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //根据阶段Id获取赛事列表
    fun getLeagueMatch(type: Int?, leagueId: String?, stageId: String?, round: String?) =
        getEncryptApi().getLeagueMatch(type, leagueId, stageId, round)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * teamIds travels as a single string; how several ids are joined is up to the caller.
     */
    fun getTeamById(type: Int?, teamIds: String?) = getEncryptApi().getTeamById(type, teamIds)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * As with getTeamById, playerIds is passed as one string.
     */
    fun getPlayerById(type: Int?, playerIds: String?) = getEncryptApi().getPlayerById(type, playerIds)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    fun search(title: String?) = getEncryptApi().search(title)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    fun searchMatch(title: String?) = getEncryptApi().searchMatch(title)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * The result is held back by one second before it is handed on to the main thread.
     */
    fun analysis(type: Int?, id: String?) = getEncryptApi().analysis(type, id)
        .delay(1, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取阵容(足球)
    fun getFootballPlayers(type: Int?, id: String?, result: MatchFormation?) =
        getEncryptApi().getFootballPlayers(type, id)
            .delay(1, TimeUnit.SECONDS)
            .map {
                // Builds a player-id to name lookup from both sides of the formation; ids are
                // keyed by toString so they can be compared with the String playerId. A null
                // formation leaves the map empty, and every name then becomes null.
                val map = HashMap<String, String?>()
                result?.home?.forEach { i -> map[i.id.toString()] = i.name }
                result?.away?.forEach { i -> map[i.id.toString()] = i.name }

                // Emits a HashMap from team id to that team's players, or null when the response
                // has no player list.
                val players = it?.data?.players
                if (players != null) {
                    val hashMap = HashMap<String, ArrayList<FootballPlayer>>()
                    players.forEach { player ->
                        player.name = map[player.playerId]
                        // A player with a null teamId is left out of the grouping, though its name
                        // was already set above. getOrPut creates each team's list on first use.
                        hashMap.getOrPut(player.teamId ?: return@forEach) { ArrayList() }.add(player)
                    }
                    return@map hashMap
                }
                null
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    //获取阵容
    fun getMatchFormation(type: Int?, id: String?) = getEncryptApi().getMatchFormation(type, id)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //主播认证查看
    fun anchorVerify() = getEncryptApi().anchorVerify(User.id.toString(), User.token)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //提交主播认证信息
    fun anchorVerify(
        name: String?,
        contact: String?,
        hobby: String?,
        union: String?,
        content: String?
    ) =
        getEncryptApi().anchorVerify(
            User.id.toString(), User.token,
            name, contact, hobby, union, content
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    //获取签名
    fun getUserSig() = getEncryptApi().getUserSig(User.id.toString())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取日期有赛事的标记
    fun getMountMatchCount(type: Int?, year: Int, month: Int, all: String?) =
        getEncryptApi().getMountMatchCount(type, String.format("%04d-%02d", year, month), all)
            .map {
                // The month is sent zero-padded, four digits for the year and two for the month.
                // The result maps day of month to match count.
                val result = SparseIntArray()
                it?.data?.forEach { i ->
                    result.put(i?.date?.split("-")?.lastOrNull()?.toInt() ?: return@forEach, i.count)
                }
                result
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    //获取主播排行
    fun getAnchorRanking() = getEncryptApi().getAnchorRanking()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //上传头像
    fun uploadPortrait(file: File?) = Observable.just(file).flatMap { file ->
        val list = Luban.with(Utils.getApp()).load(file).get()
        // Compression runs synchronously via get() inside flatMap, so it happens on the IO
        // scheduler set by subscribeOn. Only the first compressed file is uploaded.
        val f = list.firstOrNull()
        if (f != null) {
            // The body is created with a null media type from the compressed file.
            val body = RequestBody.create(null, f)
            return@flatMap getEncryptApi().uploadPortrait(User.id.toString(), User.token, body)
        }
        return@flatMap null
    }
        ?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())

    //获取球队信息
    fun getTeamInfo(type: Int?, teamId: String?) = getEncryptApi().getTeamInfo(type, teamId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取球队赛程
    fun getTeamMatch(type: Int?, teamId: String?, league: Int) =
        getEncryptApi().getTeamMatch(type, teamId, league)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    //获取球队成员
    fun getTeamPlayers(type: Int?, teamId: String?) = getEncryptApi().getTeamPlayers(type, teamId)
        .map {
            // Reorders the team's players by position group and replaces the original list; the
            // response itself is passed on as it was.
            val teamMember = it?.data
            if (teamMember != null) {
                val map = HashMap<String?, ArrayList<TeamMember.Player>>()
                // Each player is tagged with the requested type before filtering, and players with
                // a null or empty name are dropped.
                teamMember.player?.run {
                    val players = ArrayList<TeamMember.Player>()
                    forEach { player ->
                        player.type = type
                        if (!player.name.isNullOrEmpty()) {
                            players.add(player)
                        }
                    }

                    // Players are grouped by position; a null position becomes its own group with
                    // a null key.
                    players.forEach { player ->
                        map.getOrPut(player.position) { ArrayList() }.add(player)
                    }
                }

                val results = ArrayList<TeamMember.Player>()
                // Known positions come first in a fixed order, and each group is removed from the
                // map so the leftover loop does not add it twice. Remaining groups, including a
                // null position, are appended in HashMap order, which is unspecified. Example for
                // type 1 with positions D, F and X: F players, then D, then X.
                when (type) {
                    1 -> {
                        // Type 1 order: F, M, D, G.
                        map.remove("F")?.run { results.addAll(this) }
                        map.remove("M")?.run { results.addAll(this) }
                        map.remove("D")?.run { results.addAll(this) }
                        map.remove("G")?.run { results.addAll(this) }

                        map.values.forEach { result ->
                            result.run { results.addAll(this) }
                        }
                    }
                    2 -> {
                        // Type 2 order: F, SF, PF, C, G, SG, PG.
                        map.remove("F")?.run { results.addAll(this) }
                        map.remove("SF")?.run { results.addAll(this) }
                        map.remove("PF")?.run { results.addAll(this) }
                        map.remove("C")?.run { results.addAll(this) }
                        map.remove("G")?.run { results.addAll(this) }
                        map.remove("SG")?.run { results.addAll(this) }
                        map.remove("PG")?.run { results.addAll(this) }

                        map.values.forEach { result ->
                            result.run { results.addAll(this) }
                        }
                    }
                    else -> {
                        // Any other type, including null, keeps no fixed order and takes all
                        // groups in map iteration order.
                        map.values.forEach { result ->
                            result.run { results.addAll(this) }
                        }
                    }
                }
                // When the original player list was null, the map stays empty and player becomes
                // an empty list rather than null.
                teamMember.player = results
            }
            it
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    //获取球员信息
    fun getPlayerInfo(type: Int?, playerId: String?) = getEncryptApi().getPlayerInfo(type, playerId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取球员技术
    fun getPlayerSkill(type: Int?, playerId: String?, leagueId: String?): Observable<Response<List<Skill>>> {
        // Type 2 reads basketball statistics; any other value, including null, reads football
        // statistics. Both pass the type on unchanged, then keep only the skills of the one
        // requested player.
        return if (type == 2) {
            getEncryptApi().getBasketballStat(type, leagueId).map {
                val response = it.copy() as Response<List<Skill>>
                val data = it.data
                if (data != null) {
                    // A player not found in the stats gets no skills (null), not the stats object.
                    response.data = data.playerStats?.find { i -> i.playerId == playerId }?.skills
                }
                response
            }
        } else {
            // In football the player is matched through the nested player?.id rather than a flat
            // playerId field. No match gives null data.
            getEncryptApi().getFootballStat(type, leagueId).map {
                val response = it.copy() as Response<List<Skill>>
                val data = it.data
                if (data != null) {
                    response.data = data.playersStats?.find { i -> i.player?.id == playerId }?.skills
                }
                response
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //获取分享配置
    fun getShareConfig() = getEncryptApi().getShareConfig()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取分享信息
    fun getShareInfo() = getEncryptApi().getShareInfo()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //观看直播
    fun watchLive(userId: String?, type: String?): Observable<Response<Boolean>>? {
        // Unlike the star and gift calls, this returns null silently without starting the login
        // flow.
        if (!User.isLogin()) return null
        return getEncryptApi().watchLive(User.id.toString(), User.token, userId, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //上传图片
    fun uploadImage(images: List<String>): Observable<List<Response<String>>> {
        // Each path is compressed and uploaded in turn, and toList collects all responses into one
        // emission after every upload completes. An error from any upload ends the whole stream
        // with that error. An empty images list emits an empty list.
        return Observable.from(images).flatMap { s ->
            val list = Luban.with(Utils.getApp()).load(s).get()
            val file = list.firstOrNull()
            if (file != null) {
                val requestBody = RequestBody.create(null, file)
                getEncryptApi().uploadImage(requestBody)
            } else {
                null
            }
        }
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //举报
    fun report(
        roomId: String?,
        content: String?,
        images: List<String>?
    ) = getEncryptApi().report(
        User.id.toString(), User.token, roomId, content,
        if (!images.isNullOrEmpty()) GsonManager.getGson().toJson(images) else ""
    ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    //实名认证
    fun verify(idCard: String?, name: String?, code: String?) = getEncryptApi().verify(
        User.id.toString(), User.token, idCard, name, User.userInfo?.phone, code
    ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    //获取赛事数据
    fun getCompetition1(type: Int?) = getEncryptApi().getCompetition1(type)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取通知
    fun getSystemMessage() = getEncryptApi().getSystemMessage()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取验证码
    fun getSmsCode(phone: String?) = getEncryptApi().getSmsCode(phone)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取本地历史记录
    fun getLocalWatchHistory(): ArrayList<String>? {
        // Reads the stored JSON string and parses it with Gson into a list of strings; Gson
        // returns null when no string is stored. Unlike getLocalChannel there is no emptiness
        // check before parsing.
        val string = CacheDiskUtils.getInstance().getString("LOCAL_WATCH_HISTORY")
        return GsonManager.getGson().fromJson(string, object : TypeToken<ArrayList<String>>() {}.type)
    }

    //获取直播历史
    fun getWatchHistory() = Observable.just("")
        .flatMap {
            // just("") only triggers the chain so that the disk read runs after subscription on
            // the IO scheduler; its value is ignored. The stored history string is sent to the
            // server exactly as cached.
            val string = CacheDiskUtils.getInstance().getString("LOCAL_WATCH_HISTORY")
            getEncryptApi().getWatchHistory(string)
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取本地频道
    fun getLocalChannel(): ArrayList<League>? {
        // Null means nothing has been stored; a stored "[]" parses to an empty list, which callers
        // treat as a saved but empty selection.
        val string = CacheDiskUtils.getInstance().getString("LOCAL_CHANNEL")
        if (string.isNullOrEmpty()) {
            return null
        }
        return GsonManager.getGson().fromJson(string, object : TypeToken<ArrayList<League>>() {}.type)
    }

    //设置本地频道
    fun setLocalChannel(list: List<League>?) {
        // A null or empty list is stored as "[]" rather than removed, so later reads return an
        // empty list and not null. This matters to getHomeTabs, which replaces server tabs only
        // when the local value is non-null.
        if (list.isNullOrEmpty()) {
            CacheDiskUtils.getInstance().put("LOCAL_CHANNEL", "[]")
        } else {
            CacheDiskUtils.getInstance().put("LOCAL_CHANNEL", GsonManager.getGson().toJson(list))
        }
    }

    //获取频道tabs
    fun getHomeTabs() = getEncryptApi().getHomeTabs()
        .map {
            // First run: no local list, so non-empty server tabs are saved as the local list and
            // returned. Later runs: the local list replaces the server data, so server-side tab
            // changes do not show while a local list exists. An empty saved list leads to empty
            // tabs.
            val localChannel = getLocalChannel()
            if (localChannel == null) {
                if (!it.data.isNullOrEmpty()) {
                    setLocalChannel(it.data)
                }
            } else {
                it.data = localChannel
            }
            it
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())


    //获取所有频道
    fun getAllChannel() = getEncryptApi().getAllChannel()
        .map {
            // Splits the server's channel list into focus (present in the local list) and other
            // (all the rest). Each league lands in exactly one of the two lists, in server order.
            // With no local list, all go to other.
            val response = it.copy() as Response<Channel>
            val data = it.data
            if (data != null) {
                val localChannel = getLocalChannel()
                data.run {
                    val channel = Channel()
                    // Membership uses contains, so it depends on League's equality.
                    val listFocus = filter { localChannel?.contains(it) == true }
                    channel.focus = listFocus.toArrayList()

                    val listCancel = filter { localChannel?.contains(it) != true }
                    channel.other = listCancel.toArrayList()
                    response.data = channel
                }
            }
            response
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取礼物
    fun getGift() = getEncryptApi().getGift()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //赠送礼物
    fun sendGift(giftId: String?, roomId: String?): Observable<Response<Boolean>>? {
        // Same login guard as the star calls: not logged in starts login and returns null.
        if (!User.isLogin()) {
            User.login()
            return null
        }
        return getEncryptApi().sendGift(User.id.toString(), User.token, giftId, roomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Chat-room entry by nickname and group id, forwarded unchanged; the overload taking userId,
     * type and roomId is a different endpoint and also sends "android".
     */
    fun enterRoom(
        nickname: String?,
        groupId: String?
    ) = getEncryptApi().enterRoom(nickname, groupId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Both ids are forwarded unchanged; no user id or token is added here.
     */
    fun checkHostZanInfo(
        fid: String?,
        groupId: String?
    ) = getEncryptApi().checkHostZanInfo(fid, groupId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * type is forwarded as given; no login check is made.
     */
    fun hostZan(
        fid: String?,
        groupId: String?,
        type: Int?
    ) = getEncryptApi().hostZan(fid, groupId, type)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * One Calendar is created per response and shared by every item's getDate call. The value
     * getDate returns is not used here, and null items are skipped.
     */
    fun getBill() = getEncryptApi().getBill().map {
        val instance = Calendar.getInstance()
        it?.data?.forEach { i -> i?.getDate(instance) }
        it
    }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Card, bank and name are sent as given; no user id or token is added here.
     */
    fun withdraw(card: String?, bank: String?, name: String?) =
        getEncryptApi().withdraw(card, bank, name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Plain pass-through with no arguments.
     */
    fun getChargeList() = getEncryptApi().getChargeList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Plain pass-through with no arguments.
     */
    fun getTask() = getEncryptApi().getTask()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Uses a named argument, so only taskId is set and the endpoint's other parameters keep their
     * declared defaults.
     */
    fun rewardTask(taskId: String?) = getEncryptApi().rewardTask(taskId = taskId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Returns null silently when logged out, as watchLive does, and does not start the login flow.
     */
    fun completeTask(taskId: String?): Observable<Response<Boolean>>? {
        if (!User.isLogin()) return null
        return getEncryptApi().completeTask(taskId = taskId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * userType and userId come from the caller, not from User.
     */
    fun heartBeat(userType: Int, userId: String?) = getEncryptApi().heartBeat(userType, userId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //心跳
    fun heartLogCustomer() = getEncryptApi().encryptionHeartLogCustomer()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取配置
    fun getServerConfig() = getEncryptApi().getServerConfig()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Phone and code are checked by the server; nothing is stored locally on success.
     */
    fun verifySmsCode(phone: String?, code: String?) =
        getEncryptApi().verifySmsCode(phone, code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Takes userId and token as arguments rather than reading User, so it can run with credentials
     * other than those held in User.
     */
    fun setPassword(userId: String?, token: String?, password: String?, password2: String?) =
        getEncryptApi().setPassword(userId, token, password, password2)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Plain pass-through with no arguments.
     */
    fun getBannedWords() = getEncryptApi().getBannedWords()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //用户进入房间
    fun enterRoom(userId: String?, type: Int, roomId: String?) =
        getEncryptApi().enterRoom(userId, type, roomId, "android")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * pageNum is forwarded unchanged; paging is left to the server.
     */
    fun getNewsList(pageNum: Int) = getEncryptApi().getNewsList(pageNum)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Plain pass-through.
     */
    fun getNewsDetail(id: String?) = getEncryptApi().getNewsDetail(id)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Plain pass-through for the given room id.
     */
    fun getQRCode(roomId: String?) = getEncryptApi().getQRCode(roomId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    // 检查群规则
    fun checkGroupRule(type: Int, userId: String?) =
        getEncryptApi().checkGroupRule(userId, User.token, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Plain pass-through with no arguments.
     */
    fun getGoodsList() = getEncryptApi().getGoodsList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Plain pass-through with no arguments.
     */
    fun getIntegralList() = getEncryptApi().getIntegralList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Plain pass-through with no arguments.
     */
    fun getExchangeList() = getEncryptApi().getExchangeList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //积分兑换商品
    fun exchange(goodsId: String?) = getEncryptApi().exchange(goodsId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * uid and token are passed explicitly here instead of being read from User.
     */
    fun getBallList(page: Int, limit: Int, uid: String, token: String) =
        getEncryptApi().getBallList(page, limit, uid, token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * All three ints are forwarded unchanged.
     */
    fun ballNewsZan(id: Int, type: Int, zanType: Int) =
        getEncryptApi().ballNewsZan(id, type, zanType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * comment_id and content are forwarded unchanged.
     */
    fun ballNewsComment(id: Int, comment_id: Int, content: String) =
        getEncryptApi().ballNewsComment(id, comment_id, content)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Plain pass-through.
     */
    fun ballNewsDetail(id: Int) = getEncryptApi().ballNewsDetail(id)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Both ids and the paging values are forwarded unchanged.
     */
    fun ballNewsCommentList(id: Int, comment_id: Int, pageNum: Int, limit: Int) =
        getEncryptApi().ballNewsCommentList(id, comment_id, pageNum, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * version, uid and check_type are forwarded unchanged.
     */
    fun getVersionApp(version: String, uid: String, check_type: Int) =
        getEncryptApi().getVersionApp(version, uid, check_type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Credentials come from the caller rather than from User.
     */
    fun encryptionCustomerLoginFree(phone: String, uid: Long, token: String) =
        getEncryptApi().encryptionCustomerLoginFree(phone, uid, token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Adds the device id from Config and the current RetrofitManager.HOST to the caller's uid.
     */
    fun encryptionTouristsFree(uid: Long) =
        getEncryptApi().encryptionTouristsFree(
            Config.getDeviceId(),
            RetrofitManager.HOST,
            uid
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * type is forwarded unchanged; it may be null.
     */
    fun userLookOrSend(type: Int?) = getEncryptApi().userLookOrSend(type)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Plain pass-through with no arguments.
     */
    fun ballNewsListHome() = getEncryptApi().ballNewsListHome()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    //获取比赛对应的房间id
    fun getRoomId(matchId: String?, matchType: Int) =
        getEncryptApi().encryptionJumpToRoom(matchType, matchId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getNewsList2(pageNum: Int) {}

}
