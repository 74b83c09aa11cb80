/*
 * Shows the user's profile and lets them replace the portrait: they pick an image from the gallery
 * or take a photo, crop it to a square and upload it. The camera, gallery and crop steps each
 * check their runtime permissions first. If a permission is missing, the step is recorded in
 * request and permission is requested; onGranted then runs the step again. Results come back
 * through onActivityResult: a gallery pick is resolved to a file path, both sources continue to
 * cropping, and the crop output is displayed and passed to the view model for upload. The fields
 * imageFile (source) and resultFile (crop output) carry files between these steps.
 */
package com.velvera.live.main.mine.profile

import android.Manifest
import android.annotation.TargetApi
import android.content.ClipData
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.Time
import com.velvera.base.util.load
import com.velvera.base.util.secretPhone
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.main.mine.verify.VerifyDialog
import kotlinx.android.synthetic.main.activity_mine_profile.*
import java.io.File

class ProfileActivity : BaseStatefulActivity<ProfileViewModel>(),
    ChoosePhotoDialog.Callback,
    PermissionUtils.FullCallback {

    companion object {
        fun start(context: Context?) {
            context?.startActivity(
                    Intent(context, ProfileActivity::class.java)
            )
        }

        /**
         * These request codes are also stored in request so onGranted knows which step to retry; 0
         * means no step is waiting.
         */
        const val REQUEST_GALLERY = 69
        const val REQUEST_CAMERA = 70
        const val REQUEST_CROP = 71

        /**
         * 获取uri
         */
        fun fileToUri(context: Context? = Utils.getApp(), file: File?): Uri? {
            // Returns null if either argument is null; otherwise it wraps the file as a content
            // Uri through the FileProvider whose authority is the package name plus
            // ".AppFileProvider".
            return if (context != null && file != null) {
                FileProvider.getUriForFile(context, AppUtils.getAppPackageName() + ".AppFileProvider", file)
            } else {
                null
            }
        }
    }

    /**
     * Source image for cropping: the file the camera writes into, or the file resolved from a
     * gallery pick.
     */
    private var imageFile: File? = null
    /**
     * Cropped output; while it is non-null, the user info observer shows it instead of the server
     * portrait.
     */
    private var resultFile: File? = null
    /**
     * Set just before a permission request and reset to 0 when the step actually launches.
     */
    private var request: Int = 0 // 请求调用方式


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_profile)

        // 打开拍照弹窗
        buttonPortrait.setOnClickListener {
            ChoosePhotoDialog.show(it.context, this)
        }

        // 编辑昵称
        buttonNick.setOnClickListener {
            EditNicknameActivity.start(it.context)
        }

        // 实名认证
        buttonVerify.setOnClickListener {
            VerifyDialog.show(it.context)
        }

        // Runs on every user info change; a realStatus of 1 marks verification as done and
        // disables the button, and any other value leaves it open.
        GlobalViewModel.userInfo.observe(this, Observer {
            if (it == null) return@Observer
            ivPortrait.load(resultFile?.path ?: it.portrait, R.mipmap.ic_default_portrait)
            tvAccount.text = it.phone?.secretPhone()
            tvId.text = it.id
            tvNick.text = it.username
            if (it.realStatus != 1) {
                buttonVerify.isEnabled = true
                tvVerify.text = "去认证"
            } else {
                buttonVerify.isEnabled = false
                tvVerify.text = "已认证"
            }
        })

        // resultFile is cleared whether the upload succeeded or failed, so the refresh that
        // follows shows the server portrait again.
        viewModel.uploadPortraitSuccess.observe(this, Observer {
            // 清除头像的本地缓存路径
            resultFile = null
            if (it == true) {
                ToastUtils.showShort(R.string.change_portrait_success)
            } else {
                ToastUtils.showShort(R.string.change_portrait_fail)
            }
            GlobalViewModel.getUserInfo()
        })

        // onResume also fetches, so a fresh start triggers two requests, one right after the
        // other.
        GlobalViewModel.getUserInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, and every field keeps its value.
        if (resultCode != RESULT_OK) return
        when(requestCode) {
            REQUEST_GALLERY -> {
                // If no path can be resolved, the flow stops here and cropping is skipped.
                val path = getImagePath(data)
                if (path != null) {
                    imageFile = File(path)
                    openCrop()
                }
            }
            REQUEST_CAMERA -> {
                // The camera wrote into the imageFile chosen in camera(); openCrop does nothing if
                // that file does not exist.
                openCrop()
            }
            REQUEST_CROP -> {
                // The local crop is shown at once, and resultFile keeps it on screen through user
                // info refreshes until the upload result arrives.
                ivPortrait.load(resultFile?.path)
                viewModel.uploadPortrait(resultFile)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on resume picks up changes made on other screens, such as a new nickname.
        GlobalViewModel.getUserInfo()
    }

    override fun openCamera() {
        // If permissions are already granted, camera() launches directly; otherwise onGranted
        // calls it again after the grant, and a denial ends the attempt.
        if (!camera()) {
            request = REQUEST_CAMERA
            PermissionUtils.permission(PermissionConstants.STORAGE, PermissionConstants.CAMERA)
                    .callback(this)
                    .request()
        }
    }

    override fun openGallery() {
        if (!gallery()) {
            request = REQUEST_GALLERY
            PermissionUtils.permission(PermissionConstants.STORAGE)
                    .callback(this)
                    .request()
        }
    }

    /**
     * Cropping only starts when the source file exists on disk.
     */
    private fun openCrop() {
        val image = imageFile
        if (image?.exists() == true) {
            if (!crop()) {
                request = REQUEST_CROP
                PermissionUtils.permission(PermissionConstants.STORAGE)
                        .callback(this)
                        .request()
            }
        }
    }

    /**
     * Needs both storage write and camera permission; the target file is named after the current
     * time inside the app's external files directory.
     */
    private fun camera(): Boolean {
        return if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            request = 0
            val dir = getExternalFilesDir(null)
            if (dir != null) {
                imageFile = File(dir, "${Time.getCurrentTime()}.jpg")
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileToUri(this, imageFile))
                startActivityForResult(intent, REQUEST_CAMERA)
            }
            true
        } else {
            false
        }
    }

    /**
     * The picked image comes back as the result intent's data Uri, which getImagePath resolves.
     */
    private fun gallery(): Boolean {
        return if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            request = 0
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(intent, REQUEST_GALLERY)
            true
        } else {
            false
        }
    }

    /**
     * Both input and output are passed as FileProvider Uris with read and write grant flags, so
     * the crop app works on files in this app's external files directory.
     */
    private fun crop(): Boolean {
        return if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            request = 0
            val dir = getExternalFilesDir(null)
            if (dir != null) {
                resultFile = File(dir, "${Time.getCurrentTime()}_crop.jpg")
                val intent = Intent("com.android.camera.action.CROP")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                intent.setDataAndType(fileToUri(this, imageFile), "image/*")
                // The output also goes through the FileProvider and is granted via the clip data.
                val outputUri = fileToUri(this, resultFile)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
                if (outputUri != null) {
                    intent.clipData = ClipData.newRawUri("", outputUri)
                }
                intent.putExtra("crop", "true") // 设置裁剪
                intent.putExtra("aspectX", 1) // aspectX aspectY 是裁剪框宽高的比例
                intent.putExtra("aspectY", 1)
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
                intent.putExtra("outputX", 512) // outputX outputY 是裁剪后生成图片的宽高
                intent.putExtra("outputY", 512)
                intent.putExtra("scale", true)//去黑边
                intent.putExtra("scaleUpIfNeeded", true)//去黑边
                intent.putExtra("return-data", false)
                startActivityForResult(intent, REQUEST_CROP)
            }
            true
        } else {
            false
        }
    }

    /**
     * Retries the recorded step; since each step resets request to 0 when it launches, a later
     * grant does nothing unless a new request was recorded.
     */
    override fun onGranted(permissionsGranted: MutableList<String>) {
        when(request) {
            REQUEST_CAMERA -> {
                camera()
            }
            REQUEST_GALLERY -> {
                gallery()
            }
            REQUEST_CROP -> {
                crop()
            }
        }
    }

    /**
     * Denials are ignored, and request keeps its value until the next attempt overwrites it.
     */
    override fun onDenied(permissionsDeniedForever: MutableList<String>, permissionsDenied: MutableList<String>) {}

    private fun getImagePath(intent: Intent?): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            handleImageOnKitKat(intent)
        } else {
            handleImageBeforeKitKat(intent)
        }
    }

    /**
     * Media documents are looked up by id in the external images table, download documents by
     * numeric id under public_downloads, other content Uris are queried directly, and file Uris
     * return their own path; any other Uri gives null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun handleImageOnKitKat(intent: Intent?): String? {
        var imagePath: String? = null
        val uri: Uri? = intent?.data
        if (uri == null) {
            return null
        }
        if (DocumentsContract.isDocumentUri(this, uri)) {
            // 如果是document类型的Uri，则通过document id处理
            val docId = DocumentsContract.getDocumentId(uri)
            if ("com.android.providers.media.documents" == uri.authority) {
                // A document id such as "image:42" splits into "image" and "42", giving the
                // selection "_id=42".
                val id = docId.split(":").toTypedArray()[1] // 解析出数字格式的id
                val selection = MediaStore.Images.Media._ID + "=" + id
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection)
            } else if ("com.android.providers.downloads.documents" == uri.authority) {
                // The document id is parsed as a Long here, so this branch expects a purely
                // numeric id.
                val contentUri: Uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(docId)
                )
                imagePath = getImagePath(contentUri, null)
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) { // 如果是content类型的URI，则使用普通方式处理
            imagePath = getImagePath(uri, null)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) { // 如果是file类型的URI，直接获取图片路径即可
            imagePath = uri.path
        }
        return imagePath
    }

    /**
     * Before KitKat every returned Uri is queried directly for its DATA column.
     */
    private fun handleImageBeforeKitKat(intent: Intent?): String? {
        val uri: Uri? = intent?.data
        uri?.let {
            val imagePath = getImagePath(it, null)
            return imagePath
        }
        return null
    }

    private fun getImagePath(uri: Uri, selection: String?): String? {
        var path: String? = null
        // No projection is given, so every column is returned; a null cursor or an empty result
        // leaves path null.
        val cursor: Cursor? = contentResolver.query(uri, null, selection, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first row is used. The path stays null if the DATA column is absent.
                val index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                if (index >= 0) {
                    path = cursor.getString(index)
                }
            }
            cursor.close()
        }
        return path
    }
}
