/*
 * Builds and binds list rows for attachment entries (local uploads, associated documents and
 * remote attachments) held in a plain list, without extending an Android adapter class. getView
 * inflates a fresh row and fills a ViewNameHolder. It lets the optional drawViewEx hook adjust the
 * row, then calls initItem to set title, size, icon and click behaviour by entry type. For local
 * uploads, uploadListener subscribes to the upload item's callbacks and repaints the row on start,
 * progress, finish and error, after first matching the item's current state. The list mutators
 * replace, append, add or remove entries and then fire the optional dataChange callback so the
 * owner can redraw; canHandler decides whether the item menu offers delete.
 */
package com.rentedex.saas.android.model.common.updownload.upload.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.base.connection.listener.IUpLoadListener;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.archive.utils.ArchiveUtils;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocInterface;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocManager;
import com.rentedex.saas.android.model.common.content.utils.AssDocumentUtils;
import com.rentedex.saas.android.model.common.dialog.PromptDialog;
import com.rentedex.saas.android.model.common.updownload.upload.entity.AssFileEntity;
import com.rentedex.saas.android.model.common.updownload.upload.entity.LocalAttachment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssFileAdapter {

    /**
     * Read when an item menu opens, not when the row is built: if false the menu holds only the
     * view entry, so index 1 (delete) can never be picked. Defaults to true.
     */
    private boolean canHandler = true;
    /**
     * Used for inflation, strings, resources and dialogs; initItem and the menu handlers cast it
     * to Activity, so a non-Activity context throws ClassCastException on those paths.
     */
    protected Context content;
    protected LayoutInflater mInflater;
    /**
     * Starts as an empty ArrayList, but addList stores whatever reference it is given, including
     * null; getCount reports 0 for null.
     */
    protected List<AssFileEntity> objects;
    /**
     * Optional; every list mutator checks it for null before notifying, so with none set, changes
     * are silent.
     */
    private ArrayListAdapter.RentedexNotifyDataChange dataChange;
    /**
     * Optional; invoked only from loadFilsh.
     */
    private AssSelectFinishListener assSelectFilsh;

    /**
     * 主要目的就是为了方便child重绘view
     */
    protected IOnDrawViewEx drawViewEx;

    public void setDrawViewEx(IOnDrawViewEx drewViewex) {
        this.drawViewEx = drewViewex;
    }

    /**
     * Called by getView before initItem, so any text or image the hook sets on views that initItem
     * also sets is overwritten.
     */
    public interface IOnDrawViewEx {
        public void OnDrawViewEx(Context c, AssFileEntity objects, ViewNameHolder viewNameHolder, int position);
    }

    /**
     * Stored as the row's tag by getView; the upload callbacks capture it to repaint the row they
     * were bound with.
     */
    public static class ViewNameHolder {// 优化绑定
        public ImageView imgAttType;
        public TextView tvSize;
        public TextView tvSuppTitle;
        public ImageView imgDelelt;
        public ProgressBar pbAttItem;
        public LinearLayout llItem;
        public View v;
    }

    public AssFileAdapter(Context context) {
        this.content = context;
        objects = new ArrayList<AssFileEntity>();
        mInflater = (LayoutInflater) content
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inflates a new row on every call with no view reuse, so each call builds a fresh holder and
     * fresh listeners; position must lie in 0..getCount()-1.
     */
    public View getView(int position, ViewGroup parent) {
        View row = mInflater.inflate(R.layout.common_upload_item, parent, false);
        ViewNameHolder holder = new ViewNameHolder();
        holder.imgAttType = (ImageView) row.findViewById(R.id.img_ass_Type);
        holder.tvSize = (TextView) row.findViewById(R.id.tv_ass_siz);
        holder.tvSuppTitle = (TextView) row.findViewById(R.id.tv_ass_title);
        holder.imgDelelt = (ImageView) row.findViewById(R.id.img_ass_delete);
        holder.pbAttItem = (ProgressBar) row.findViewById(R.id.pb_upload);
        holder.llItem = (LinearLayout) row.findViewById(R.id.ll_ass_item);
        holder.v = row;
        row.setTag(holder);

        // Gets the same holder initItem will fill, after the child views are looked up but before
        // any data is bound.
        if (drawViewEx != null)
            drawViewEx.OnDrawViewEx(content, objects.get(position), holder, position);

        initItem(objects.get(position), holder);
        return row;
    }

    public List<AssFileEntity> getObjects() {
        return objects;
    }

    public int getCount() {
        // Null-safe because addList and addListForEnd can leave the list unset.
        return objects == null ? 0 : objects.size();
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later add and remove calls here
     * change the caller's list too.
     */
    public void addList(List<AssFileEntity> objects) {
        this.objects = objects;
        if (dataChange != null)
            dataChange.NotifyDataChange();
    }

    /**
     * 向尾部添加list
     */
    public void addListForEnd(List<AssFileEntity> objectss) {
        // A null argument does nothing and sends no notification.
        if (objectss != null) {
            if (objects == null) {
                // With no current list, the given list is adopted by reference instead of being
                // copied.
                objects = objectss;
            } else {
                // Items are appended in order with no duplicate check; one notification follows
                // the whole batch.
                for (AssFileEntity item : objectss) {
                    objects.add(item);
                }
            }
            if (dataChange != null)
                dataChange.NotifyDataChange();
        }
    }

    public void add(AssFileEntity ass) {
        // Creates the list lazily when addList set it to null.
        if (objects == null)
            objects = new ArrayList<AssFileEntity>();
        objects.add(ass);
        if (dataChange != null)
            dataChange.NotifyDataChange();
    }

    /**
     * 移除一个对象
     */
    public void removeListItem(AssFileEntity u) {
        if (objects != null) {
            // List.remove removes only the first element equal to u; if none matches, the list is
            // unchanged but the callback still fires.
            objects.remove(u);
            if (dataChange != null)
                dataChange.NotifyDataChange();
        }
    }

    public void loadFilsh() {
        // Fires only when a listener is set and the list is non-null; an empty list still triggers
        // it.
        if (objects != null && assSelectFilsh != null)
            assSelectFilsh.assSelectFinish();
    }

    public interface AssSelectFinishListener {
        public void assSelectFinish();
    }

    public void setAssSelectFilsh(AssSelectFinishListener assSelectFilsh) {
        this.assSelectFilsh = assSelectFilsh;
    }

    public void setDataChange(ArrayListAdapter.RentedexNotifyDataChange dataChange) {
        this.dataChange = dataChange;
    }

    /**
     * 初始化文件Item 将ViewNameHolder进行绑定
     * 传递参数 assFile
     */
    public void initItem(final AssFileEntity assFile, final ViewNameHolder holder) {
        // Every entry type uses the attachment's name as the title.
        holder.tvSuppTitle.setText(assFile.getAssFile().getName());//设置标题
        // Three type constants are handled; any other type gets only the title and the view/delete
        // menu, with no size or icon.
        if (assFile.getType() == AssFileEntity.C_iAssFileType_Local_Att) {//设置到已完成/ 进行中 进行中则设置进行中状态
            // Local entries get no menu here; setItemOnClick adds one only once the upload
            // finishes or fails.
            uploadListener(holder, assFile);
            holder.tvSize.setText(AssDocumentUtils.handleAttSize(assFile
                    .getAssFile().getSize()));//设置大小

            String name = assFile.getAssFile().getName();
            // The suffix is everything after the last dot, lowercased: "report.PDF" gives "pdf".
            // With no dot, lastIndexOf returns -1, so the whole name is used, e.g. "readme".
            String suffix = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
            holder.imgAttType.setImageResource(ArchiveUtils
                    .matchAttIcon(suffix));//设置图标
        } else {
            if (assFile.getType() == AssFileEntity.C_iAssFileType_Ass) {
                // Acts as an output holder: whatever value matchAssoIcon leaves in it is shown in
                // the size field instead of a byte size.
                MString mass = new MString();
                holder.imgAttType.setImageResource(AssDocumentUtils
                        .matchAssoIcon((MAssociateDocument) assFile.getAssFile(),
                                (Activity) content, mass));
                String assoType = mass.getValue();
                holder.tvSize.setText(assoType);
            } else if (assFile.getType() == AssFileEntity.C_iAssFileType_Remot_Att) {
                // Remote attachments take their icon suffix from the attachment object rather than
                // parsing the name.
                MAttachment att = (MAttachment) assFile.getAssFile();
                holder.tvSize.setText(AssDocumentUtils.handleAttSize(assFile
                        .getAssFile().getSize()));

                holder.imgAttType.setImageResource(ArchiveUtils
                        .matchAttIcon(att.getSuffix()));
            }
            holder.v.setOnClickListener(new View.OnClickListener() {//pop  open/delete文件
                @Override
                public void onClick(View v) {
                    String[] items;
                    // Item order sets the indexes tested below: 0 is view and 1 is delete, which
                    // exists only when canHandler is true.
                    if (!canHandler) {
                        items = new String[]{
                                content.getString(R.string.common_process_att_check)};
                    } else {
                        items = new String[]{
                                content.getString(R.string.common_process_att_check)
                                , content.getString(R.string.common_process_att_delete)
                        };
                    }
                    new AlertDialog.Builder(content)
                            .setTitle("")
                            .setItems(
                                    items,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // Only list items reach this listener; the Cancel
                                            // button has its own.
                                            if (which == 1) {
                                                removeListItem(assFile);
                                            } else if (which == 0) {
                                                AttDocInterface att = AttDocManager
                                                        .getManager(assFile.getAssFile());
                                                // For non-local entries the attachment object itself
                                                // is handed to the viewer, with the "-1" argument
                                                // passed unchanged.
                                                att.showContent(
                                                        (Activity) content,
                                                        "-1",
                                                        assFile.getAssFile());
                                            }
                                        }
                                    })
                            .setIcon(null)
                            .setNegativeButton(content.getString(R.string.common_cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                }
            });
        }
    }

    private void uploadListener(final ViewNameHolder holder, final AssFileEntity assFile) {
        // Fixes the bar's scale at 0..100, so progress values are read as percentages: 50 fills
        // half the bar.
        holder.pbAttItem.setMax(100);
        final LocalAttachment localAtt = (LocalAttachment) assFile.getAssFile();
        // Restores progress already reported before this row was built.
        holder.pbAttItem.setProgress(localAtt.getProgress());
        // The callbacks capture this holder and entry, so they repaint the views bound in this
        // call.
        localAtt.setUploadListListener(new IUpLoadListener() {
            @Override
            public void onStart() {
                // On start the row switches to the in-progress look and the corner button becomes
                // cancel, guarded by a confirmation dialog.
                holder.tvSize.setTextColor(content.getResources().getColor(R.color.white));
                holder.llItem.setBackgroundResource(R.drawable.bg_progress);
                holder.imgDelelt.setVisibility(View.VISIBLE);
                holder.imgDelelt.setImageResource(R.drawable.ic_cancel_upload);
                holder.imgDelelt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(content)
                                .setTitle("提示")
                                .setMessage("按钮提示：取消上传？")
                                .setIcon(null)
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming drops the entry from the list, notifying the
                                        // owner, and then aborts the upload.
                                        removeListItem(assFile);
                                        localAtt.getUploadItem().abortUpload();
                                    }
                                })
                                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                });
            }

            @Override
            public void onProgress(int progress) {
                holder.pbAttItem.setProgress(progress);
                // Only the first progress callback needs to show the bar and in-progress
                // background; later calls just move the value.
                if (holder.pbAttItem.getVisibility() != View.VISIBLE) {
                    holder.pbAttItem.setVisibility(View.VISIBLE);
                    holder.llItem.setBackgroundResource(R.drawable.bg_progress);
                }
                if (holder.imgDelelt.getVisibility() != View.VISIBLE)
                    holder.imgDelelt.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished(String attID) {
                // On finish the row returns to the normal look, hides cancel and progress, and
                // gains the view/delete menu that opens the local file path.
                holder.tvSize.setTextColor(content.getResources().getColor(R.color.refresh_time));
                holder.llItem.setBackgroundResource(R.drawable.bg_affix);
                holder.imgDelelt.setVisibility(View.GONE);
                holder.pbAttItem.setVisibility(View.GONE);
                setItemOnClick(holder, assFile);
            }

            // Intentionally empty here; cancel handlers remove the entry themselves via
            // removeListItem.
            @Override
            public void onAbort() {
            }

            @Override
            public void OnError(M1Exception error) {
                // Used as the label of the prompt's cancel button.
                String dialogText = content.getString(R.string.Login_Confirm);
                String errorMessage = "";
                try {
                    // The error message is expected to be a JSON object with a "message" key; if
                    // parsing fails the dialog shows the message text as it is.
                    errorMessage = new JSONObject(error.getMessage().toString()).getString("message").toString();
                } catch (JSONException e) {
                    // On a parse failure the raw message text is kept.
                    e.printStackTrace();
                    errorMessage = error.getMessage().toString();
                }
                // Dismissing the prompt with its button removes the entry from the list; meanwhile
                // the row switches to the failed look.
                PromptDialog dialog = new PromptDialog(content)
                        .setContext(errorMessage)
                        .setCancelBtn(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeListItem(assFile);
                                dialog.dismiss();
                            }
                        }, dialogText);
                dialog.show();
                holder.llItem.setBackgroundResource(R.drawable.bg_fail_upload);
                holder.imgDelelt.setVisibility(View.VISIBLE);
                holder.imgDelelt.setImageResource(R.drawable.ic_upload_again);
                // The corner button becomes retry, restarting the same upload item.
                holder.imgDelelt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        localAtt.getUploadItem().startUpLoad();
                    }
                });
                // A failed entry can still be opened or deleted from the menu.
                setItemOnClick(holder, assFile);
            }
        });
        // Sets the initial look from the upload item's current state, so a row rebuilt mid-upload
        // or after it ended matches that state rather than the layout default.
        if (localAtt.getUploadItem().isFinished()) {//已完成
            holder.llItem.setBackgroundResource(R.drawable.bg_affix);
            holder.imgDelelt.setVisibility(View.GONE);
            holder.pbAttItem.setVisibility(View.GONE);
            setItemOnClick(holder, assFile);
        } else if (localAtt.getUploadItem().ismIsUpLoadIng()) {
            holder.llItem.setBackgroundResource(R.drawable.bg_progress);
            holder.imgDelelt.setVisibility(View.VISIBLE);
            holder.imgDelelt.setImageResource(R.drawable.ic_cancel_upload);
            // Unlike the button set in onStart, this cancel acts at once, with no confirmation
            // dialog.
            holder.imgDelelt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeListItem(assFile);
                    localAtt.getUploadItem().abortUpload();
                }
            });
        } else {
            // Not finished, not uploading and with no error (for example not yet started): the row
            // keeps its layout look and gets no menu until a callback arrives.
            if (localAtt.getUploadItem().getErrorMessage() != null) {
                holder.llItem.setBackgroundResource(R.drawable.bg_fail_upload);
                holder.imgDelelt.setVisibility(View.VISIBLE);
                holder.imgDelelt.setImageResource(R.drawable.ic_upload_again);
                holder.imgDelelt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        localAtt.getUploadItem().startUpLoad();
                    }
                });
                setItemOnClick(holder, assFile);
            }
        }
    }

    /**
     * Same view/delete menu as in initItem, but viewing passes the local file path from the upload
     * item; the cast means it is only used for local entries.
     */
    private void setItemOnClick(final ViewNameHolder holder, final AssFileEntity assFile) {
        holder.v.setOnClickListener(new View.OnClickListener() {//pop  open/delete文件
            @Override
            public void onClick(View v) {
                String[] items;
                // Checked at click time, so changing canHandler affects rows that are already
                // shown.
                if (!canHandler) {
                    items = new String[]{
                            content.getString(R.string.common_process_att_check)};
                } else {
                    items = new String[]{
                            content.getString(R.string.common_process_att_check)
                            , content.getString(R.string.common_process_att_delete)
                    };
                }
                new AlertDialog.Builder(content)
                        .setTitle("")
                        .setItems(
                                items,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        if (which == 1) {
                                            removeListItem(assFile);
                                        } else if (which == 0) {
                                            AttDocInterface att = AttDocManager
                                                    .getManager(assFile.getAssFile());
                                            att.showContent(
                                                    (Activity) content,
                                                    "-1",
                                                    ((LocalAttachment) assFile.getAssFile()).getUploadItem().getFilePath());
                                        }
                                    }
                                })
                        .setIcon(null)
                        .setNegativeButton(content.getString(R.string.common_cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
            }
        });
    }

    public boolean isCanHandler() {
        return canHandler;
    }

    public void setCanHandler(boolean canHandler) {
        // No notification is sent; the new value applies the next time any item menu is opened.
        this.canHandler = canHandler;
    }

}
