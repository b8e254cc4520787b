/*
 * Builds the location sign-in form. It reads a parsed location, an address and a date from the
 * launching intent, then lets the user add a remark, up to nine photos, one voice recording and a
 * list of @-mentioned people, and submits everything through LBSRequestToView. Photos and the
 * recording start uploading as soon as their results reach onActivityResult, and each upload's
 * onFinished parses the server reply into an MAttachmentParameter stored on the matching
 * LBSPhotoEntity. The @ list is kept in three linked forms, thisNodeList, nameList and the
 * tv_atUsers text, which onActivityResult and delAtUser rebuild together. Selector results are
 * also copied into public static fields.
 */
package com.rentedex.saas.android.model.lbs.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.m1.base.connection.listener.IUpLoadListener;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.m1.utils.net.NetworkUtiles;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.attachment.AttachmentUpLoadItem;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.M1EditText;
import com.rentedex.saas.android.model.base.listener.OnActivityResultListener;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.common.selector.SelectorActivity;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.updownload.upload.entity.LocalAttachment;
import com.rentedex.saas.android.model.common.updownload.upload.entity.UpLoadOperEntity;
import com.rentedex.saas.android.model.common.updownload.upload.utile.UploadUtile;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.lbs.LBSPhotoActivity;
import com.rentedex.saas.android.model.lbs.LBSRegularActivity;
import com.rentedex.saas.android.model.lbs.LBSShowPhotoActivity;
import com.rentedex.saas.android.model.lbs.entity.LBSPhotoEntity;
import com.rentedex.saas.android.model.lbs.utils.LBSRequestToView;
import com.rentedex.saas.android.provider_local.lbs.amap.domain.AMapLocationInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Single fragment for the sign-in screen. It acts as the activity's result listener, so every
 * result it cares about (selector, photo, remark text, recording) is sorted out in
 * onActivityResult by its request and result codes.
 */
public class LBSSignInFragment extends BaseFragment implements OnActivityResultListener {
    /**
     * Key in atUserMap for the comma-separated IDs of the selected nodes, as built by getIDs.
     */
    public static final String C_sLBS_Sigin_atUserList = "accountIDs";
    public static final String C_sLBS_SinginDateKEY = "date";
    public static final String C_sLBS_SinginAddressKEY = "address";
    /**
     * Key in atUserMap for the scope flag, copied from lbstype when saveSignData runs.
     */
    public static final String C_sLBS_Sigin_lbsType = "lbstype";

    public static int C_iLBS_FirstSignin = 1;// 首次签到
    /**
     * Result code that onActivityResult treats as a returned remark, read from the textKEY extra
     * whatever the request code is.
     */
    public final static int C_iLBS_SingnResultKey = 1012;// 返回的结果码

    /**
     * Set to true once a selector result with a non-null node list has been processed; it is never
     * reset in this class.
     */
    public static boolean check = false;
    /**
     * Rebuilt on each selector result so that IDs and Names follow nodeList's order, while
     * nameIdPair maps each name to its ID (a repeated name keeps the last ID).
     */
    public static ArrayList<Long> IDs;
    public static ArrayList<String> Names;

