/*
 * Shared top-level helpers for resource lookup, view inflation and visibility, image loading,
 * string and URL parsing, time and size formatting, and background work. Most string and view
 * helpers accept a null receiver and return null, zero, empty text or do nothing instead of
 * throwing. When an extension and a plain function would compile to the same JVM signature,
 * @JvmName gives one of them a separate name so both stay callable from Java. The rx helper is the
 * shared path for background work: it runs a function on an IO thread and delivers the result on
 * the main thread, and saveAsImage uses it to render and write a bitmap.
 */
@file:JvmName("FunctionKt")

package com.velvera.base.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.VideoDecoder
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.lzy.okgo.OkGo
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.widget.DisableScrollViewPager
import java.io.File
import java.io.FileOutputStream
import java.net.URLConnection
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import okhttp3.Request
import okhttp3.ResponseBody
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Passing the parent with attachToRoot false lets the layout's root take layout params from this
 * ViewGroup without adding it, which a RecyclerView-style adapter requires.
 */
fun ViewGroup.inflate(@LayoutRes layout: Int): View {
    return LayoutInflater.from(this.context).inflate(layout, this, false)
}

fun ViewGroup.newBaseViewHolder(
    @LayoutRes layout: Int,
    adapter: BaseAdapter<out BaseAdapter.BaseViewHolder>
): BaseAdapter.BaseViewHolder {
    return BaseAdapter.BaseViewHolder(inflate(layout), adapter)
}

/**
 * The extension and this plain function both compile to a static method taking (ViewGroup, int,
 * BaseAdapter), so this one needs its own JVM name.
 */
@JvmName("newBaseViewHolderOf")
fun newBaseViewHolder(
    parent: ViewGroup,
    @LayoutRes layout: Int,
    adapter: BaseAdapter<out BaseAdapter.BaseViewHolder>
): BaseAdapter.BaseViewHolder = parent.newBaseViewHolder(layout, adapter)

fun getString(@StringRes stringRes: Int): String {
    return App.getApplicationContext().getString(stringRes)
}

fun getColor(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(App.getApplicationContext(), colorRes)
}

/**
 * getDimensionPixelSize converts the dimension to whole pixels, rounding it and keeping any
 * non-zero size at least one pixel.
 */
fun getDimen(@DimenRes dimenRes: Int): Int {
    return App.getApplicationContext().resources.getDimensionPixelSize(dimenRes)
}

/**
 * Each Int extension here would clash on the JVM with the top-level function of the same name
 * taking an int, hence the distinct JVM names.
 */
@JvmName("getStringOf")
fun Int.getString(): String = getString(this)

@JvmName("getColorOf")
fun Int.getColor(): Int = getColor(this)

@JvmName("getDimenOf")
fun Int.getDimen(): Int = getDimen(this)

/**
 * The property getter would compile to getColor(int) as well, so it is renamed too.
 */
val Int.color: Int
    @JvmName("colorOf") get() = getColor(this)

fun getScreenWidthDp(): Float {
    val resources = App.getApplicationContext().resources
    // The width in pixels is divided by the density, so 1080 px at density 3.0 gives 360 dp.
    return resources.displayMetrics.run { widthPixels / density }
}

fun Context.startActivity(clazz: Class<out Activity>) {
    startActivity(Intent(this, clazz))
}

fun ImageView.load(url: String?, @DrawableRes defaultImage: Int = 0) {
    ImageLoadUtil.load(this, url, defaultImage)
}

/**
 * The radius is passed through as a raw number, unlike loadOval, which takes a dimension resource.
 */
fun ImageView.loadRound(url: String?, @DrawableRes defaultImage: Int = 0, radius: Int = 8) {
    ImageLoadUtil.loadRoundImage(this, url, radius, defaultImage)
}

/**
 * frameTimeMicros selects the moment in the video whose frame Glide decodes; the default of 0
 * takes a frame from the start.
 */
