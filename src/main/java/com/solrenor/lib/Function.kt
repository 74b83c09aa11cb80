/*
 * Gathers small top-level helpers for the rest of the library: view and visibility shortcuts,
 * resource lookups through the application context that FUIKit supplies, date, string, URL and
 * file-size formatting, and image loading handed to ImageLoadUtil. The rx function is the one
 * shared piece of plumbing: it runs a function on the io scheduler and delivers the result to an
 * observer on the main thread, and saveAsImage builds on it. Functions marked with JvmName are
 * thin wrappers over the extensions so Java callers get plain static names. None of the helpers
 * keep state of their own.
 */
package com.solrenor.lib

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PermissionUtils
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.utils.ImageLoadUtil
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.widget.DisableScrollViewPager
import com.google.android.material.tabs.TabLayout
import com.lzy.okgo.OkGo

import java.io.File
import java.io.FileOutputStream
import java.net.URLConnection
import java.text.NumberFormat
import java.util.Calendar

import okhttp3.Request
import okhttp3.ResponseBody

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

/**
 * RecycleView适配器辅助方法
 */
fun ViewGroup.inflate(layout: Int): View {
    // Passing false for attachToRoot lets the parent supply layout params while leaving the adding
    // of the view to the RecyclerView, which is what a view holder needs.
    return LayoutInflater.from(context).inflate(layout, this, false)
}

fun ViewGroup.newBaseViewHolder(layoutId: Int, adapter: BaseAdapter<out BaseAdapter.BaseViewHolder>): BaseAdapter.BaseViewHolder {
    return BaseAdapter.BaseViewHolder(this.inflate(layoutId), adapter)
}

@JvmName("newHolder")
fun newBaseViewHolder(parent: ViewGroup, layoutId: Int, adapter: BaseAdapter<out BaseAdapter.BaseViewHolder>): BaseAdapter.BaseViewHolder =
    parent.newBaseViewHolder(layoutId, adapter)

/**
 * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where the
 * result is used, not here.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> BaseAdapter.BaseViewHolder.getView(resId: Int): T = getView(resId) as T

fun Int.getString(): String {
    // These resource helpers read from the application context, so FUIKit must be set up before
    // any of them are called.
    return FUIKit.getApplicationContext().getString(this)
}

fun Int.getColor(): Int {
    return ContextCompat.getColor(FUIKit.getApplicationContext(), this)
}

fun Int.getDimen(): Int {
    // Converts the dimension to whole pixels, rounding as getDimensionPixelSize does.
    return FUIKit.getApplicationContext().resources.getDimensionPixelSize(this)
}

@JvmName("dimen")
fun getDimen(dimenRes: Int): Int = dimenRes.getDimen()

fun getScreenWidthDp(): Float {
    val context = FUIKit.getApplicationContext()
    val resources = context.resources
    val dm: DisplayMetrics = resources.displayMetrics
    // Divides pixels by density, so 1080 px at density 3.0 gives 360 dp.
    return dm.widthPixels / dm.density
}

fun getScreenWidth(): Int {
    val context = FUIKit.getApplicationContext()
    val resources = context.resources
    val dm: DisplayMetrics = resources.displayMetrics
    return dm.widthPixels
}

/**
 * 页面跳转
 * @param context 当前context
 * @param clazz 目标页面Class
 */
fun startActivity(context: Context, clazz: Class<out Activity>) {
    context.startActivity(Intent(context, clazz))
}

/**
 * string转int
 */
fun String?.toInt(): Int {
    // Null and text that Integer.parseInt rejects, such as "12a" or "", both come out as 0, so a
    // real 0 cannot be told apart from a failure.
    this ?: return 0
    return try {
        Integer.parseInt(this)
    } catch (e: Exception) {
        e.printStackTrace()
        0
    }
}

fun String?.emptyElse(string: String?): String? {
    // Empty means null or "", so a string of spaces is kept.
    return if (this.isNullOrEmpty()) string else this
}

/**
 * 是否是今天
 */
fun Long.isToday(): Boolean {
    val today = Calendar.getInstance()
    val day = Calendar.getInstance().apply {
        timeInMillis = this@isToday
    }
    // Both calendars use the default time zone, so the day boundary is local midnight.
    return today[Calendar.YEAR] == day[Calendar.YEAR] && today[Calendar.DAY_OF_YEAR] == day[Calendar.DAY_OF_YEAR]
}

