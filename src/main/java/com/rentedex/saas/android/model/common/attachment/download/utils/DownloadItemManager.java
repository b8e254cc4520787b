/*
 * Keeps a process-wide registry of attachment downloads in progress, keyed by download id, in one
 * static HashMap that put, remove and lookup all share; putting an id again replaces its earlier
 * item.
 */
package com.rentedex.saas.android.model.common.attachment.download.utils;

import com.rentedex.saas.android.biz.attachment.AttachmentDownLoadItem;

import java.util.HashMap;
import java.util.Map;

/**
 * save currently downloading files information
 * 
 */
public class DownloadItemManager
{
    private static Map<String, AttachmentDownLoadItem> downLoadItemMap = new HashMap<String, AttachmentDownLoadItem>();

    public static void putDownloadItem(String downloadId, AttachmentDownLoadItem item)
    {
        downLoadItemMap.put(downloadId, item);
    }

    public static void removeDownloadItem(String downloadId)
    {
        if (downLoadItemMap.containsKey(downloadId))
        {
            downLoadItemMap.remove(downloadId);
        }
    }

    public static AttachmentDownLoadItem getDownloadItem(String downloadId)
    {
        // Unknown ids give null, and removing an unknown id does nothing.
        return downLoadItemMap.containsKey(downloadId) ? downLoadItemMap.get(downloadId) : null;
    }

}
