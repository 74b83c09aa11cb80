/*
 * Snapshot of one file download: its source (url), its target (folder, fileName, filePath), how
 * far it has got (fraction, currentSize of totalSize, speed), and its status and priority. It is a
 * plain bean that computes nothing, so whoever fills it must keep the related fields consistent.
 */
package com.solrenor.lib.data;

/**
 * Download progress of a message's file.
 */
public class ProgressInfo {
    private String url;
    private String folder;
    private String filePath;
    private String fileName;
    /**
     * Not derived from the sizes. Setting currentSize 512 and totalSize 2048 leaves fraction at
     * its last value until setFraction is called with 0.25.
     */
    private float fraction;
    private long totalSize;
    private long currentSize;
    private long speed;
    /**
     * A raw code with no meaning defined in this class; it defaults to 0.
     */
    private int status;
    /**
     * Stored only; nothing in this class orders downloads by it.
     */
    private int priority;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public float getFraction() {
        return fraction;
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