/**
 * 是否是明日
 */
fun Long.isTomorrow(): Boolean {
    val tomorrow = Calendar.getInstance().apply {
        // Moving now forward one day before comparing handles year changes: on Dec 31 a timestamp
        // on Jan 1 of the next year matches.
        add(Calendar.DAY_OF_YEAR, 1)
    }
    val day = Calendar.getInstance().apply {
        timeInMillis = this@isTomorrow
    }
    return tomorrow[Calendar.YEAR] == day[Calendar.YEAR] && tomorrow[Calendar.DAY_OF_YEAR] == day[Calendar.DAY_OF_YEAR]
}

/**
 * 获取周几
 */
fun Long.getWeekDay(): String {
    val day = Calendar.getInstance().apply {
        timeInMillis = this@getWeekDay
    }
    // Calendar numbers the week from Sunday as 1, so 1 maps to Sunday and 7 to Saturday.
    return when (day[Calendar.DAY_OF_WEEK]) {
        1 -> "星期日"
        2 -> "星期一"
        3 -> "星期二"
        4 -> "星期三"
        5 -> "星期四"
        6 -> "星期五"
        7 -> "星期六"
        else -> ""
    }
}

/**
 * 加载图片
 * @param url 图片url
 * @param defaultImage 默认图片
 */
fun ImageView.load(url: String?, defaultImage: Int = 0) {
    ImageLoadUtil.load(this, url, defaultImage)
}

fun ImageView.loadRound(url: String?, defaultImage: Int = 0, radius: Int = 8) {
    ImageLoadUtil.loadRoundImage(this, url, radius, defaultImage)
}

@JvmName("loadImage")
fun load(imageView: ImageView, url: String?, defaultImage: Int = 0) = imageView.load(url, defaultImage)

@JvmName("loadRoundImage")
fun loadRound(imageView: ImageView, url: String?, defaultImage: Int = 0, radius: Int = 8) =
    imageView.loadRound(url, defaultImage, radius)

/**
 * 获取显示状态
 */
fun View?.isVisible(): Boolean {
    return this?.visibility == View.VISIBLE
}

/**
 * 修改View的显示状态为Visible
 */
fun View?.visible() {
    this?.visibility = View.VISIBLE
}

/**
 * 修改View的显示状态为Invisible
 */
fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

/**
 * 修改View的显示状态为Gone
 */
fun View?.gone() {
    this?.visibility = View.GONE
}

fun visible(vararg views: View?) = views.forEach { it.visible() }

fun gone(vararg views: View?) = views.forEach { it.gone() }

/**
 * 延时修改View的显示状态为Gone
 */
fun View?.gone(millis: Long) {
    // The view is hidden after the delay; a null receiver schedules nothing.
    this?.postDelayed({ this.visibility = View.GONE }, millis)
}

/**
 * 绑定ViewPager联动监听
 */
fun TabLayout.bindViewPager(viewPager: DisableScrollViewPager) {
    // Two listeners keep tab and page in step. Picking a tab sets the page; the page change then
    // selects the same tab again, which TabLayout reports as a reselect, and the empty
    // onTabReselected ends the round trip.
    this.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
        override fun onTabReselected(tab: TabLayout.Tab?) {

        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let {
                viewPager.currentItem = it.position
            }
        }
    })
    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            this@bindViewPager.getTabAt(position)?.select()
        }

    })
}

/**
 * 字符串列表转字符串，用空格连接
 */
fun List<String>?.listToString(): String? {
    this ?: return null
    val builder = StringBuilder()
    forEach {
        // A null entry, if one is present, is skipped without adding a separator.
        it ?: return@forEach
        if (builder.isNotEmpty()) {
            builder.append(" ")
        }
        builder.append(it)
    }
    return builder.toString()
}

/**
 *计算子串在字符串中的出现次数
 * @param subString 子字符串
 */
fun String?.subStringCount(subString: String): Int {
    this ?: return 0
    // An empty pattern would always match without advancing the loop, so it returns 0 up front.
    if (subString.isEmpty()) return 0
    var string: String = this
    var count = 0
    while (string.contains(subString, ignoreCase = true)) {
        // Cutting past the end of each match counts matches without overlap and ignoring case:
        // "aAaa" with "aa" gives 2.
        val start = string.indexOf(subString, ignoreCase = true)
        count++
        string = string.substring(subString.length + start)
    }
    return count
}

/**
 * 清楚字符串中的空格
 */