    public static List<NodeEntity> nodeList;
    public static Map<String, Object> nameIdPair;
    public static int lbsType = 0;// 0全体 或者 部门 ；1 个人
    /**
     * Instance flag sent with the sign data. saveSignData sets it to 1 whenever getIDs is
     * non-null, which happens once thisNodeList has been assigned, even if that list is empty by
     * then.
     */
    private int lbstype = 0;// 0全体 或者 部门 ；1 个人
    private LinearLayout atGroup;
    private View iv_at;
    private View iv_voice;
    private View v;
    private View ll_at;
    private View ll_record;
    private LayoutInflater mInflater = null;
    /**
     * Request code that, together with a non-null intent, marks a result as a finished voice
     * recording.
     */
    private int C_iRequestCode_Recode = 103;
    private AMapLocationInfo myLocationPoint;
    private LBSSignInFragment ll;
    private View ll_take;
    /**
     * Cleared when the photo button is tapped and set again when any photo upload finishes;
     * saveSignData calls myExit only while it is true.
     */
    private boolean is100 = true;
    /**
     * Photos in the order they were added. The photo button refuses to open the picker once the
     * list holds nine, and saveSignData appends the recording entity here before sending.
     */
    private List<LBSPhotoEntity> mPhotoList = new ArrayList<LBSPhotoEntity>();
    /**
     * Holds the voice recording's attachment parameters once its upload finishes. Null parameters
     * mean no recording is attached, and the long-press delete sets them back to null.
     */
    private LBSPhotoEntity mRecond = new LBSPhotoEntity();
    /**
     * Request code a selector result must carry, together with result code 11, to be read as the @
     * list.
     */
    private final static int iActivityRequestForSelector = 19;
    /**
     * Nodes currently mentioned. It is null until the first selector result, after which getIDs,
     * nameList and the @ text are all derived from it.
     */
    private List<NodeEntity> thisNodeList;
    private EditText tv_atUsers;
    /**
     * Names shown after each @ in tv_atUsers, either rebuilt from thisNodeList or trimmed one name
     * at a time by delAtUser.
     */
    private ArrayList<String> nameList = new ArrayList<String>();
    private UploadUtile upLoadUtile;
    private HashMap<String, Object> atUserMap;
    private MediaPlayer mediaPlayer;
    private View recView;
    private TextView tvRecTime;
    private ImageView ivRec;
    /**
     * Recording length in seconds, set by transTime and set to 0 when playback is stopped so the
     * animation ends; time_copy keeps the length so the next play can restore it.
     */
    private int time = 0; // 录音总时长
    private int time_copy = 0;
    /**
     * Animates the recording icon while playback runs. Each message's what picks one of three
     * frames and posts the next what after 500 ms, and count goes up by one per message. Example:
     * with time = 3 the frames change while count runs 1 to 6, which is about 3 seconds at two
     * frames a second, and then the third frame stays.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            count++;
            if (count <= time * 2) {
                // what cycles 0, 1, 2, 0, so the modulo always lands on one of the three branches.
                int state = msg.what % 3;
                if (state == 0) {
                    ivRec.setImageResource(R.drawable.ic_lbs_recond_1);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 500);
                } else if (state == 1) {
                    ivRec.setImageResource(R.drawable.ic_lbs_recond_2);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(2), 500);
                } else if (state == 2) {
                    ivRec.setImageResource(R.drawable.ic_lbs_recond_3);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(0), 500);
                }

            } else {
                // Past the limit no further message is posted, so the loop ends here with the
                // final frame showing.
                ivRec.setImageResource(R.drawable.ic_lbs_recond_3);
            }
        };
    };
    private LinearLayout recLayout;
    /**
     * Counts animation steps; the recording row's tap listener sets it back to 0 so each tap
     * starts a fresh cycle.
     */
    private int count = 0;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with a null parent, so the layout root gets no layout params from a container.
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = mInflater.inflate(R.layout.fragment_lbs_signin, null);

