/*
 * Download listener for on-demand videos that adds a pause event for each task id.
 */
package vod.download;

/**
 * 点播下载监听
 */
public interface VodDownloadListener extends DownloadListener
{
    void onPause(String id);

}
