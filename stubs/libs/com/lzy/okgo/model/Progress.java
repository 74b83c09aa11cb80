// Stand-in for OkGo's download progress (com.lzy.okgo.model).
package com.lzy.okgo.model;

/**
 * Only LOADING and FINISH of OkGo's status constants are declared here.
 */
public class Progress {
    public static final int LOADING = 2;
    public static final int FINISH = 5;

    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    public long totalSize;
    public long currentSize;
    public long speed;
    public int status;
    public int priority;
}