fun String?.clearBlank(): String? {
    return this?.replace(" ", "")
}

/**
 * 判断两个字符串在去除全部空格后是否相等
 */
fun String?.equalsIgnoreBlank(other: String?): Boolean {
    return this.clearBlank() == other.clearBlank()
}

/**
 *  获取文件名
 */
fun String?.fileName(): String? {
    return this?.substringBefore("?")?.substringAfterLast("/")
}

/**
 *  获取文件扩展名
 */
fun String?.extension(): String? {
    return this.fileName()?.let {
        val index = it.lastIndexOf(".")
        // The dot is kept, so "pic.jpg" gives ".jpg"; a name with no dot gives null.
        if (index == -1) null else it.substring(index)
    }
}

/**
 *  获取文件MIME类型
 */
fun String?.mimeType(): String? {
    this ?: return null
    return this.fileName()?.let {
        // Guesses from the file name's extension only; an unknown extension yields null.
        URLConnection.guessContentTypeFromName(it)
    }
}

/**
 *  查找数字
 */
fun String?.findNumber(): String? {
    // Each maximal run of digits is kept separately: "a1b23" has runs "1" and "23", so the result
    // is null.
    val digits = arrayListOf<String>()
    val builder = StringBuilder()
    this?.toCharArray()?.forEach {
        if (it.isDigit()) {
            builder.append(it)
            return@forEach
        }
        if (builder.isNotEmpty()) {
            digits.add(builder.toString())
            builder.clear()
        }
    }
    if (builder.isNotEmpty()) {
        digits.add(builder.toString())
    }
    // Returns a value only when the text holds exactly one digit run below 100. A run at the end
    // of the text is counted too, so "ep12" gives "12".
    return digits.singleOrNull()?.toIntOrNull()?.let {
        if (it < 100) {
            it.toString()
        } else {
            null
        }
    }
}

/**
 *  字符串是否是数字
 */
fun String?.isNumber(): Boolean {
    return this?.toIntOrNull() != null
}

/**
 * 绝对url处理
 */
fun String?.absUrl(baseUrl: String): String {
    this ?: return ""
    var absUrl = this
    if (!absUrl.startsWith("http", ignoreCase = true)) {
        if (absUrl.startsWith("/")) {
            val uri = Uri.parse(baseUrl)
            absUrl = "${uri.scheme}://${uri.host}$absUrl"
        } else {
            absUrl = "${baseUrl.substringBeforeLast("/")}/$absUrl"
        }
    }
    return absUrl
}

/**
 * 设置View的宽高
 */
fun View?.setSize(size: Int) {
    this ?: return
    // The view must already have layout params, such as after it is added to a parent; width and
    // height are written in pixels.
    this.layoutParams = this.layoutParams.apply {
        this.width = size
        this.height = size
    }
}

/**
 * 保存View为图片
 */
fun View.saveAsImage() {
    // Without the storage permission the call does nothing and shows no message.
    if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        // The file argument is the view itself, and the callback runs on the io scheduler. The
        // drawing and writing happen there, and the observer tells the user of a failed save.
        rx(this, folder@{ file ->
            val dir = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES)
            val pic = File(dir, "${System.nanoTime()}.jpg")
            // Uses the view's current size, so it must be laid out; a zero width or height makes
            // createBitmap throw, which reaches onError and shows the failure toast.
            val bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap).apply {
                // RGB_565 has no alpha, so the white fill is what shows through transparent parts
                // of the view.
                drawColor(Color.WHITE)
            }
            this.draw(canvas)
            return@folder try {
                val fos = FileOutputStream(pic)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.close()
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }, object : rx.Observer<Boolean> {
            override fun onNext(t: Boolean?) {
                if (t != true) ToastUtil.toastShortMessage("保存失败")
            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                ToastUtil.toastShortMessage("保存失败")
            }
        })
    }
}

/**
 *  请求网络信息
 */
fun request(url: String): ResponseBody? {
    // The call blocks until the response arrives, so it must run off the main thread; the caller
    // owns the returned body and must close it.
    return OkGo.getInstance().okHttpClient.newCall(
           Request.Builder().url(url).build()
    ).execute().body()
}

/**
 * float数字保留n为小数
 */
fun Float?.toFixed(digits: Int): String {
    this ?: return ""
    // Uses the default locale's grouping and decimal marks and drops trailing zeros: 1.5f with 2
    // digits gives "1.5", and 12345.678f gives "12,345.68" in an English locale.
    return NumberFormat.getInstance().apply {
        maximumFractionDigits = digits
    }.format(this)
}

