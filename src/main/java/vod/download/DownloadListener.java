/*
 * Callback contract for a download task, with each event keyed by the task id string: start,
 * status change, progress, finish, error and cancel.
 */
package vod.download;

/**
 * 下载监听
 */
public interface DownloadListener
{
    void onStart(String id);

    /**
     * 下载状态改变
     */
    void onStatusChanged(String id, int status);

    void onProgress(String id, long totalSize, long reservedSize, long percent);

    void onFinish(String id);

    void onError(String id, int msgCode);

    void onCancel(String id);
}
