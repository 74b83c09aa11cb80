/*
 * Shows chat messages as a list of pictures and videos. Messages with msgtype 4 load a rounded
 * picture, and messages with msgtype 3 put the local video file into a VideoView. Assigning data
 * calls onDataChanged. Each video row's touch listener calls getVideo, and getVideo's success
 * callback calls play, which opens VideoViewActivity. mClicking is set back to false right away
 * after a download error, and 200 ms later on the main thread after a success.
 */
package com.solrenor.im.groupdetail

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView

import com.solrenor.R
import com.solrenor.lib.FIMDownloadCallback
import com.solrenor.lib.FUIKit
import com.solrenor.lib.activity.VideoViewActivity
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.data.ProgressInfo
import com.solrenor.lib.entity.Message
import com.solrenor.lib.entity.MessageInfo
import com.solrenor.lib.gone
import com.solrenor.lib.loadRound
import com.solrenor.lib.newBaseViewHolder
import com.solrenor.lib.utils.FileUtil
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.visible

class ImageVideoAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    /**
     * Every assignment, including null, calls onDataChanged, and a null list gives getItemCount
     * zero rows.
     */
    var data: List<Message>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = parent.newBaseViewHolder(R.layout.item_fr_image_video,this)

    override fun getItemCount(): Int {
       return data?.size?:0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull skips positions outside the current list, and rows with any other msgtype are
        // left as inflated or recycled.
        data?.getOrNull(position)?.let {
            // image message
            if (it.msgtype == 4) {
                // Both views have their visibility set on every bind, because a recycled holder
                // may still show the other kind of message.
                holder.getImageView(R.id.ivPortrait).visible()
                holder.getView(R.id.videoView).gone()
                holder.getImageView(R.id.ivPortrait).loadRound(it.messageInfo.url)
                holder.addOnChildClickListener(R.id.ivPortrait)
            // video message
            } else if (it.msgtype == 3) {
                holder.getView(R.id.videoView).visible()
                holder.getImageView(R.id.ivPortrait).gone()
                // When dataPath gives no Uri, no video URI is set during this bind.
                var _snapShotUri: Uri? = FileUtil.getUriFromPath(it.messageInfo.dataPath)
                if(_snapShotUri != null) {
                    (holder.getView(R.id.videoView) as VideoView).setVideoURI(_snapShotUri)
                }
                // Only the release of a touch starts a download, and returning true
                // consumes the event.
                holder.getView(R.id.videoView).setOnTouchListener(object : View.OnTouchListener{
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        if (event?.action == MotionEvent.ACTION_UP) {
                            // The listener keeps the message from this bind, and autoPlay true
                            // makes a successful download open the player.
                            getVideo(it.messageInfo, true)
                        }
                        return true
                    }
                });
            }
        }
    }
    /**
     * Set to false by getVideo's error and success callbacks.
     */
    var mClicking  = false

    private fun getVideo(videoElem: MessageInfo, autoPlay: Boolean) {
        if (null == videoElem) return
        videoElem.downloadVideo(object : FIMDownloadCallback {
            override fun onProgress(progressInfo: ProgressInfo) {
                Log.i("downloadVide", "" + progressInfo.currentSize + ", total:" + progressInfo.totalSize)
            }

            override fun onError(code: Int, desc: String) {
                ToastUtil.toastLongMessage("下载视频失败:"+code+"="+desc)
                videoElem.setStatus(6)
                mClicking = false
            }

            override fun onSuccess() {
                if (autoPlay) {
                    play(videoElem)
                }
                // The reset is posted to the main looper 200 ms after play has already started the
                // activity.
                Handler(Looper.getMainLooper()).postDelayed({
                    mClicking = false
                }, 200)
            }

        })
    }

    /**
     * The video path is turned into a Uri again here, so a path that does not resolve puts a null
     * extra into the intent.
     */
    fun play(msg: MessageInfo) {
        var _snapShotUri: Uri? = FileUtil.getUriFromPath(msg.dataPath)
        val intent = Intent(FUIKit.getApplicationContext(), VideoViewActivity::class.java)
        intent.putExtra("camera_image_path", msg.coverImgPath)
        intent.putExtra("camera_video_path", _snapShotUri)
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        FUIKit.getApplicationContext().startActivity(intent)
    }

}