/**
 * 获取包内存储可用空间
 */
fun getSdCardAvailableSize(): Long{
    // Reads free space on the storage holding the app's own external files directory.
    val sdCardPath = FUIKit.getApplicationContext().getExternalFilesDir(null)?.path
    return FileUtils.getFsAvailableSize(sdCardPath)
}

/**
 * 格式化文件大小
 * @param digits 保留几位小数
 */
fun Long?.toFileSize(digits: Int = 2): String {
    this ?: return "0MB"
    return when {
        // Each branch needs the value strictly above one unit, so an exact power of 1024 stays in
        // the smaller unit: 1024 gives "1024Bytes". 1536 gives "1.5KB" and 5000000 gives "4.77MB".
        // Null and 0 give "0MB".
        this.toFloat() / (1024f * 1024 * 1024 * 1024) > 1 -> {
            "${(this.toFloat() / (1024f * 1024 * 1024 * 1024)).toFixed(digits)}TB"
        }
        this.toFloat() / (1024 * 1024 * 1024) > 1 -> {
            "${(this.toFloat() / (1024 * 1024 * 1024)).toFixed(digits)}GB"
        }
        this.toFloat() / (1024 * 1024) > 1 -> {
            "${(this.toFloat() / (1024 * 1024)).toFixed(digits)}MB"
        }
        this.toFloat() / 1024 > 1 -> {
            "${(this.toFloat() / 1024).toFixed(digits)}KB"
        }
        this > 1 -> "${this}Bytes"
        else -> "0MB"
    }
}

/**
 * 异步运行
 */
fun <IN, OUT> rx(param: IN, function: (IN) -> OUT, observer: rx.Observer<OUT>): Subscription {
    // The function runs on an io thread and the observer hears its result on the main thread; an
    // exception thrown by the function goes to onError. The returned Subscription can be used to
    // cancel before delivery.
    return rx.Observable.just(param)
            .map(object : Func1<IN, OUT> {
                override fun call(t: IN): OUT {
                    return function(t)
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
}

/**
 * 将数据库update时的values拼接成字符串
 */
fun getUpdateString(keys: Array<String>, values: Array<Any?>): String {
    var i = 0
    val builder = StringBuilder()
    keys.forEach {
        if (builder.isNotEmpty()) {
            builder.append(",")
        }
        // Pairs keys with values by position and doubles each single quote, so key name with value
        // O'Neil gives name='O''Neil'; a null value becomes the text null in quotes, and values
        // must be at least as long as keys.
        builder.append("$it='${values[i++].toString().replace("'", "''")}'")
    }
    return builder.toString()
}

/**
 * 取第a项中以逗号分隔的第b个值
 */
fun List<String>?.getValue(a: Int, b: Int): String? {
    // Any missing item or field gives null: ["x,y,z"].getValue(0, 2) is "z".
    return this?.getOrNull(a)?.split(",")?.getOrNull(b)
}

/**
 * 取每个列表的第二项（去除换行），以空行连接
 */
fun List<List<String>>?.join(): String? {
    return this?.joinToString("\n\n") {
        // A list without a second item adds an empty string, so it still takes a blank-line slot.
        it?.getOrNull(1)?.replace("\n", "") ?: ""
    }
}

fun Char.isChinese(): Boolean {
    // Covers the basic CJK range U+4E00 to U+9FA5 only.
    return "[\u4E00-\u9FA5]".toRegex().matches(this.toString())
}

/**
 * 隐藏中间四位号码
 */
fun String?.secretPhone(): String {
    var i = 0
    val builder = StringBuilder()
    this?.toCharArray()?.forEach {
        // Indexes 3 through 6 become stars, four characters in all: "13812345678" gives
        // "138****5678"; shorter strings mask only what they have in that range.
        if (3 <= i && 6 >= i) {
            builder.append("*")
        } else {
            builder.append(it)
        }
        i++
    }
    return builder.toString()
}

fun Context.hideKeyboard(view: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The token comes from the view, so the view should be attached to the window holding the
    // keyboard.
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

fun <T> List<T>?.toArrayList(): ArrayList<T>? {
    this ?: return null
    // Always a fresh copy, even if the list already is an ArrayList.
    return ArrayList(this)
}

fun main() {

}