        ((ActionBarBaseActivity) getActivity()).setOnActivityResultListener(this);
        upLoadUtile = new UploadUtile((BaseActivity) getActivity());
        // Order matters here. initLayout assigns tv_atUsers, ll_at and ll_record, which
        // initListener and atForLBS then read, and upLoadUtile must exist before atForLBS wires
        // the voice entry.
        initLocation();// 初始化地址相关显示
        initLayout();// 页面相关控件处理逻辑
        initListener();
        atUserMap = new HashMap<String, Object>();
        photoForLBS(); // 图片相关思想及处理
        atForLBS();
        return v;
    }

    /**
     * Fills the address and date views from the launching intent's extras. The text is set only
     * when jsonString parses into myLocationPoint; if parsing throws, myLocationPoint stays null
     * and the views keep their layout text.
     */
    private void initLocation()
    {
        EditText tvAddress = (EditText) v.findViewById(R.id.et_lbs_sign_address);
        TextView tvDetailAdd = (TextView) v.findViewById(R.id.et_lbs_sign_detailAdd);
        TextView tvDate = (TextView) v.findViewById(R.id.tv_lbs_sign_date);
        Intent intent = getActivity().getIntent();

        String jsonString = intent.getStringExtra("jsonString");
        String detailAdd = intent.getStringExtra("address");
        String date = intent.getStringExtra("date");
        String address = intent.getStringExtra("building");
        try {
            myLocationPoint = JSONUtil.parseJSONString(jsonString, AMapLocationInfo.class);
        } catch (M1Exception e) {
            e.printStackTrace();
        }
        if (myLocationPoint != null)
        {
            if (date != null)
                tvDate.setText(date);

            // The intent's address extra overwrites the parsed location's address, so the detail
            // text shown and the location submitted carry the same value.
            myLocationPoint.setAddress(detailAdd);
            tvAddress.setText(address);
            tvDetailAdd.setText(detailAdd);

        }
        // Consuming every touch keeps the building field from taking focus or opening the
        // keyboard, so it only displays the text.
        tvAddress.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
    }

    /**
     * Sets up the remark editor with its common-phrase link and 140-character limit, the action
     * bar title with back and submit buttons, and the @, photo and voice entries. The @ and voice
     * entries are hidden for older servers.
     */
    private void initLayout()
    {
        // 签到内容
        M1EditText m1Content = (M1EditText) v.findViewById(R.id.et_lbs_sign_remark);
        m1Content.setBackgroundColor(Color.WHITE);
        m1Content.findViewById(R.id.ll_m1et).setBackgroundColor(Color.WHITE);
        m1Content.findViewById(R.id.et_custom_content).setBackgroundColor(Color.WHITE);
        m1Content.setCommonVisibility(View.VISIBLE);
        m1Content.setCommonText(getString(R.string.coll_replyopin_regular));
        m1Content.commonEvent(new M1EditText.InterfaceEt() {
            @Override
            public void editTextTodo()
            {
                // Opened with plain startActivity, so no request code comes with any result from
                // this screen.
                Intent in = new Intent();
                in.setClass(baseActivity, LBSRegularActivity.class);
                baseActivity.startActivity(in);
            }
        });
        // 备注最多140字，超出时提示
        m1Content.setContentNumber(getResources().getString(R.string.lbs_remark), 140, true,
                new M1EditText.InterfaceEt() {
                    @Override
                    public void editTextTodo()
                    {
                        // The same 140 as the limit above is put into the message, so the warning
                        // matches the cut-off.
                        sendNotifacationBroad(getResources()
                                .getString(R.string.common_title_input_more_than_xx_words, 140));
                    }
                }, new M1EditText.InterfaceEtOnTouch() {
                    @Override
                    public void etTouch()
                    {
                    }
                });

        // actionbar显示
        ActionBarBaseActivity.M1ActionBar m1Bar = ((ActionBarBaseActivity) getActivity()).getM1Bar();
        m1Bar.setHeadTextViewContent(getString(R.string.lbs_newsign));
        m1Bar.showNavigation(false);

        ImageView ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return_def);
        Button ivSave = m1Bar.addRightButton(getString(R.string.coll_process_submit));
        ivReturn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The back button finishes with RESULT_OK even when nothing was submitted.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        ivSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Submission is tried only when the network is active. Otherwise a notification is
                // broadcast and nothing is collected or sent.
                if (NetworkUtiles.checkNetActive(getActivity()))
                {
                    saveSignData();
                } else
                {
                    ((ActionBarBaseActivity) getActivity()).sendNotifacationBroad(getActivity().getResources()
                            .getString(R.string.common_NetworkError));
                }
            }
        });
        tv_atUsers = (EditText) v.findViewById(R.id.tv_atUsers);
        atGroup = (LinearLayout) v.findViewById(R.id.at_group);

        ll_take = v.findViewById(R.id.ll_take_photo_sign);
        ll_at = v.findViewById(R.id.ll_at_sign);
        ll_record = v.findViewById(R.id.ll_record_sign);
        // The @ list stays hidden until a selector result fills it.
        atGroup.setVisibility(View.GONE);

        // iv_at and iv_voice refer to the same views as ll_at and ll_record.
        iv_at = v.findViewById(R.id.ll_at_sign);
        iv_voice = v.findViewById(R.id.ll_record_sign);
        // This is a numeric, part-by-part version comparison. The @ and voice entries are hidden
        // when the server version is below "5.6.0".
        if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") < 0)
        {
            iv_at.setVisibility(View.GONE);
            iv_voice.setVisibility(View.GONE);
        }
    }

    /**
     * Gathers the mentioned IDs, photos, recording and remark and passes them to
     * transSaveAttendanceInfo. Example: two selected nodes with IDs 5 and 8 give ids "5,8," with a
     * trailing comma and lbstype 1; if no selector result has ever arrived, ids is "" and lbstype
     * stays 0.
     */
    private void saveSignData()
    {
        M1EditText m1Content = (M1EditText) v.findViewById(R.id.et_lbs_sign_remark);

        String ids = "";
        if (getIDs() != null)
        {
            ids = getIDs();
            lbstype = 1;
        }
        // The recording travels as one more entry in the photo list. It is appended on each call
        // while its parameters are set.
        if (mRecond.getAttParams() != null)
        {
            mPhotoList.add(mRecond);
        }
         // atUserMap carries the two extra values named by the key constants at the top of the
         // class.
         atUserMap.put(C_sLBS_Sigin_atUserList, ids);
         atUserMap.put(C_sLBS_Sigin_lbsType, lbstype);

        LBSRequestToView.transSaveAttendanceInfo(baseActivity, mPhotoList, m1Content.getEtText(),
                myLocationPoint, atUserMap);

        // While is100 is false, a photo button tap has happened since the last finished upload.
        if (is100)
        {
            myExit();
        }
    }

    public void myExit()
    {
        Intent in = new Intent();
        in.setAction("exitAct");
    }

    private void photoForLBS()
    {
        // One listener serves both the bar entry and the inline add button, so the nine-photo cap
        // applies to both.
        OnClickListener onclick = new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Cleared before the count check, so even a refused tap leaves is100 false until
                // an upload finishes.
                is100 = false;
                if (mPhotoList.size() == 9)
                {
                    ((BaseActivity) getActivity()).sendNotifacationBroad(getString(R.string.lbs_photo9most));
                } else
                {
                    // Started without a request code. onActivityResult picks up a photo by its
                    // result code alone and ignores requestCode.
                    Intent in = new Intent();
                    in.setClass(getActivity(), LBSPhotoActivity.class);
                    getActivity().startActivity(in);
                }

            }
        };
        v.findViewById(R.id.ll_take_photo_sign).setOnClickListener(onclick);
        v.findViewById(R.id.ib_lbs_sign_pic).setOnClickListener(onclick);// 针对photo小于9个时
    }

    private void atForLBS()
    {
        // The @ entry opens the selector, and the voice entry hands a recorder operation to the
        // upload utility.
        ll_at.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                start();
            }
        });
        ll_record.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // 语音操作
                UpLoadOperEntity operItemVoic = new UpLoadOperEntity(3, getActivity().getResources());
                // The recording is later matched in onActivityResult by C_iRequestCode_Recode
                // together with a non-null intent.
                upLoadUtile.forwordAction(operItemVoic, null);
            }
        });
    }

    protected void start()
    {
        // Opens the selector in LBS mode with company selection off. Only when nodes are already
        // selected does it attach them under nodes_key as an MListNode JSON; if serialization
        // throws, the selector still opens without them.
        Intent intent = new Intent();
        intent.setClass(getActivity(), SelectorActivity.class);
        intent.putExtra("canselect_company", false);// false 不显示公司
        intent.putExtra("sendtype_key", 0);
        intent.putExtra("type_key", SelectorActivity.C_iSelector_Lbs);
        if (thisNodeList != null && !thisNodeList.isEmpty())
        {

            MListNode mListNode = new MListNode();
            mListNode.setNodeList(thisNodeList);
            try {
                String str = JSONUtil.writeEntityToJSONString(mListNode);
                intent.putExtra("nodes_key", str);
            } catch (M1Exception e) {
                e.printStackTrace();
            }
        }

        // Plain startActivity. onActivityResult reads a selection only when requestCode is
        // iActivityRequestForSelector and resultCode is 11.
        getActivity().startActivity(intent);
    }

    /**
     * 从thisNodeList中移除名字已不在nameList中的节点
     *
     * @param name 被移除的名字
     */
    private void updataNodeList(String name)
    {
        // The name argument is not read, so nameList must be updated before this runs. Nodes are
        // gathered first and removed afterwards, which avoids changing thisNodeList while
        // iterating it. Example: nameList [Ann] with nodes Ann and Bo removes Bo.
        List<NodeEntity> upNodeList = new ArrayList<NodeEntity>();
        for (NodeEntity nodeEntity : thisNodeList) {
            if (!nameList.contains(nodeEntity.getName())) {
                upNodeList.add(nodeEntity);
            }
        }
        // removeAll works on thisNodeList itself, which after a selector result is the same object
        // as the static nodeList, so both shrink.
        thisNodeList.removeAll(upNodeList);// 每次清一遍Node
    }

    /**
     * @param oldname 需要移除的名字，如果不需要，传空串
     */
    private void updateNameList(String oldname)
    {
        // An empty string rebuilds nameList from thisNodeList; any other value removes only the
        // first matching entry. A null argument throws NullPointerException at equals.
        if (oldname == "" || oldname.equals(""))
        {
            ArrayList<String> upNameList = new ArrayList<String>();
            for (NodeEntity node : thisNodeList) {
                String name = node.getName();// 遍历Node
                upNameList.add(name);// 加入到list

            }
            // Replaces the list object rather than filling the old one.
            nameList = upNameList;
        } else
        {
            // 对指定名字进行移除
            if (nameList.contains(oldname))
            {
                nameList.remove(oldname);
            }
        }
    }

    private void transNameListToString()
    {
        StringBuffer names = new StringBuffer();
        for (String name : nameList) {
            names.append(" @").append(name);
        }
        tv_atUsers.setText(names.toString().trim());
    }

    /**
     * Returns null only before any selector result. An empty selection gives the empty string, and
     * each ID is followed by a comma.
     */
    private String getIDs()
    {
        StringBuffer IDs = new StringBuffer();
        if (thisNodeList != null)
        {

            for (NodeEntity node : thisNodeList) {
                long id = node.getId();
                IDs.append(id).append(",");
            }
            return IDs.toString();
        }
        return null;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Selector branch, taken only when both the request code and result code 11 match; the
        // chosen people arrive as MListNode JSON under personlist.
        if ((requestCode == iActivityRequestForSelector) && (resultCode == 11))
        {
            String str = data.getStringExtra("personlist");
            MListNode entity = null;
            try {
                entity = JSONUtil.parseJSONString(str, MListNode.class);
            } catch (M1Exception e) {
                e.printStackTrace();
            }
            if (entity != null)
            {
                // The static lists are replaced on every selector result, not appended to.
                IDs = new ArrayList<Long>();
                Names = new ArrayList<String>();
                nameIdPair = new HashMap<String, Object>();

                nodeList = entity.getNodeList();
                if (nodeList != null)
                {

                    for (NodeEntity node : nodeList) {
                        Long ID = node.getId();
                        String Name = node.getName();
                        IDs.add(ID);
                        Names.add(Name);
                        nameIdPair.put(Name, ID);
                    }

                    // thisNodeList becomes the same object as the static nodeList, so later
                    // removals through delAtUser change both.
                    thisNodeList = nodeList;
                    // nameList must be rebuilt from the new nodes before the text is rendered from
                    // it.
                    updateNameList("");

                    if (nameList != null)
                    {
                        transNameListToString();
                        atGroup.setVisibility(View.VISIBLE);
                    }
                    check = true;
                }
            }
        } else if (resultCode == LBSPhotoFragment.C_iRequestCode_Photo)
        {
            // Photo branch, chosen by result code alone. It parses the photo, makes the strip
            // visible, adds a thumbnail tile with a percentage label and starts the upload at
            // once.
            try {
                LBSPhotoEntity photo = JSONUtil.parseJSONString(data.getStringExtra("photoKEY"),
                        LBSPhotoEntity.class);
                View view = v.findViewById(R.id.hs_sign);
                if (!view.isShown())
                {
                    view.setVisibility(View.VISIBLE);
                }
                // The photo enters mPhotoList before its upload ends. onFinished or OnError later
                // marks it 1 for success or 2 for failure.
                mPhotoList.add(photo);
                // 显示百分比并开始上传
                final AttachmentUpLoadItem uploadItem = new AttachmentUpLoadItem(photo.getFileUrl(), 0,
                        1, (BaseActivity) getActivity());
                final TextView tv = addPhotoToPICVessel(photo, uploadItem);
                uploadItem.startUpLoad();
                uploadItem.setUpLoadListener(new IUpLoadListener() {
                    @Override
                    public void onStart()
                    {
                    }

                    @Override
                    public void onProgress(int progress)
                    {
                        // 100 is shown as 99, so the label reads 100% only after onFinished has
                        // parsed the server reply.
                        if (progress == 100)
                        {
                            progress = 99;
                        }
                        tv.setText(new StringBuilder(String.valueOf(progress)).append("%").toString());
                        LogM.i(new StringBuilder(String.valueOf(progress)).append("%").toString());
                    }

                    @Override
                    public void onFinished(String attID)
                    {
                        // Any finished photo upload sets is100 back to true, even while other
                        // photos are still uploading.
                        is100 = true;
                        tv.setText("100%");
                        tv.setVisibility(View.INVISIBLE);
                        ObjectMapper mapper = new ObjectMapper();
                        try {
                            @SuppressWarnings("unchecked")
                            Map<String, List<Map<String, Object>>> attentions = mapper.readValue(attID, Map.class);
                            LinkedHashMap<String, Object> value = (LinkedHashMap<String, Object>) attentions
                                    .get("value").get(0);
                            LogM.i(value.toString());
                            MAttachmentParameter attParams = new MAttachmentParameter();
                            attParams.setFileUrl(value.get("fileUrl").toString());
                            // Numeric fields are read by parsing their string form, so a value
                            // such as 1024 or "1024" both become the Long 1024.
                            attParams.setSize(Long.valueOf(value.get("size").toString()));
                            attParams.setCreateDate(value.get("createDate").toString());
                            attParams.setMimeType(value.get("mimeType").toString());
                            attParams.setName(value.get("name").toString());
                            attParams.setReference(Long.valueOf(value.get("reference").toString()));
                            attParams.setSubReference(Long.valueOf(value.get("subReference").toString()));
                            attParams.setType(Integer.valueOf(value.get("type").toString()));
                            photo.setAttParams(attParams);
                            // 1 marks success; only state 2 switches the tile's tap menu to
                            // lbs_arr_photo2.
                            photo.setSucess(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            String et1 = getActivity().getResources().getString(R.string.lbs_att_tip2);
                            String et2 = getActivity().getResources().getString(R.string.common_fial);
                            photo.setErrorMsg(et1);
                            photo.setSucess(2);
                            tv.setText(et2);
                            sendNotifacationBroad(et1);
                        }

                    }

                    @Override
                    public void onAbort()
                    {
                    }

                    @Override
                    public void OnError(M1Exception error)
                    {
                        // A transport error also marks the photo as failed, keeping the
                        // exception's message as its error text.
                        photo.setSucess(2);
                        photo.setErrorMsg(error.getMessage());
                        String et1 = getActivity().getResources().getString(R.string.lbs_att_tip3);
                        String et2 = getActivity().getResources().getString(R.string.common_fial);
                        tv.setText(et2);
                        sendNotifacationBroad(et1);
                    }
                });

            } catch (M1Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == C_iLBS_SingnResultKey)// 处理备注
        {
            // Remark branch: the returned text replaces the remark field's contents.
            M1EditText m1Content = (M1EditText) v.findViewById(R.id.et_lbs_sign_remark);
            m1Content.setEtText(data.getStringExtra("textKEY"));
        } else if ((requestCode == C_iRequestCode_Recode) && (data != null))
        {
            // Recording branch. It shows the recording row with its length, plays or stops on tap,
            // offers deletion on long press and then uploads the file.
            final String name = data.getStringExtra("name");
            final String path = data.getStringExtra("path");
            // Size is -1 when the intent has no size extra.
            long sizee = data.getLongExtra("size", -1);
            // 录音布局
            recView = v.findViewById(R.id.lay_lbs_rec);
            recLayout = (LinearLayout) v.findViewById(R.id.sal_list);
            tvRecTime = (TextView) v.findViewById(R.id.recTime);
            ivRec = (ImageView) v.findViewById(R.id.iv_lbs_rec);
            // transTime also sets time and time_copy, which the playback animation needs before
            // the first tap.
            tvRecTime.setText(transTime(data.getStringExtra("time")) + "\"");
            recLayout.setVisibility(View.VISIBLE);
            recView.setOnClickListener(new OnClickListener() {// 播放录音

                        @Override
                        public void onClick(View v)
                        {
                            // One MediaPlayer is created lazily and reused for every play.
                            if (mediaPlayer == null)
                            {
                                mediaPlayer = new MediaPlayer();// 创建播放器
                            }
                            File audioFile = new File(path);
                            try {
                                // A tap during playback stops and resets the player. Setting time
                                // to 0 makes the next handler message fail count <= time * 2 and
                                // show the last frame.
                                if (mediaPlayer.isPlaying())
                                {
                                    mediaPlayer.stop();
                                    mediaPlayer.reset();
                                    time = 0;

                                } else
                                {
                                    // 播放结束后播放器不在空闲状态，先重置
                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                                    mediaPlayer.prepare();
                                    mediaPlayer.start();
                                    // The message is handled after this click returns, by which
                                    // point time has been restored from time_copy and count has
                                    // been set to 0, so the animation runs for the full length.
                                    mHandler.sendEmptyMessage(0);
                                    time = time_copy;
                                }
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // count restarts for every tap, whether playback was started or
                            // stopped.
                            count = 0;
                        }
                    });
            recView.setOnLongClickListener(new OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v)
                        {
                            // 删除录音
                            ShowDifferentTypeDialog.createSingleItemDiloagNoTitle(baseActivity,
                                    getResources().getStringArray(R.array.lbs_arr_voice),
                                    new ShowDifferentTypeDialog.DialogCallBack() {
                                        public void dialogToDo(int whichButton)
                                        {
                                            // Only the first dialog item deletes. It clears the
                                            // recording parameters, so saveSignData leaves the
                                            // recording out, and hides the row.
                                            if (whichButton == 0)
                                            {
                                                mRecond.setAttParams(null);
                                                recLayout.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                            // Returning false leaves the long press unconsumed, so the tap
                            // listener can still fire on release.
                            return false;
                        }
                    });
            // attItem gathers the recording's name, size and upload item; it is not kept in a
            // field.
            LocalAttachment attItem = new LocalAttachment();

            attItem.setName(name);
            attItem.setSize(sizee);
            AttachmentUpLoadItem uploadItem = new AttachmentUpLoadItem(path, 0,
                    1, baseActivity);// 根据本地路径创建上传文件的工具对象
            attItem.setUploadItem(uploadItem);
            uploadItem.startUpLoad();
            uploadItem.setUpLoadListener(new IUpLoadListener() {

                @Override
                public void onStart()
                {
                }

                @Override
                public void onProgress(int progress)
                {
                    // The recording has no progress label, so progress is only logged.
                    if (progress == 100)
                    {
                        progress = 99;
                    }
                    LogM.i(new StringBuilder(String.valueOf(progress)).append("%").toString());

                }

                @Override
                public void onFinished(String attID)
                {
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        @SuppressWarnings("unchecked")
                        Map<String, List<Map<String, Object>>> attentions = mapper.readValue(attID, Map.class);
                        LinkedHashMap<String, Object> value = (LinkedHashMap<String, Object>) attentions.get("value")
                                .get(0);
                        LogM.i(value.toString());
                        MAttachmentParameter attParams = new MAttachmentParameter();
                        attParams.setFileUrl(value.get("fileUrl").toString());
                        attParams.setSize(Long.valueOf(value.get("size").toString()));
                        attParams.setCreateDate(value.get("createDate").toString());
                        attParams.setMimeType(value.get("mimeType").toString());
                        attParams.setName(value.get("name").toString());
                        attParams.setReference(Long.valueOf(value.get("reference").toString()));
                        attParams.setSubReference(Long.valueOf(value.get("subReference").toString()));
                        attParams.setType(Integer.valueOf(value.get("type").toString()));
                        // Stored on mRecond, which saveSignData adds to the photo list only once
                        // these parameters are set.
                        mRecond.setAttParams(attParams);

                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAbort()
                {
                }

                @Override
                public void OnError(M1Exception error)
                {

                }
            });
        }
    }

    /**
     * Creates a square tile holding the thumbnail with a centred progress label over it, and
     * returns that label so the upload listener can update it. Tapping the thumbnail opens a menu
     * to view, remove or (for failed photos) re-upload.
     */
    private TextView addPhotoToPICVessel(final LBSPhotoEntity photo, final AttachmentUpLoadItem uploadItem)
    {

        final LinearLayout llVessel = (LinearLayout) v.findViewById(R.id.ll_lbs_sign);
        ImageButton button = (ImageButton) v.findViewById(R.id.ib_lbs_sign_pic);

        final RelativeLayout rl = new RelativeLayout(baseActivity);
        ImageView ivPhoto = new ImageView(getActivity());// 加载缩略图
        ivPhoto.setBackgroundDrawable(getThumbnail(photo.getFileUrl()));
        LinearLayout.LayoutParams lap = new LinearLayout.LayoutParams((int) getResources()
                .getDimension(R.dimen.sign_pic_width), (int) getResources().getDimension(R.dimen.sign_pic_width));
        lap.leftMargin = 10;
        lap.gravity = Gravity.CENTER_VERTICAL;
        rl.addView(ivPhoto, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView tv = new TextView(baseActivity);

        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.white));
        rl.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Index childCount - 1 puts the tile before the container's current last child, which
        // therefore stays last.
        llVessel.addView(rl, llVessel.getChildCount() - 1, lap);

        ivPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String[] array = null;
                
                // Failed photos (state 2) get their menu from lbs_arr_photo2; positions 0, 1 and 2
                // are handled the same way below whichever array is shown.
                if (photo.isSucess() == 2)
                {
                    array = getResources().getStringArray(R.array.lbs_arr_photo2);
                }
                else
                {
                    array = getResources().getStringArray(R.array.lbs_arr_photo);
                }
                
                ShowDifferentTypeDialog.createSingleItemDiloagNoTitle(baseActivity,
                        array,
                        new ShowDifferentTypeDialog.DialogCallBack() {
                            public void dialogToDo(int whichButton)
                            {
                                if (whichButton == 0)
                                {
                                    Intent intent = new Intent();
                                    intent.setClass(baseActivity, LBSShowPhotoActivity.class);
                                    intent.putExtra("showphotopathKEY", photo.getFileUrl());
                                    baseActivity.startActivity(intent);
                                } else if (whichButton == 1)
                                {
                                    // Removal drops the tile, removes the photo from mPhotoList
                                    // (the first equal entry) and aborts its upload.
                                    llVessel.removeViewAt(llVessel.indexOfChild(rl));
                                    mPhotoList.remove(photo);
                                    uploadItem.abortUpload();
                                } 
                                else if (whichButton == 2)// 重新上传图片
                                {
                                    // Position 2 restarts the same upload item for this photo.
                                    uploadItem.startUpLoad();
                                }
                            }
                        });
            }
        });
        return tv;
    }

    private Drawable getThumbnail(String url)
    {
        // Asks the decoder for 1/20 of the width and height. The decoder may round the sample size
        // down to a power of two, so a 4000x3000 file with a factor of 16 decodes to about
        // 250x188.
        Options options = new Options();
        options.inSampleSize = 20;
        Bitmap bitmap = BitmapFactory.decodeFile(url, options);
        return new BitmapDrawable(compressImage(bitmap));
    }

    private Bitmap compressImage(Bitmap image)
    {

        // Round-trips the bitmap through an in-memory JPEG at quality 80 and recycles the input,
        // so callers must not use the bitmap they passed in afterwards.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 80;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 质量压缩，把压缩后的数据存放到baos中

        if (!image.isRecycled())
        {
            // The passed bitmap is freed once its bytes are in baos, so only the decoded copy
            // remains in memory.
            image.recycle();
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // decodeStream returns null if the bytes cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        try {
            isBm.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private String transTime(String oldtime)
    {
        // Expects "h:m:s" made of three colon-separated integers; fewer parts throw
        // ArrayIndexOutOfBoundsException and non-digits NumberFormatException. Example: "00:00:42"
        // sets time and time_copy to 42 and returns "42"; "0:0:0" returns an empty string.
        String newtime = "";
        String[] times = oldtime.trim().split(":");
        int hour = Integer.parseInt(times[0]);
        int min = Integer.parseInt(times[1]);
        int sec = Integer.parseInt(times[2]);
        // The total in seconds drives the icon animation, which allows two handler steps per
        // second.
        time = hour * 3600 + min * 60 + sec;
        time_copy = time;
        if (hour != 0)
        {
            newtime = Integer.toString(hour) + Integer.toString(min) + Integer.toString(sec);
        } else if (min != 0)
        {
            newtime = Integer.toString(min) + Integer.toString(sec);
        } else if (sec != 0)
        {
            newtime = Integer.toString(sec);
        }

        return newtime;
    }

    @SuppressLint("NewApi")
    private void delAtUser()
    {
        // Runs on each delete key press. It finds the @name segment at the cursor, removes that
        // name from nameList and its node from thisNodeList, redraws the text and puts the cursor
        // before the removed segment. The position comes from the raw text but is used on the text
        // with newlines stripped and trimmed.
        int currentLoc = tv_atUsers.getSelectionStart();
        String atUsersText = tv_atUsers.getText().toString();

        atUsersText = atUsersText.replace("\n", "").trim();
        if (nameList != null)
        {
            if (atUsersText == null)
            {

            } else
            {
                // Searching back from the cursor finds the @ that starts the current name. If the
                // cursor sits right on an @, the search steps back one so the previous name is
                // taken. Example: in "@Ann @Bo" a cursor at 8 gives start 5, end 8 and name Bo; a
                // cursor at 5 gives start 0, end 5 and name Ann.
                int start = atUsersText.lastIndexOf("@", currentLoc);
                if (start == currentLoc)
                {
                    start = atUsersText.lastIndexOf("@", currentLoc - 1);
                }
                if (start < 0)
                {
                    start = 0;
                }
                // With no later @, the segment runs to the end of the text.
                int end = atUsersText.indexOf("@", currentLoc);
                if (end == -1)
                {
                    end = atUsersText.length();
                }
                String name = atUsersText.substring(start, end).replace("@", "").trim();
                if (name != null)
                {
                    name = name.replace("@", "");
                    // Order matters: nameList first, then thisNodeList is filtered against it,
                    // then the text is rebuilt from nameList.
                    updateNameList(name);
                    updataNodeList(name);
                    transNameListToString();
                    // start is clamped to 1 so the selection index start - 1 is never negative.
                    if (start < 1)
                    {
                        start = 1;
                    }
                    tv_atUsers.setSelection(start - 1);
                    // Once no names remain, or the text was already empty, the node list, names
                    // and text are cleared and the @ group is hidden.
                    if (nameList.isEmpty() || atUsersText.isEmpty())
                    {
                        nameList.clear();
                        thisNodeList.clear();
                        tv_atUsers.setText(null);
                        atGroup.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    private void initListener()
    {

        // Returning true consumes every key event that reaches this listener, including delete, so
        // the field's own handling of those keys is skipped and delAtUser removes whole names
        // instead of single characters.
        tv_atUsers.setOnKeyListener(new OnKeyListener() {
            // 捕获点击键盘事件
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {

                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    delAtUser();
                }

                return true;
            }
        });
    }
}
