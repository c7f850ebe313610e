/*
 * Reports device memory, internal storage and CPU name as short text. Memory comes from
 * ActivityManager.MemoryInfo, and storage comes from StatFs on the data directory as block size
 * times block count. Each of these byte counts goes through getFileSizeDescription for formatting.
 * getCpuName instead scans /proc/cpuinfo for the Hardware line.
 */
package com.elvator.sdk.web.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * 获取手机系统信息的工具类
 *
 */
public class SystemUtils {


    /**
     * 获取当前可用内存
     */
    public static String getAvailMem(Context context) {// 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        // availMem is in bytes, so it can be passed straight to the formatter, for example
        // 1610612736 becomes "1.5GB".
        return getFileSizeDescription(mi.availMem);// 将获取的内存大小规格化
    }

    /**
     * 总的运行内存
     */
    public static String getTotalMem(Context context) {// 获取android总运行内存大小
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        return getFileSizeDescription(mi.totalMem);// 将获取的内存大小规格化
    }

    /**
     * 获取可用的ROM大小
     */
    public static String getAvailableInternalMemorySize() {

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // getBlockSize and getAvailableBlocks return int, and storing them in long makes the
        // product below a long multiplication, so large partitions do not overflow int.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        return "" + getFileSizeDescription(availableBlocks * blockSize);
    }


    /**
     * 字节数转合适内存大小
     */
    public static String getFileSizeDescription(long raw) {

        StringBuilder sb = new StringBuilder();

        // Each branch divides by a threshold the value already meets, so the quotient is at least
        // 1.0 and "###.0" always prints an integer part plus one decimal: 1536 gives 1.5 and
        // "1.5KB", and 1073741824 gives "1.0GB".
        DecimalFormat df = new DecimalFormat("###.0");
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        // Forcing '.' keeps output like "1.5MB" even in locales whose default decimal separator is
        // a comma.
        decimalFormatSymbols.setDecimalSeparator('.'); // 设置点（.）作为分隔符
        df.setDecimalFormatSymbols(decimalFormatSymbols);

        if (raw >= 1073741824) {
            sb.append(df.format(raw / 1073741824.0));
            sb.append("GB");
        } else if (raw >= 1048576) {
            sb.append(df.format(raw / 1048576.0));
            sb.append("MB");
        } else if (raw >= 1024) {
            sb.append(df.format(raw / 1024.0));
            sb.append("KB");
        } else if (raw <= 0) {
            sb.append("0B");
        } else {
            // Here raw is between 1 and 1023, so the int cast is exact and no decimal is shown.
            sb.append((int) raw);
            sb.append("B");
        }

        return sb.toString();
    }

    /**
     * 获取ROM存储容量
     */
    public static String getTotalInternalMemorySize() {

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();

        return getFileSizeDescription(blockSize * totalBlocks);
    }

    /**
     * 获取CPU名字
     */
    public static String getCpuName() {

        String cpuInfo = "";//cpu型号
        String[] parts;
        FileReader fr = null;
        BufferedReader reader = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            reader = new BufferedReader(fr);

            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                if (!TextUtils.isEmpty(line)) {
                    // The limit of 2 keeps any later colons inside the value, and trimming the key
                    // removes the tabs that cpuinfo puts before the colon.
                    parts = line.split(":\\s+", 2);
                    String key = parts[0].trim();//hardware名字

                    if (TextUtils.equals(key, "Hardware")) {

                        cpuInfo = parts[1];//cpu型号
                        break;
                    }

                }

            }
            reader.close();
            fr.close();
        } catch (IOException e) {
            e.printStackTrace();

        }

        // Returns the empty string when no Hardware line exists or reading fails.
        return cpuInfo;

    }

}
