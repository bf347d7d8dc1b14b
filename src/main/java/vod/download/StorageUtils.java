/*
 * Static helpers that report disk space through StatFs and read storage volume data through
 * StorageManager. Space figures are block size times block count, divided down to MB or KB with
 * integer division, so fractions are dropped. The two volume lookups call StorageManager methods
 * by name through reflection. They catch the four checked reflection failures, print the stack
 * trace and return a fallback value.
 */
package vod.download;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StorageUtils
{
    // 获取外部存储总空间大小，单位MB
    public static long getExternalTotalSize()
    {
        File dataDir = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(dataDir.getPath());

        // Example: 4096-byte blocks times 1,000,000 blocks is 4,096,000,000 bytes, which becomes
        // 3906 MB after the two truncating divisions; the product is computed in long.
        return stat.getBlockSizeLong() * stat.getBlockCountLong() / 1024 / 1024;
    }

    // 获取外部存储可用空间大小，单位KB
    public static long getExternalAvailableSize()
    {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());

        // Divided by 1024 only once, so unlike the total above this figure is in KB; 4096-byte
        // blocks with 250,000 free give 1,000,000.
        return stat.getBlockSizeLong() * stat.getAvailableBlocksLong() / 1024;
    }

    // 判断外部存储是否已挂载
    public static boolean isExternalStorageMounted()
    {
        return (Environment.getExternalStorageState())
                .equals(Environment.MEDIA_MOUNTED);
    }

    // 根据路径获取该路径下的总空间大小，单位MB
    public static long getTotalSize(String path)
    {
        // StatFs is built on the given path, so it reports the file system that holds that path.
        StatFs stat = new StatFs(path);
        long bockSize = stat.getBlockSizeLong();
        long blockCount = stat.getBlockCountLong();
        return bockSize * blockCount / 1024 / 1024;
    }

    // 根据路径获取该路径下的可用空间大小，单位MB
    public static long getAvailableSize(String path)
    {
        StatFs stat = new StatFs(path);
        long bockSize = stat.getBlockSizeLong();
        long blockCount = stat.getAvailableBlocksLong();
        return bockSize * blockCount / 1024 / 1024;
    }

    // 通过反射获取所有存储卷路径
    public static String[] getVolumePaths(Activity activity)
    {
        // Starts as an empty array, which is what callers get back when the lookup fails with one
        // of the caught exceptions.
        String[] result = new String[] {};

        StorageManager storageManager = (StorageManager) activity
                .getSystemService(Context.STORAGE_SERVICE);
        Method method = null;
        try
        {
            // Looked up at run time by name with no parameters; an unchecked exception such as
            // SecurityException is not caught here and reaches the caller.
            method = storageManager.getClass().getMethod("getVolumePaths",
                    new Class[] {});
            result = (String[]) method.invoke(storageManager,
                    new Object[] {});
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    // 通过反射获取指定路径的存储卷状态，失败时返回空串
    public static String getVolumeState(Activity activity, String path)
    {
        String result = "";
        StorageManager storageManager = (StorageManager) activity
                .getSystemService(Context.STORAGE_SERVICE);
        Method method = null;

        try
        {
            // Takes one String parameter, the volume path, which is passed through to the invoked
            // method unchanged.
            method = storageManager.getClass().getMethod("getVolumeState",
                    new Class[] { String.class });
            result = (String) method.invoke(storageManager,
                    new Object[] { path });
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }

        return result;
    }
}
