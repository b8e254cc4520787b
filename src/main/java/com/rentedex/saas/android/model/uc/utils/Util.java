/*
 * Persists the last-selected image paths as one comma-joined string under a single ConfigUtil key,
 * and reads, rewrites or removes that value.
 */
package com.rentedex.saas.android.model.uc.utils;

import android.content.Context;

import java.util.ArrayList;

public class Util {
    
    /**
     * 获取上次选择的图片
     * @return
     */
    public static ArrayList<String> getSeletedImages(Context context)
    {
        ArrayList<String> selectedImages = new ArrayList<String>();
        String image_paths=ConfigUtil.getInstance(context).get(ConfigUtil.C_SELECTED_IMAGES);
        if (!android.text.TextUtils.isEmpty(image_paths))
        {
            // Empty pieces, as from ",," or a leading comma, are skipped, so "a,,b," gives [a, b].
            String[] split_paths=image_paths.split(",");
            for (String path : split_paths)
            {
                if (!android.text.TextUtils.isEmpty(path))
                {
                    selectedImages.add(path);
                }
            }
        }
        return selectedImages;
    }
    
    public static void saveSelectedImags(Context context,ArrayList<String> selectImages)
    {
        // A null list leaves the stored value untouched, while an empty list stores an empty
        // string. Each path is followed by a comma, so [a, b] is saved as "a,b,", and a path that
        // itself contains a comma comes back as two entries.
        if (selectImages!=null)
        {
            StringBuffer save_paths=new StringBuffer("");
            for (String image : selectImages)
            {
                save_paths.append(image).append(",");
            }
            ConfigUtil.getInstance(context).save(ConfigUtil.C_SELECTED_IMAGES, save_paths.toString());
    
        }
    }
    public static void clearSelectedImages(Context context) {
        ConfigUtil.getInstance(context).remove(ConfigUtil.C_SELECTED_IMAGES);
        
    }
    

}
