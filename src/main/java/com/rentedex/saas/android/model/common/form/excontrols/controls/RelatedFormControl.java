/*
 * Lets a form link records from another form. onFormContent keeps the raw field map and opens
 * FromAssDocActivity in one of two modes, chosen by the map's type. onActivityResult reads the
 * selection back and turns it into a toFormId plus a selectArray of the chosen records. It stores
 * that under value in the kept map and sends the map to the form under the related-form command.
 * The selection arrives through M1ApplicationContext, and since the kept map is instance state on
 * a shared singleton, each result is applied to the map from the latest onFormContent call.
 */
package com.rentedex.saas.android.model.common.form.excontrols.controls;

import android.content.Intent;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.common.form.entity.JsonEntity;
import com.rentedex.saas.android.model.common.form.entity.SelectArray;
import com.rentedex.saas.android.model.common.form.excontrols.lang.Controlsable;
import com.rentedex.saas.android.model.common.form.excontrols.lang.ExtendedControlsable;
import com.rentedex.saas.android.model.from.FromAssDocActivity;
import com.rentedex.saas.android.model.from.entity.FromFlowFormDataItem;
import com.rentedex.saas.android.model.from.entity.FromNoflowFormDataItem;
import com.rentedex.saas.android.model.from.entity.SelectNoflowFromResultEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class RelatedFormControl extends ExtendedControlsable {
    private static Controlsable     instance = null;
    /**
     * Field map from the latest onFormContent; getRelatedFormResult writes the selection into it.
     */
    private LinkedHashMap<String, Object> map;
    /**
     * Reused to parse the toFormBean JSON in getRelatedFormResult.
     */
    private ObjectMapper mapper = new ObjectMapper();

    public static synchronized Controlsable getInstance() {
        if (RelatedFormControl.instance == null) {
            RelatedFormControl.instance = new RelatedFormControl();
        }

        return RelatedFormControl.instance;
    }

    @Override
    public void onFormContent(Object content) {

        // The content is expected to be a LinkedHashMap with type and params keys, plus toFormID
        // for types other than 2 and 3.
        this.map = (LinkedHashMap<String, Object>) content;

        try {
            // Type 2 or 3 uses SelectType 1 without a target form ID, and any other type uses
            // SelectType 2 and also passes toFormID, e.g. type "1" with toFormID 88 launches with
            // form ID 88L; getRelatedFormResult splits on the same test, so both places must
            // change together.
            if (this.map.get("type").toString().equals("3") || this.map.get("type").toString().equals("2")) {
                
                // params is handed to the activity as JSON text.
                String params = JSONUtil.writeEntityToJSONString(this.map.get("params"));               
                Intent in = new Intent();
                
                in.setClass(this.getActivity(), FromAssDocActivity.class);
                in.putExtra(FromAssDocActivity.C_sFromAssDoc_Select_MapKey, params);
                in.putExtra("SelectType", 1);
                
                // Both branches use request code 111, which onActivityResult checks.
                this.getActivity().startActivityForResult(in, 111);
            }
            else {

                String params = JSONUtil.writeEntityToJSONString(this.map.get("params"));               
                Intent in = new Intent();
      
                in.setClass(this.getActivity(), FromAssDocActivity.class);
                in.putExtra(FromAssDocActivity.C_sFromAssDoc_Select_MapKey, params);
                
                in.putExtra("SelectType", 2);
                in.putExtra(FromAssDocActivity.C_sFromAssDoc_Select_FormID, Long.valueOf(this.map.get("toFormID").toString()));
                this.getActivity().startActivityForResult(in, 111);
            }
        }
        catch (M1Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 111 && resultCode == FromAssDocActivity.C_iAssDocFlow_ResultCode) {
            data.getStringExtra("result");
            // 选择结果通过应用上下文传回
            final M1ApplicationContext appContext = (M1ApplicationContext) this.getActivity().getApplicationContext();
            
            String con = appContext.getFormResult();
            // Cleared right after reading so that a later selection cannot pick up this one's
            // result.
            appContext.setFormResult("");
            
            try {

                // Parsed as a SelectNoflowFromResultEntity in both modes; getRelatedFormResult
                // then reads either its no-flow part or its flow part, depending on type.
                SelectNoflowFromResultEntity entity = JSONUtil.parseJSONString(con, SelectNoflowFromResultEntity.class);
                
                try {
                    
                    // Errors while building the value, such as bad toFormBean JSON, are printed
                    // and nothing is sent to the form.
                    Map mValue = getRelatedFormResult(this.map,entity);

                    JsonEntity<Map> json = new JsonEntity<Map>();
                    json.setCommand(JsonEntity.C_iFormCommand_RelatedForm);
                    json.setValue(mValue);
                    transformEntityToFormstring(json);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            catch (M1Exception e) {
                e.printStackTrace();
            }
        }

    }
    
    /**
     * Returns the same map it receives, now with value set to a map that holds toFormId and
     * selectArray; e.g. two chosen rows give a selectArray of two SelectArray entries in list
     * order.
     */
    private LinkedHashMap<String, Object> getRelatedFormResult(LinkedHashMap<String, Object> map, SelectNoflowFromResultEntity entity) throws Exception{
        
        LinkedHashMap<String, Object> value = new LinkedHashMap<String, Object>();

        if (map.get("type").toString().equals("3") || map.get("type").toString().equals("2")) {

            // toFormBean is JSON text, and only its id is kept, as a string.
            LinkedHashMap<String, Object> bean = mapper.readValue(entity.getNoFlowBaseInfo().getToFormBean(), LinkedHashMap.class);
            String id = bean.get("id").toString();
            value.put("toFormId", id);

            List<SelectArray> selectList = new ArrayList<SelectArray>();
            for (FromNoflowFormDataItem item : entity.getNoFlowlistData()) {
                SelectArray select = new SelectArray();
                // No-flow rows are identified by their data ID.
                select.setMasterDataId(item.getItem().getDataID());
                select.setSubData(item.getSubList());
                selectList.add(select);
            }

            value.put("selectArray", selectList);

            map.put("value", value);
        }
        else {
            
            LinkedHashMap<String, Object> bean = mapper.readValue(entity.getFlowBaseInfo().getToFormBean(), LinkedHashMap.class);
            String id = bean.get("id").toString();
            value.put("toFormId", id);

            List<SelectArray> selectList = new ArrayList<SelectArray>();

            for (FromFlowFormDataItem item : entity.getFlowListData()) {
                SelectArray select = new SelectArray();
                // Flow rows are identified by their summary ID, turned into a string to match the
                // no-flow case.
                select.setMasterDataId(item.getItem().getSummaryID() + "");
                select.setSubData(item.getSubList());
                selectList.add(select);
            }

            value.put("selectArray", selectList);

            map.put("value", value);
        }
        return map;
    }
}
