/*
 * Turns nav-bar requests into calls on one MNavBarComponent, choosing the call by the request's
 * manager method name. Button lists arrive as maps of title, type and action and are turned into
 * MCMPButton objects first. The callback is used only to run a button's action when that button is
 * tapped. No response is sent back through it.
 */
package com.rentedex.saas.android.model.cmp_new.component.navbar;

import android.view.View;

import com.rentedex.cmp.IRequestCallBackInterface;
import com.rentedex.cmp.component.IComponentInterface;
import com.rentedex.cmp.component.IComponentManager;
import com.rentedex.cmp.entity.communications.RequestEntity;
import com.rentedex.saas.android.model.cmp_new.component.navbar.entity.MCMPButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MNavBarComponentManager extends IComponentManager {

	private MNavBarComponent navBarComponent;

	public MNavBarComponentManager(IComponentInterface componentInterfacace) {
		super(componentInterfacace);
		if (navBarComponent == null) {
			navBarComponent = new MNavBarComponent(componentInterfacace);
		}
	}

	@Override
	public String execute(RequestEntity requestEntity) {
		// Only the asynchronous overload below handles nav-bar requests; this one always returns
		// null.
		return null;
	}

	@Override
	public void execute(RequestEntity requestEntity,
			final IRequestCallBackInterface callback) {
		String methodName = requestEntity.getServiceIdentifier().getManagerMethod();
		Object args = requestEntity.getArgs();
		// With null args nothing happens, whatever the method name. An unknown method name is
		// ignored in the same way.
		if (args != null) {
			if ("setLeftBtns".equals(methodName)) {
				// Args that are not a List are ignored. Each element is then cast to a map, so an
				// element of another type fails with a ClassCastException in the loop.
				if (args instanceof List) {
					@SuppressWarnings("unchecked")
					List<LinkedHashMap<String, Object>> listbutton = (List<LinkedHashMap<String, Object>>) args;
					List<MCMPButton> cmpButtonList = new ArrayList<MCMPButton>();
					for (LinkedHashMap<String, Object> mapItem : listbutton) {
						MCMPButton cmpButton = new MCMPButton();
						if (mapItem.containsKey("title")) {
							// Values are read through toString, so a numeric title such as 5
							// becomes "5".
							String title = mapItem.get("title").toString();
							cmpButton.setTitle(title);
						}
						if (mapItem.containsKey("type")) {
							// The type goes through its text form. For example, 2 becomes "2" and
							// then 2. Text that is not a whole number, such as "2.0", throws
							// NumberFormatException out of execute.
							int type = Integer.valueOf(mapItem.get("type").toString());
							cmpButton.setType(type);
						}
						if (mapItem.containsKey("action")) {
							// The action text is captured here and only handed to the callback's
							// excwebviewMethod when the button is tapped.
							final String action = mapItem.get("action").toString();
							cmpButton.setAction(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									callback.excwebviewMethod(action);
								}
							});
						}
						// A button is added even when a key is missing. In that case it keeps
						// whatever defaults MCMPButton has.
						cmpButtonList.add(cmpButton);
					}
					navBarComponent.setLeftBtns(cmpButtonList);
				}
			} else if ("setRightBtns".equals(methodName)) {
				// Builds buttons the same way as the left-button branch; only the final call
				// differs.
				if (args instanceof List) {
					@SuppressWarnings("unchecked")
					List<LinkedHashMap<String, Object>> listbutton = (List<LinkedHashMap<String, Object>>) args;
					List<MCMPButton> cmpButtonList = new ArrayList<MCMPButton>();
					for (LinkedHashMap<String, Object> mapItem : listbutton) {
						MCMPButton cmpButton = new MCMPButton();
						if (mapItem.containsKey("title")) {
							String title = mapItem.get("title").toString();
							cmpButton.setTitle(title);
						}
						if (mapItem.containsKey("type")) {
							int type = Integer.valueOf(mapItem.get("type").toString());
							cmpButton.setType(type);
						}
						if (mapItem.containsKey("action")) {
							final String action = mapItem.get("action").toString();
							cmpButton.setAction(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									callback.excwebviewMethod(action);
								}
							});
						}
						cmpButtonList.add(cmpButton);
					}
					navBarComponent.setRightBtns(cmpButtonList);
				}
			}
			else if ("setTitle".equals(methodName)) {
				// Any non-null arg is converted to text for the title, not only strings.
				String title = args.toString();
				navBarComponent.setTitle(title);
			}
		}
	}

}
