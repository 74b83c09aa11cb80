/*
 * Binds a file message row. It shows the file name, an icon picked from the extension, the size
 * and a status label, and on each tap decides whether to open the file, download it or just report
 * progress. layoutVariableViews sets a status code on the MessageInfo from whether the file is on
 * disk and whether the URL is blank, and the click listener branches on that same code.
 * downloadFile moves the status to 4 while fetching and to 6 on success, so a later tap opens the
 * file instead of starting another download.
 */
package com.solrenor.lib.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.lib.FIMDownloadCallback;
import com.solrenor.lib.adapter.BaseAdapter;
import com.solrenor.lib.data.ProgressInfo;
import com.solrenor.lib.db.MessageManager;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageInfo;
import com.solrenor.lib.utils.Config;
import com.solrenor.lib.utils.FileUtil;
import com.solrenor.lib.utils.ToastUtil;


public class MessageFileHolder extends MessageContentHolder {

    private TextView fileNameText;
    private TextView fileSizeText;
    private TextView fileStatusText;
    private ImageView fileIconImage;

    public MessageFileHolder(View itemView, BaseAdapter mAdapter) {
        super(itemView, mAdapter);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_file;
    }

    @Override
    public void initVariableViews() {
        fileNameText = getTextView(R.id.file_name_tv);
        fileSizeText = getTextView(R.id.file_size_tv);
        fileStatusText = getTextView(R.id.file_status_tv);
        fileIconImage = getImageView(R.id.file_icon_iv);
    }

    @Override
    public void layoutVariableViews(final Message msg, final int position) {
        // Any other message type returns before touching the views, so their text keeps whatever
        // an earlier bind set.
        if (msg.getMsgtype() != 15)
            return;
        msgContentFrame.setBackground(null);
        final MessageInfo chatFile = msg.getMessageInfo();
        fileNameText.setText(chatFile.getFilename());
        setFileIcon(chatFile.getFilename());
        String fileSize = FileUtil.FormetFileSize(chatFile.getSize());
        fileSizeText.setText(fileSize);
        // Presence on disk is judged at getDataPath here, while the tap handler checks getPath
        // first and falls back to this captured path.
        final String filePath = chatFile.getDataPath();

        // A file counts as local if it exists at the data path or is flagged downloaded; only then
        // is status 6 set, otherwise both branches set status 5.
        if(!FileUtil.isFileExists(filePath) && !chatFile.isDownload()){
            // A non-null but blank URL selects the uploading label, and the size text becomes the
            // current size, a slash and the total size; because status is still 5, a tap here
            // reaches downloadFile, which rejects the blank URL with a toast.
            if (chatFile.getUrl() != null && chatFile.getUrl().trim().isEmpty()) {
                chatFile.setStatus(5);
                //正在上传
                fileStatusText.setText(R.string.uploading);
                String curSize = FileUtil.FormetFileSize(chatFile.getCurSize());
                fileSizeText.setText(curSize+"/"+fileSize);
            }
            else{//未下载、去下载
                chatFile.setStatus(5);
                fileStatusText.setText(R.string.un_download);
            }
        }
        else{
            //已下载
            chatFile.setStatus(6);
            fileStatusText.setText(R.string.downloaded);
        }

        // The listener is replaced on every bind and reads the status when tapped, so it sees
        // changes made later by downloadFile.
        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatFile.getStatus() == 5) {//未下载、去下载
                    // If the file already sits at getPath, the message is marked downloaded, its
                    // content is rewritten as JSON from chatFile and saved through MessageManager
                    // before the file is opened.
                    if(FileUtil.isFileExists(chatFile.getPath())){
                        chatFile.setDownload(true);
                        msg.setContent(Config.getJsonString(chatFile));
                        MessageManager.getInstance().updateMessage(msg);
                        fileStatusText.setText(R.string.downloaded);
                        //已下载
                        FileUtil.openFileByPath(getContext(), chatFile.getPath());
                    }
                    else{
                        //正在下载
                        fileStatusText.setText(R.string.downloading);
                        downloadFile(chatFile);
                    }

                } else if (chatFile.getStatus() == 6) {
                    // Opens getPath when that file exists, otherwise the data path captured at
                    // bind time.
                    String newPath = filePath;
                    if(FileUtil.isFileExists(chatFile.getPath())){
                        newPath = chatFile.getPath();
                    }
                    FileUtil.openFileByPath(getContext(), newPath);
                } else if (chatFile.getStatus() == 4) {
                    //正在下载
                    ToastUtil.toastLongMessage(R.string.downloading);
                }
            }
        });
    }


    /**
     * Starts the fetch and keeps the row's label and spinner in step with the download callbacks.
     */
    public void downloadFile(final MessageInfo chatFile) {
        // A blank URL means the upload never finished, and a missing URL leaves nothing to fetch.
        if (chatFile.getUrl() == null || chatFile.getUrl().trim().isEmpty()) {
            ToastUtil.toastShortMessage("上传失败");
            return;
        }
        // Status is set before the request, so a second tap during the fetch hits the status-4
        // branch and only shows a toast.
        chatFile.setStatus(4);
        sendingProgress.setVisibility(View.VISIBLE);
        fileStatusText.setText(R.string.downloading);
        chatFile.downloadFile(new FIMDownloadCallback() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                // Each progress tick re-applies the downloading label, status 4 and the visible
                // spinner.
                fileStatusText.setText(R.string.downloading);
                chatFile.setStatus(4);
                sendingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(int errCode, String errDesc) {
                ToastUtil.toastLongMessage(chatFile.getFilename()+"下载失败");
                // On failure the label returns to not-downloaded and the spinner hides.
                fileStatusText.setText(R.string.un_download);
                sendingProgress.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {

                fileStatusText.setText(R.string.downloaded);
                // Status 6 makes the next tap open the file rather than download it again.
                chatFile.setStatus(6);
                sendingProgress.setVisibility(View.GONE);
            }
        });
    }

    public void setFileIcon(String filename){
        // Lowercasing makes the match case-insensitive, so "Report.PDF" gets the PDF icon;
        // filename must not be null.
        String name = filename.toLowerCase();

        if (name.toLowerCase().endsWith(".txt")) {
            fileIconImage.setImageResource(R.mipmap.icon_gs_1);
        } else if (name.endsWith(".xls")) {
            fileIconImage.setImageResource(R.mipmap.icon_gs_2);
        } else if (name.endsWith(".pdf")) {
            fileIconImage.setImageResource(R.mipmap.icon_gs_3);
        } else if (name.endsWith(".ppt")) {
            fileIconImage.setImageResource(R.mipmap.icon_gs_4);
        } else if (name.endsWith(".zip") || name.endsWith(".rar")) {
            fileIconImage.setImageResource(R.mipmap.icon_gs_5);
        } else if (name.endsWith(".doc") || name.endsWith(".docx")) {
            fileIconImage.setImageResource(R.mipmap.icon_gs_6);
        } else if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".jpeg")) {
            fileIconImage.setImageResource(R.mipmap.icon_gs_7);
        } else if (name.endsWith(".mp3") || name.endsWith(".ogg")) {
            fileIconImage.setImageResource(R.mipmap.icon_gs_8);
        } else if (name.endsWith(".mp4") || name.endsWith(".mov")) {
            fileIconImage.setImageResource(R.mipmap.icon_gs_8);
        }
        else {
            // Names with no listed extension, including names without a dot, get the default icon.
            fileIconImage.setImageResource(R.mipmap.icon_gs_0);
        }
    }
}
