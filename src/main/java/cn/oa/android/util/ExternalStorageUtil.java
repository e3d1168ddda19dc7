package cn.oa.android.util;

import android.os.Environment;
import android.os.StatFs;

public class ExternalStorageUtil {

    /**
     * Checks if we are able to access external storage.
     * 
     * @return true if we are able to access external storage.
     */
    public static boolean isSdcardExists() {
        final String sdcardState = Environment.getExternalStorageState();
        // Only a read-write mount counts, so a read-only card returns false.
        return sdcardState.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取sd卡剩余空间
     */
    public static int getFreeSpace() {
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        int count = fs.getAvailableBlocks();
        int size = fs.getBlockSize();
        // Free bytes are available blocks times block size, e.g. 1000 × 4096 = 4,096,000.
        long freeSpace = (long) count * size;
        return (int) Math.min(freeSpace, Integer.MAX_VALUE);
    }

}
