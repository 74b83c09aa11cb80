/*
 * Lets the user report a room with text and up to ImageAdapter.MAX_COUNT images, then hands them
 * to ReportViewModel and closes the screen once it reports success. Tapping the adapter's add slot
 * opens the system gallery, asking for storage permission first when it is not held; the request
 * field remembers which action onGranted should resume. onActivityResult turns the returned image
 * into a file path, resolving document, content and file URIs, and appends it to the adapter,
 * which calls back to refresh the image counter. Each text change updates the character counter
 * and whether commit is enabled.
 */
package com.velvera.live.room.report

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.PermissionUtils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.Time
import com.velvera.live.R
import com.velvera.live.main.mine.profile.ProfileActivity
import kotlinx.android.synthetic.main.activity_report.*
import java.io.File

class ReportActivity : BaseStatefulActivity<ReportViewModel>(), ImageAdapter.Callback, PermissionUtils.FullCallback, TextWatcher {
    companion object {
        /**
         * These codes serve both startActivityForResult and the request field, so onActivityResult
         * and onGranted can tell the gallery from the camera.
         */
        private const val REQUEST_IMAGE_GALLERY = 69
        private const val REQUEST_IMAGE_CAMERA = 70

        /**
         * roomId may be null; it is read back lazily below and passed unchanged to the view model.
         */
        fun start(context: Context, roomId: String?) {
            val intent = Intent(context, ReportActivity::class.java)
            intent.putExtra("roomId", roomId)
            context.startActivity(intent)
        }
    }

    /**
     * Target of a camera capture; it is set before the camera starts and read back in
     * onActivityResult, since the result Intent is not used for the camera path.
     */
    private var imageFile: File? = null
    /**
     * Action to resume after permission is granted; 0 means none, and each successful permission
     * check resets it.
     */
    private var request = 0
    private val roomId by lazy { intent.getStringExtra("roomId") }
    private val imageAdapter by lazy { ImageAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        rvImages.adapter = imageAdapter
        etContent.addTextChangedListener(this)
        // Only true closes the screen; false or null keeps the form open for another try.
        viewModel.success.observe(this, Observer {
            if (it == true) finish()
        })
        buttonCommit.setOnClickListener { viewModel.commit(roomId, imageAdapter.data, etContent.text.toString()) }
    }

    /**
     * gallery() launches at once when read permission is held; otherwise the gallery code is
     * stored and the STORAGE group requested, and onGranted then calls gallery() again.
     */
    override fun addImage() {
        if (!gallery()) {
            request = REQUEST_IMAGE_GALLERY
            PermissionUtils.permission("STORAGE")
                .callback(this)
                .request()
        }
    }

    override fun onImageChanged(count: Int) {
        tvImageCount.text = "$count/${ImageAdapter.MAX_COUNT}"
    }

    override fun afterTextChanged(s: Editable?) {
        // Commit needs non-empty text; images alone do not enable it.
        buttonCommit.isEnabled = etContent.length() > 0
        tvCount.text = "${etContent.length()}/200"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and captures are ignored, and a null path from either branch is dropped
        // inside addImage.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_IMAGE_GALLERY -> {
                    imageAdapter.addImage(getImagePath(data))
                }
                REQUEST_IMAGE_CAMERA -> {
                    imageAdapter.addImage(imageFile?.path)
                }
            }
        }
    }

    /**
     * Returns true whenever both permissions are held, even when there is no external files dir
     * and nothing starts; false means only that permission is missing.
     */
    private fun camera(): Boolean {
        return if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            // 摄像头
            request = 0
            // 创建用于保存图片的文件
            val externalFilesDir = getExternalFilesDir(null)
            if (externalFilesDir != null) {
                // The file is named after the current time and passed as EXTRA_OUTPUT, so the
                // camera app writes the picture there.
                imageFile = File(externalFilesDir, "${Time.getCurrentTime()}.jpg")
                // 启动相机程序
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, ProfileActivity.fileToUri(file = imageFile))
                startActivityForResult(intent, REQUEST_IMAGE_CAMERA)
            }
            true
        } else {
            false
        }
    }

    private fun gallery(): Boolean {
        return if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // 读存储
            request = 0
            //打开相册
            val intent = Intent(Intent.ACTION_PICK, null)
            //如果限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(intent, REQUEST_IMAGE_GALLERY)
            true
        } else {
            false
        }
    }

    /**
     * Resumes the action stored in request; with request 0 nothing starts.
     */
    override fun onGranted(permissionsGranted: MutableList<String>) {
        when (request) {
            REQUEST_IMAGE_GALLERY -> {
                // 读存储
                gallery()
            }
            REQUEST_IMAGE_CAMERA -> {
                camera()
            }
        }
    }

    /**
     * On denial request stays set and nothing starts.
     */
    override fun onDenied(permissionsDeniedForever: MutableList<String>, permissionsDenied: MutableList<String>) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * 处理图片，得到图片路径
     */
    private fun getImagePath(data: Intent?): String? {
        // SDK 19 is Android 4.4, from which the picker can return DocumentsContract document URIs.
        return if (Build.VERSION.SDK_INT >= 19) {
            handleImageOnKitKat(data)// 4.4 及以上系统使用
        } else {
            handleImageBeforeKitKat(data)// 4.4 以下系统使用
        }
    }

    /**
     * 处理4.4 及以上系统的图片
     */
    private fun handleImageOnKitKat(data: Intent?): String? {
        var imagePath: String? = null
        if (data != null) {
            val uri = data.data
            if (uri != null) {
                if (DocumentsContract.isDocumentUri(this, uri)) {
                    // 如果是document类型的uri，则通过document id处理
                    val docId = DocumentsContract.getDocumentId(uri)
                    // Document URIs from authorities other than media and downloads leave
                    // imagePath null.
                    if ("com.android.providers.media.documents" == uri.authority) {
                        // Media document ids have the form type:number, e.g. image:42, so id[1] is
                        // the MediaStore row id and the selection becomes _id=42.
                        val id = docId.split(":")
                        val selection = MediaStore.Images.Media._ID + "=" + id[1]
                        imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection)
                    } else if ("com.android.providers.downloads.documents" == uri.authority) {
                        // Download document ids are numeric; the id is appended to the public
                        // downloads URI and that row's data column is read.
                        val contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"),
                            java.lang.Long.valueOf(docId)
                        )
                        imagePath = getImagePath(contentUri, null)
                    }
                } else if ("content".equals(uri.scheme, ignoreCase = true)) {
                    // 如果是content类型的Uri
                    imagePath = getImagePath(uri, null)
                } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                    // 如果是file类型的Uri，直接获取图片路径即可
                    imagePath = uri.path
                }
            }
        }
        return imagePath
    }

    /**
     * 处理4.4 以下系统的图片
     */
    private fun handleImageBeforeKitKat(data: Intent?): String? {
        var imagePath: String? = null
        if (data != null) {
            val uri = data.data
            if (uri != null) {
                imagePath = getImagePath(uri, null)
            }
        }
        return imagePath
    }

    /**
     * 通过uri和selection获取真实图片路径
     */
    private fun getImagePath(uri: Uri, selection: String?): String? {
        // Reads the DATA column of the first matching row; a null cursor, no rows or no such
        // column all give null.
        var path: String? = null
        var cursor: Cursor? = null
        if (contentResolver != null) {
            cursor = contentResolver.query(uri, null, selection, null, null)
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                if (index >= 0) {
                    path = cursor.getString(index)
                }
            }
            // The cursor is closed whether or not a path was found.
            cursor.close()
        }
        return path
    }
}
