/*
 * Process-wide entry point for on-demand video downloads: a lazily created singleton that wraps
 * one DownloadEngine and forwards nearly every call to it. getInstance prepares VodManager and the
 * player environment, then creates the instance under the class lock on first use. release shuts
 * the engine down and clears the instance, so a later getInstance builds a fresh one. addTask
 * turns a VodInfo into a VodDownloadEntity before queuing it, and restoreTask re-adds a task from
 * the play notice VodManager holds for that id.
 */
package vod.download;

import android.content.Context;

import app.sdk.PlayerEnvHelper;
import com.gensee.utils.GenseeLog;
import app.live.PlayNotice;
import app.live.VodInfo;
import util.StringUtil;
import vod.chat.VodManager;

import java.util.List;

public class VodDownloadManager extends PlayerEnvHelper
{
    /**
     * Set by getInstance and cleared by shutdown, both under the class lock; it is public, so
     * other code can read it without that lock.
     */
    public static VodDownloadManager instance;

    public DownloadEngine engine;

    public VodDownloadManager(Context context, String siteId,
                              VodDownloadListener listener, String savePath)
    {
        // The engine receives the application context rather than the given one, so it is not tied
        // to the lifetime of a caller's activity.
        this.engine = new DownloadEngine(context.getApplicationContext(),
                siteId, listener, savePath);

    }

    public static VodDownloadManager getInstance(Context context,
                                                 VodDownloadListener listener, String savePath)
    {
        // Uses site id "0", the same value the overload below substitutes for a null or empty one.
        return getInstance(context, "0", listener, savePath);
    }

    public static VodDownloadManager getInstance(Context context,
                                                 String siteId, VodDownloadListener listener,
                                                 String savePath)
    {
        // VodManager is initialised and the player environment set up on every call, even when the instance
        // already exists.
        VodManager.getInstance().init(context);
        init(true, context);

        synchronized (VodDownloadManager.class)
        {
            // Only the first call creates the instance; later calls return it and ignore their
            // siteId, listener and savePath.
            if (null == instance)
            {
                // The default is applied only here, so null and "" both reach the engine as "0".
                if (null == siteId || "".equals(siteId))
                {
                    siteId = "0";
                }

                instance = new VodDownloadManager(context, siteId, listener,
                        savePath);
            }
        }

        return instance;
    }

    /**
     * 释放资源
     */
    public static void release()
    {
        synchronized (VodDownloadManager.class)
        {
            if (null != instance)
            {
                // Runs while the class lock is still held, so it cannot interleave with a
                // getInstance that is creating a new instance.
                instance.shutdown();
            }
        }
    }

    /**
     * 关闭下载服务
     */
    private void shutdown()
    {
        engine.release();
        // Clearing the field lets the next getInstance build a new manager and engine instead of
        // returning this released one.
        instance = null;
    }

    /**
     * 设置下载开关
     * 
     * @param enabled 是否允许下载
     */
    public void setDownloadEnabled(boolean enabled)
    {
        engine.setDownloadEnabled(enabled);
    }

    /**
     * 更新下载状态
     */
    public void updateTaskStatus(String id, int status)
    {
        engine.updateTaskStatus(id, status);
    }

    /**
     * 开始下载一系列任务
     */
    public void startAll()
    {
        engine.startAll();
    }

    /**
     * 获取当前下载任务
     */
    public VodDownloadEntity getCurrentTask()
    {
        return engine.getCurrentTask();
    }

    /**
     * 根据id删除下载任务
     */
    public void removeTask(String id)
    {
        engine.removeTask(id);
    }

    /**
     * 判断是否有正在下载的任务
     */
    public boolean isDownloading()
    {
        return engine.isDownloading();
    }

    /**
     * 判断是否下载完成
     */
    public boolean isAllFinished()
    {
        return engine.isAllFinished();
    }

