package com.rentedex.saas.android.model.common.view.listener;

import android.content.Intent;

/**
 * <p/>
 * activity回退处理事件接口
 */

public interface OnViewResultListener {
    /**
     * @param requestCode startActivityForResult requestCode参数
     * @param resultCode startActivityForResult resultCode参数 Activity.RESULT_CANCELED为取消
     * @param data onActivityResult data参数
     * @return 如果需要立刻展示数据，就消耗事件
     */
    boolean OnViewResult(int requestCode, int resultCode, Intent data);
}
