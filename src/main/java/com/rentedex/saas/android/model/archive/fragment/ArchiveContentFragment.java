/*
 * Shows one archive document, picking its data source from the launching Intent's "from" extra.
 * From the archive list, it parses the MArchive passed as JSON. Otherwise it reads an id and
 * fetches the record asynchronously through ArchiveBiz.getArchiveByID via the multi-version
 * controller. Both paths end in handleArchiveContent, which either broadcasts a notice and closes
 * the activity, or fills the content and a title header with the title, size, relative time and
 * author. The from and type fields are set in onCreateView before any fetch, and
 * handleArchiveContent reads them when the record arrives.
 */
package com.rentedex.saas.android.model.archive.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.apps.m1.archive.vo.MArchive;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.archive.ArchiveBiz;
import com.rentedex.saas.android.model.archive.utils.ArchiveUtils;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.content.ContentFragment;
import com.rentedex.saas.android.model.common.utils.TransitionDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 公文内容界面
 * 
 */
public class ArchiveContentFragment extends ContentFragment {
    
    /**
     * Parsed record from the JSON extra; it is null when parsing fails, and handleArchiveContent
     * then does nothing, so the screen stays empty and the activity stays open.
     */
    private MArchive archiveDetail;
    /**
     * Both default to 0; from is always read from the intent, but type is overwritten only when
     * its extra is present.
     */
    private int from = 0;
    private int type = 0;
    public static final String C_sArchiveDetail_Json ="detailStr";
    public static final String C_sArchiveId = "id";
    public static final String C_sArchiveFrom = "from";
    public static final String C_sArchiveType = "type";
    /**
     * Values of the "from" extra; the two constants below are values of the "type" extra and are
     * consulted only when from is C_iArchiveContentFrom_NotifList.
     */
    public static final int C_iArchiveContentFrom_ArchiveList = 1;
    public static final int C_iArchiveContentFrom_NotifList = 2;
    // 借阅提醒
    public static final int C_iArchiveContentFrom_NotifList_Borrow = 3;
    // 关联文档推荐
    public static final int C_iArchiveContentFrom_NotifList_Recommand = 4;
    
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // 隐藏工具栏
        this.setContentNavigationVisiable(View.GONE);
        
        Intent intent = getActivity().getIntent();
        long id;
        // A missing extra yields 0, which is not the list value, so the id-based fetch path runs.
        from = intent.getIntExtra(C_sArchiveFrom, 0);
        if (intent.hasExtra(C_sArchiveType)) {
            type = intent.getIntExtra(C_sArchiveType, 0);
        }
        if (from == C_iArchiveContentFrom_ArchiveList) {
            // 从公文列表过来，直接读取传递的数据
            String detailStr = intent.getStringExtra(C_sArchiveDetail_Json);
            try {
                archiveDetail = JSONUtil.parseJSONString(detailStr, MArchive.class);
            } catch (M1Exception e) {
                archiveDetail = null;
            }
            handleArchiveContent(archiveDetail);
        } else {
            // 读取公文ID，再请求内容
            id = intent.getLongExtra(C_sArchiveId, 0);
            this.initData(id);
        }
        // v is inherited from ContentFragment; on the fetch path it is returned before the content
        // is filled, and the asynchronous success callback fills it later.
        return v;
    }
    
    /**
     * Resolves ArchiveBiz.getArchiveByID through MultiVersionController and passes id then
     * activity as the positional arguments. Success hands the record to handleArchiveContent;
     * failures go to the listener's default error handling.
     */
    private void initData(final long id){

        ActionBarBaseActivity baseActivity = (ActionBarBaseActivity) this.getActivity();
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(ArchiveBiz.class, "getArchiveByID", null);
        Object[] params = new Object[] { id, baseActivity };
        baseActivity.execute_asy( methodInfo, params, new BizExecuteListener<MArchive>(baseActivity) {

            @Override
            public void sucess(MArchive result) {
                handleArchiveContent(result);
            }

        });
    }
    
    /**
     * 处理公文内容信息
     * @param result
     */
    private void handleArchiveContent(MArchive result)
    {
        if (result != null) {
            int permission = result.getPermission();
            // Checks run in order: first the notification-source permission check, then a record
            // type of 0, then borrow overdue. Example: from 2, permission 1, type 3 broadcasts the
            // overdue message and finishes; with type 5 no case matches and an empty message is
            // broadcast.
            if (from == C_iArchiveContentFrom_NotifList && permission == 1) {
                String notifMsg = "";
                switch (type) {
                case C_iArchiveContentFrom_NotifList_Borrow:
                    notifMsg = getString(R.string.archvie_doc_overdue_or_NoPermissions);
                    break;
                case C_iArchiveContentFrom_NotifList_Recommand:
                    notifMsg = getString(R.string.archvie_noPermissionsRead_loginOnPC_createBorrow);
                    break;
                default:
                    break;
                }
                sendNotifacationBroad(notifMsg);
                getActivity().finish();
                
            } else if (result.getType() == 0) {
                sendNotifacationBroad(getString(R.string.archvie_sorry_sourceDoc_isNotExist));
                getActivity().finish();
            } else if (result.isBorrowOverdue()) {
                sendNotifacationBroad(getString(R.string.archvie_doc_overdue_or_NoPermissions));
                getActivity().finish();
            } else {
                this.setArchiveContent(result);
                setContentTitle(result);
            }
        }
    }
    
    private void setContentTitle(MArchive archive)
    {
        // The title layout is installed through the parent class, and the four text views are
        // looked up inside the returned view.
        View view = setContentTitleLayout(R.layout.view_archive_title);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_archive_title);
        tvTitle.setText(archive.getTitle());
        TextView tvSize = (TextView) view.findViewById(R.id.tv_archive_size);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_archive_time);
        TextView tvAuthor = (TextView) view.findViewById(R.id.tv_archive_author);
        // Appending "" turns whatever handleSize returns into the text set on the view.
        tvSize.setText(ArchiveUtils.handleSize(archive.getSize()) + "");
        tvTime.setText(convertDate(archive.getCreateTime(),getActivity()));
        tvAuthor.setText(archive.getCreatorName());
    }
    
    /**
     * Parses "yyyy-MM-dd HH:mm" and asks TransitionDate for a days-before-now string. On
     * ParseException the stack trace is printed and a null date is passed on.
     */
    private String convertDate(String strDate,Context c)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
        Date date=null;
        try {
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return TransitionDate.getDaysBeforeNow(date,c);
    }
    
    /**
     * Returns "" for a null date; otherwise formats it with the same "yyyy-MM-dd HH:mm" pattern
     * that convertDate parses.
     */
    private String date2Str(Date date) {
        String str = "";
        if (date == null) {
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            str = format.format(date);
        }
        return str;
    }
}