    /**
     * 判断id对应的任务是否下载完成
     */
    public boolean isTaskFinished(String id)
    {
        return engine.isTaskFinished(id);
    }

    /**
     * 根据id获取下载状态
     * 
     * @return 任务状态
     */
    public int getTaskStatus(String id)
    {
        return engine.getTaskStatus(id);
    }

    /**
     * 根据id暂停下载任务
     */
    public void pauseTask(String id)
    {
        engine.pauseTask(id);
    }

    /**
     * 根据id恢复下载任务
     * 
     * @return 任务状态
     */
    public int restoreTask(String id)
    {
        // Asks VodManager for the play notice stored under this id; with none, nothing is added
        // and the current status is returned as is.
        PlayNotice note = VodManager.getInstance().getPlayNotice(id);

        if (null != note)
        {
            addTask(note);
        }

        // Returns the engine's status whether or not the re-add happened, so the caller sees the
        // state after any addTask.
        return getTaskStatus(id);
    }

    /**
     * 根据id获取下载任务地址
     */
    public String getTaskUrl(String id)
    {
        return engine.getTaskUrl(id);
    }

    /**
     * 根据id获取下载任务
     * 
     * @return 下载任务实体
     */
    public VodDownloadEntity getTask(String id)
    {
        return engine.getTask(id);
    }

    /**
     * 添加下载任务
     * 
     * @param vodInfo 点播信息
     * @return 参数为空时返回-201
     */
    public int addTask(VodInfo vodInfo)
    {
        if (null == vodInfo)
        {
            // A null VodInfo is rejected before any entity is built; every other result is
            // whatever the engine's addTask returns.
            return -201;
        }

        VodDownloadEntity entity = new VodDownloadEntity();

        entity.setDownloadId(vodInfo.getVodId());
        entity.setDownloadUrl(vodInfo.getService());
        entity.setVodSubject(vodInfo.getVodSubject());
        // Numeric values arrive as strings; getLongValue maps a missing or unparsable length to 0
        // rather than failing the add.
        entity.setFileLength(getLongValue(vodInfo.getTotalLength()));
        // StringUtil joins the connect server and the port into the single server address the
        // entity stores.
        entity.setServerUrl(StringUtil.buildUrlWithPort(vodInfo.getConnectSvr(),
                vodInfo.getAlbPort()));
        entity.setExtraInfo(vodInfo.getExtraInfo());
        entity.setSiteId(getLongValue(vodInfo.getSiteId()));
        entity.setAddTime(vodInfo.getAddTime());

        // 回放通知额外写入预留字段3
        if (vodInfo instanceof PlayNotice)
        {
            // Only a PlayNotice gets this extra text; a plain VodInfo leaves reserved3 at its
            // empty default.
            entity.setReserved3(VodManager.buildNoticeInfo((PlayNotice) vodInfo));
        }

        return engine.addTask(entity);
    }

    /**
     * 批量删除下载任务
     * 
     * @param ids 任务id列表
     */
    public void removeTasks(List<String> ids)
    {
        engine.removeTasks(ids);
    }

    /**
     * 将字符串转换为long，为空或解析失败时返回0
     */
    private long getLongValue(String value)
    {
        long result = 0;

        // Null and "" return 0 without logging; only text that fails to parse, such as "12a", is
        // logged, and it also gives 0.
        if (null == value || "".equals(value))
        {
            return result;
        }
        try
        {
            // Long.parseLong accepts an optional sign, so "-5" yields -5, while "3.0" or " 7"
            // throws and the result stays 0.
            result = Long.parseLong(value);
        }
        catch (Exception e)
        {
            GenseeLog.e("VodDownLoad", "getLongValue " + e.getMessage());
        }

        return result;
    }

    public List<VodDownloadEntity> getAllTasks()
    {
        return engine.getAllTasks();
    }

    public void setAuthInfo(String userId, String password)
    {
        engine.setAuthInfo(userId, password);
    }

}
