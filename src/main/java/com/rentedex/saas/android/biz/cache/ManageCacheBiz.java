/*
 * Clears the app's file cache by delegating to FilePathUtils and returns the long value it
 * reports.
 */
package com.rentedex.saas.android.biz.cache;

import com.rentedex.m1.utils.file.FilePathUtils;

/**
 * 缓存管理BIZ
 */
public class ManageCacheBiz {

    /**
     * 删除文件缓存
     */
    public long clearAllFile() {
        return FilePathUtils.deleteAllFile();
    }

}