fun ImageView.loadVideoScreenshot(url: String?, frameTimeMicros: Long = 0) {
    Glide.with(this)
        .load(url)
        .apply(RequestOptions.frameOf(frameTimeMicros).set(VideoDecoder.FRAME_OPTION, 3))
        .into(this)
}

fun ImageView.loadOval(url: String?, @DimenRes radius: Int) {
    // The radius is a dimension resource id, resolved to pixels with getDimen before it is handed
    // on, and no placeholder image is used.
    ImageLoadUtil.loadRoundImage(this, url, getDimen(radius), 0)
}

/**
 * Parses a "yyyy-MM-dd" string and rebuilds it as an optional today or tomorrow word, the month
 * and day in the "MM月dd日" pattern, and the weekday name, each separated by a space.
 */
fun String?.formatScheduleTime(): String? {
    if (null != this) {
        val formatFrom = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        try {
            formatFrom.parse(this)?.let {
                val time = it.time
                return StringBuilder().apply {
                    // Only dates falling today or tomorrow get a prefix; any other date starts
                    // directly with the month and day.
                    when {
                        time.isToday() -> append("今天").append(" ")
                        time.isTomorrow() -> append("明天").append(" ")
                    }
                }.append(TimeFormatter.format(time, "MM月dd日"))
                    .append(" ")
                    .append(it.time.getWeekDay())
                    .toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // Reached for null input and whenever parsing throws, so unparseable text is returned
    // unchanged rather than dropped.
    return this
}

/**
 * Any failure gives 0: null, "abc" and a value beyond the Int range such as "99999999999" all
 * return 0, while "42" returns 42.
 */
fun String?.toInt(): Int {
    if (null != this) {
        try {
            return Integer.parseInt(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return 0
}

fun String?.emptyElse(string: String?): String? {
    return if (isNullOrEmpty()) {
        string
    } else {
        this
    }
}

/**
 * Both calendars use the default time zone, and a date counts as today only when both the year and
 * the day of the year match.
 */
fun Long.isToday(): Boolean {
    val now = Calendar.getInstance()
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = this
    return now[Calendar.YEAR] == calendar[Calendar.YEAR] &&
            now[Calendar.DAY_OF_YEAR] == calendar[Calendar.DAY_OF_YEAR]
}

fun Long.isTomorrow(): Boolean {
    val tomorrow = Calendar.getInstance()
    // Calendar.add rolls over the year boundary, so on the last day of a year tomorrow is day 1 of
    // the next year and the year check still matches.
    tomorrow.add(Calendar.DAY_OF_YEAR, 1)
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = this
    return tomorrow[Calendar.YEAR] == calendar[Calendar.YEAR] &&
            tomorrow[Calendar.DAY_OF_YEAR] == calendar[Calendar.DAY_OF_YEAR]
}

fun Long.getWeekDay(): String {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = this
    // DAY_OF_WEEK always yields one of the seven constants, so each real timestamp maps to a
    // weekday name.
    return when (calendar[Calendar.DAY_OF_WEEK]) {
        Calendar.SUNDAY -> "星期日"
        Calendar.MONDAY -> "星期一"
        Calendar.TUESDAY -> "星期二"
        Calendar.WEDNESDAY -> "星期三"
        Calendar.THURSDAY -> "星期四"
        Calendar.FRIDAY -> "星期五"
        Calendar.SATURDAY -> "星期六"
        else -> ""
    }
}

fun View?.isVisible(): Boolean {
    return null != this && this.visibility == View.VISIBLE
}

fun View?.visible() {
    this?.visibility = View.VISIBLE
}

fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

fun View?.gone() {
    this?.visibility = View.GONE
}

fun visible(vararg views: View?) = views.forEach { it.visible() }

fun gone(vararg views: View?) = views.forEach { it.gone() }

/**
 * The change is posted to the view's message queue and applied after millis milliseconds; a null
 * view schedules nothing.
 */
fun View?.gone(millis: Long) {
    this?.postDelayed({
        this.visibility = View.GONE
    }, millis)
}

/**
 * The tab listener moves the pager to the tapped tab's position, and the page listener selects the
 * tab at the new page index. This assumes tab positions and page indices line up one to one.
 */
fun TabLayout.bindViewPager(viewPager: DisableScrollViewPager) {
    this.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.position?.let {
                viewPager.currentItem = it
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    })
    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            this@bindViewPager.getTabAt(position)?.select()
        }
    })
}

/**
 * Joins the strings with single spaces and returns null only for a null list; an empty list gives
 * "".
 */
fun List<String>?.listToString(): String? {
    return this?.let {
        StringBuilder().run {
            for (string in it) {
                string?.let { notNullString ->
                    if (this.isNotEmpty()) {
                        append(" ")
                    }
                    append(notNullString)
                }
            }
            toString()
        }
    }
}

/**
 * Counts non-overlapping matches, ignoring case, by cutting the string after each match found;
 * "aAa" with "aa" matches at index 0, leaves "a", and gives 1.
 */
fun String?.subStringCount(subString: String): Int {
    var string = this ?: return 0
    var count = 0
    while (string.contains(subString, true)) {
        count++
        string = string.substring(string.indexOf(subString, 0, true) + subString.length)
    }
    return count
}

/**
 * Only the space character is removed; tabs and newlines stay.
 */
fun String?.clearBlank(): String? {
    return this?.replace(" ", "")
}

/**
 * Two nulls compare equal, but null and "" do not, because clearBlank keeps null as null.
 */
fun String?.equalsIgnoreBlank(other: String?): Boolean {
    return this.clearBlank() == other.clearBlank()
}

fun String?.fileName(): String? {
    return this?.substringBefore("?")
        ?.substringAfterLast("/")
}

/**
 * The result keeps the leading dot, so "b.mp4" gives ".mp4" and a name with no dot gives null;
 * dots in the query never count because fileName has already removed it.
 */
fun String?.extension(): String? {
    return fileName()?.run {
        val index = this.lastIndexOf(".")
        if (index != -1) {
            substring(index)
        } else {
            null
        }
    }
}

/**
 * guessContentTypeFromName returns null for extensions it does not know, so callers must handle
 * null even for a non-null URL.
 */
fun String?.mimeType(): String? {
    return fileName()?.let {
        URLConnection.guessContentTypeFromName(it)
    }
}

/**
 * The comparison ignores case and uses the extension of the path only, so "INDEX.M3U8?t=1"
 * matches.
 */
fun String?.isM3U8(): Boolean {
    return ".m3u8".equals(this.extension(), true)
}

fun String?.isFLV(): Boolean {
    return ".flv".equals(this.extension(), true)
}

fun String?.isRTMP(): Boolean {
    return this.orEmpty().startsWith("rtmp://", true)
}

// Logging is disabled; the call is a no-op.
fun debugLog(log: String, tag: String = "debuguser") {
}

/**
 * Returns a number only when the text holds exactly one run of digits whose value is below 100:
 * "ep12" gives "12", "007" gives "7", "1-2" gives null because there are two runs, and "150" gives
 * null.
 */
fun String?.findNumber(): String? {
    val intList = mutableListOf<String>()
    val numberCache = StringBuilder()
    // A digit run is stored when a non-digit follows it; a run that ends the string is added
    // after the loop.
    this?.toCharArray()?.forEach {
        if (it.isDigit()) {
            numberCache.append(it)
        } else if (numberCache.isNotEmpty()) {
            intList.add(numberCache.toString())
            numberCache.clear()
        }
    }
    if (numberCache.isNotEmpty()) {
        intList.add(numberCache.toString())
    }
    // singleOrNull is null for zero runs or several runs, and toIntOrNull is null for a run too
    // long for an Int, so every such case ends in null.
    val numberInt = intList.singleOrNull()?.toIntOrNull()
    return if (numberInt != null && numberInt < 100) {
        numberInt.toString()
    } else {
        null
    }
}

fun String?.isNumber(): Boolean {
    return null != this?.toIntOrNull()
}

fun String?.absUrl(baseUrl: String): String {
    this ?: return ""
    return when {
        this.startsWith("http", true) -> {
            this
        }
        this.startsWith("/") -> {
            val uri = Uri.parse(baseUrl)
            "${uri.scheme}://${uri.host}$this"
        }
        else -> {
            baseUrl.substringBeforeLast("/") + "/" + this
        }
    }
}

/**
 * The view must already have layout params, for example after being added to a parent. Assigning
 * them back is what makes the view lay itself out again.
 */
fun View?.setSize(size: Int) {
    this?.apply {
        val layoutParams = this.layoutParams
        layoutParams.height = size
        layoutParams.width = size
        this.layoutParams = layoutParams
    }
}

/**
 * Does nothing when the storage permission is missing; a failed save is told in a toast.
 */
fun View.saveAsImage() {
    if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        // The block runs on an IO thread through rx and only the result reaches the main thread,
        // so the view is drawn into the bitmap off the main thread.
        rx(this, {
            val dirs = File(
                Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_PICTURES
            )
            // The name comes from System.nanoTime(), so each call writes a new file in the public
            // Pictures directory.
            val file = File(dirs, "${System.nanoTime()}.jpg")
            // A view that has not been laid out has zero width or height, so createBitmap throws
            // outside the try block; that reaches onError and shows the failure toast.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.WHITE)
            draw(canvas)
            try {
                val fileOutputStream = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                fileOutputStream.close()
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }, object : Observer<Boolean> {
            override fun onCompleted() {
            }

            override fun onNext(t: Boolean?) {
                // A false result from the try block, meaning writing or compressing failed, shows
                // the same toast that onError shows.
                if (t != true) ToastUtils.showShort("保存失败")
            }

            override fun onError(e: Throwable?) {
                ToastUtils.showShort("保存失败")
            }
        })
    }
}

/**
 * Blocks the calling thread until the response arrives, so it must not run on the Android main
 * thread. It throws on network failure, and the caller owns the returned body and must close it.
 */
fun request(url: String): ResponseBody? {
    return OkGo.getInstance().okHttpClient.newCall(
        Request.Builder().url(url).build()
    ).execute().body()
}

/**
 * Uses the default locale, including its grouping and decimal separators, and drops trailing
 * zeros: 1.5f with 2 digits gives "1.5", and 1234.567f gives "1,234.57" in an English locale. A
 * null value gives "".
 */
fun Float?.toFixed(digits: Int): String {
    return this?.let {
        NumberFormat.getInstance().run {
            maximumFractionDigits = digits
            format(it)
        }
    } ?: ""
}

@JvmName("toFixedOf")
fun toFixed(value: Float?, digits: Int): String = value.toFixed(digits)

fun getSdCardAvailableSize(): Long {
    // getExternalFilesDir can return null when external storage is unavailable, and that null path
    // is passed straight to FileUtils.
    return FileUtils.getFsAvailableSize(App.getApplicationContext().getExternalFilesDir(null)?.path)
}

/**
 * Picks the largest unit the value strictly exceeds: 1536 gives "1.5KB" and 3 gives "3Bytes".
 * Exactly 1024 is not more than 1 KB, so it gives "1024Bytes".
 */
fun Long?.toFileSize(digits: Int = 2): String {
    this?.let {
        val tb = 1024 * 1024 * 1024 * 1024f
        val gb = 1024 * 1024 * 1024f
        val mb = 1024 * 1024f
        val kb = 1024f
        it.toFloat().apply {
            if (this / tb > 1) return (this / tb).toFixed(digits) + "TB"
            if (this / gb > 1) return (this / gb).toFixed(digits) + "GB"
            if (this / mb > 1) return (this / mb).toFixed(digits) + "MB"
            if (this / kb > 1) return (this / kb).toFixed(digits) + "KB"
            if (it > 1) return it.toString() + "Bytes"
        }
    }
    // Null, 0, 1 and negative sizes all end here.
    return "0MB"
}

/**
 * Emits param once and applies function on the IO scheduler, then delivers the result to the
 * observer on the main thread. An exception from function arrives as onError, and the returned
 * Subscription lets the caller unsubscribe.
 */
fun <IN, OUT> rx(param: IN, function: (IN) -> OUT, observer: Observer<OUT>): Subscription {
    return Observable.just(param)
        .map { function(it) }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer)
}

@JvmName("rxOn")
fun <IN, OUT> IN.rx(function: (IN) -> OUT, observer: Observer<OUT>): Subscription = rx(this, function, observer)

/**
 * Builds key='value' pairs joined by commas, so keys ["a","b"] with values [1, null] give
 * "a='1',b='null'". values must be at least as long as keys.
 */
fun getUpdateString(keys: Array<String>, values: Array<Any?>): String {
    val updateString = StringBuilder()
    keys.forEachIndexed { index, s ->
        if (updateString.isNotEmpty()) updateString.append(",")
        updateString.append("$s='${values[index]}'")
    }
    return updateString.toString()
}

/**
 * Picks the row at index and then its comma-separated field at valueIndex; an index missing at
 * either step gives null.
 */
fun List<String>?.getValue(index: Int, valueIndex: Int): String? {
    return this?.getOrNull(index)?.split(",")?.getOrNull(valueIndex)
}

/**
 * Takes the second element of each inner list with its newlines removed, or "" when it is missing,
 * and joins the results with blank lines between them.
 */
fun List<List<String>>?.join(): String? {
    return this?.joinToString("\n\n") {
        it.getOrNull(1)?.replace("\n", "").orEmpty()
    }
}

@JvmName("joinOf")
fun join(list: List<List<String>>?): String? = list.join()

/**
 * Matches a single character in the range U+4E00 to U+9FA5.
 */
fun Char.isChinese(): Boolean {
    return Regex("[\u4e00-\u9fa5]").matches(this.toString())
}

// Masks the characters at positions 3..6 with '*'.
fun String?.secretPhone(): String {
    // Keeps characters at indices 0 to 2 and from 7 on: "abcdefghij" gives "abc****hij". A null
    // receiver gives "".
    return StringBuilder().also {
        this?.toCharArray()?.forEachIndexed { index, c ->
            if (index in 3..6) {
                it.append("*")
            } else {
                it.append(c)
            }
        }
    }.toString()
}

/**
 * Returns a new ArrayList holding the same elements, so changes to the copy do not affect the
 * source list.
 */
fun <T> List<T>?.toArrayList(): ArrayList<T>? {
    if (null != this) {
        return ArrayList(this)
    }
    return null
}

/**
 * Runs fileName and extension on each line of a newline-separated list of sample URLs and passes
 * every result to debugLog, writing the text "null" when a result is null.
 */
fun main() {
    val text =
        "https://baidu.com-l-baidu.com/20190203/11468_6caf1bc2/index.m3u8\n" +
                "http://sochy.tcdn.qq.com/vwecam.gtimg.com/1006_99c9e1949ba247d09ed08008d81e77b2.f0.mp4?vkey=B978BC00B91DD98CBCEC6225D7AE53690824B844FB16F23D72B6F4B6DDACF74AE5C11EF8637696A20C5280B2680C7CBE996DE1759966DE5F&rf=mobile.qzone.qq.com\n" +
                "http://121.51.163.40/vmtt.tc.qq.com/1098_23f3ad007e53210d96faae8f275c3752.f0.mp4?vkey=19200C89E6FB57F383F028973DC0D7A55AAF85A92B34E0A15A4EDEC24AF3A3BBD4B5954E5A8670CA1BE1F8B54578D1A5D451F084966A74A951805AD3B28B577BA4A9EB0CF160F6FA84A7FD58A747E2C9B8F3C7734DCC4FCB\n" +
                "http://sochy.tcdn.qq.com/vwecam.gtimg.com/1006_7aff3da7bfa8456195cec9e09ae70d49.f0.mp4?vkey=1E8F3BDF5701E8101007B131C7D87C7E82904A8A719790E48E253793C697D1F4D7D3912CD13278D5A160079715BA8812E21931B8A52D7787&rf=mobile.qzone.qq.com\n" +
                "http://sochy.tcdn.qq.com/vwecam.gtimg.com/1006_29b1dca6c4624e82af78937b82e5c93d.f0.mp4?vkey=F50C3EFBD26CA3CD56FE6B98C9C493879D25D03C0483ECF28CAD712E5D33988DB503EB54630E13D32AA668F04F08A7200F939387570D38C5&rf=mobile.qzone.qq.com\n" +
                "https://vhotwsh.video.qq.com/uwMROfz2r5zAoaQXGdGnC2dfDma7NyshNhpHvcEisM-VRrjn/j0033yeg5kn.mp4?vkey=AAD1AF299BD83B0E04ABA0FB25C6CC974DB13390E0571A96102881CF523B5DD70975A0A4F9A88C2E999EE54F5087FCC61D955070597A92D7518E7D6A609AF233A87A3FB062B251A5177AF9B9859567EEBB09C05BDE53D12BEF9205105421BEA3A856C8472E23A8297BE89F4543F8F065D823D4B6C24A8BC6BA20BF1BF1E7B0F3\n" +
                "https://lmcsy.qq.com/m0033f3xbgj.mp4?vkey=4C652E2EEA39DF7E6E2B8D7ED9E1993126B2FDEC8B0E783644C0CA0E9C53D129C138D9B252D73A84879F88236B533BD30852ABBC48A1060267A42D10C005548DF961223C92A16484E50E8A0D01DF11FFA08B6250FA989564F58854511D7C4BC30BCB97575E144410F2D90E7E4903D9BA3D286B75B1BD8BC4488DA6286A29EF69\n" +
                "https://lmcsy.qq.com/q0033iw5xly.mp4?vkey=EDFD69B8FD6E3EA66C7810DA0D09516FC536BC054287F73E135D237F2E90140771675A775BD7DE6E158AF510582D653970E15C7444956C7CF4ECF0368ED98E19FDDAF0C5C386E3522B8EF5EE4040847F1289292597608EC6FB410F3C369851D7A3EE7EAFFD2939FAE6F0BD606FC5110CC643C5C85CB1A3334671E4DDE28984EC\n" +
                "https://lmbsy.qq.com/uwMROfz2r5zAoaQXGdGnC2dfDma7NyshNhpHvcEisM-VRrjn/q0033hl315f.mp4?vkey=39A6E83C1926223991DA810654EDCDEC214BC30602759E57CAE4FEF8F5F528CE5A2AF7657B723E781DA35803AFB10E09215E3C150E06800C2C50B55C086C6702099497F11E416A4118F167C8CC610D0A2272453E43EBD43DACA17E79FE93056D6931B937BC39BFCF244BEAB78AD47EBA4B14AAD7A8D22E7165562633785A3641\n" +
                "https://you.tube-kuyun.com/20200401/7664_1951e122/index.m3u8\n" +
                "https://you.tube-kuyun.com/20200415/9502_a7140b1d/index.m3u8\n" +
                "https://ykm3u8.0ju.cc/data/youku/XNDU5NDYzMDkxMg==.m3u8\n" +
                "https://ykm3u8.0ju.cc/data/youku/XNDYwNTkxNDgwMA==.m3u8\n" +
                "https://you.tube-kuyun.com/20200320/5934_f59fc00f/index.m3u8\n" +
                "https://you.tube-kuyun.com/20200409/8521_fda572ec/index.m3u8\n" +
                "https://yuledy.helanzuida.com/20200319/631_8ccbf95b/index.m3u8"
    text.split("\n").forEach {
        debugLog(it)
        it.fileName().let {
            debugLog(it ?: "null")
        }
        it.extension().let {
            debugLog(it ?: "null")
        }
    }
}
