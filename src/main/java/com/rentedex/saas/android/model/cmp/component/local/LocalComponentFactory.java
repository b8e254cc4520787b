/*
 * Turns the doType string of a local JS request into a new component bound to the given Activity,
 * through one shared factory instance. Several codes map to the same class, and an unknown code
 * yields null, so callers must check the result before calling execute.
 */
package com.rentedex.saas.android.model.cmp.component.local;

import android.app.Activity;

import com.rentedex.saas.android.model.cmp.component.local.ass.AssOpenComponent;
import com.rentedex.saas.android.model.cmp.component.local.ass.AssSelectComponent;
import com.rentedex.saas.android.model.cmp.component.local.att.AttOpenComponent;
import com.rentedex.saas.android.model.cmp.component.local.att.AttSelectComponent;
import com.rentedex.saas.android.model.cmp.component.local.current_user.CurrentUserComponent;
import com.rentedex.saas.android.model.cmp.component.local.dd.GetLoginResult;
import com.rentedex.saas.android.model.cmp.component.local.dd.LocalLocation;
import com.rentedex.saas.android.model.cmp.component.local.menu.MenuOpenComponent;

/**
 * 本地组件工厂
 */
public class LocalComponentFactory {
    private static LocalComponentFactory localComFactory;
    
    /**
     * Created on the first call and the same instance returned afterwards; the factory holds no
     * other state.
     */
    public static LocalComponentFactory getInstens() {
        if(localComFactory == null) {
            localComFactory = new LocalComponentFactory();
        }
        return localComFactory;
    }
    
    private LocalComponentFactory() {
        
    }
    
    /**
     * A new component is built on every call, and components such as AssSelectComponent keep the
     * callback in the instance, so the instance that ran execute must also be the one that gets
     * onResult. Codes 1, 2 and 3 all give AttSelectComponent, 5 and 9 give AttOpenComponent, and
     * 100 and 1008 give MenuOpenComponent.
     */
    public ILocalComponent getLocalComponent(String doType, Activity activity) {
        if("1".equals(doType)) {//附件的选择
            return new AttSelectComponent(activity);
        }else if("2".equals(doType)) {//文档的选择，暂时 使用附件的选择
            return new AttSelectComponent(activity);
        }else if("3".equals(doType)) {//调查附件选择
            return new AttSelectComponent(activity);
        }else if("4".equals(doType)) {//获取当前用户信息
            return new CurrentUserComponent(activity);
        }else if("5".equals(doType)|| "9".equals(doType)) {//附件打开
            return new AttOpenComponent(activity);
        }else if("6".equals(doType)) {//选择关联文档
            return new AssSelectComponent(activity);
        }else if("7".equals(doType)) {//打开关联文档
            return new AssOpenComponent(activity);
        }else if("100".equals(doType)) {//打开菜单
            return new MenuOpenComponent(activity);
        } else if ("1008".equals(doType)) {
            return new MenuOpenComponent(activity);
        }else if("2001".equals(doType)) {//定位接口
            return new LocalLocation(activity);
        }else if("2002".equals(doType)) {//登录接口
            return new GetLoginResult(activity);
        }
    
        // The literal comes first in each equals, so a null doType matches nothing and ends here
        // without throwing, as does any unlisted code such as "8".
        return null;
    }
}
