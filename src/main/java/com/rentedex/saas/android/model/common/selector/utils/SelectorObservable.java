/*
 * Broadcasts selector add and delete events through java.util.Observable. The entity is stored
 * first so observers can read it through getEntity, and the argument tells the event apart.
 */
package com.rentedex.saas.android.model.common.selector.utils;

import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;

import java.util.Observable;

public class SelectorObservable extends Observable {
	public static final int C_iSelector_Add = 1;
	public static final int C_iSelector_Delete = 2;
	private NodeEntity entity;
	
	public NodeEntity getEntity() {
		return entity;
	}

	public void addEntity(NodeEntity entity) {
		this.entity = entity;
		// Without setChanged, notifyObservers sends nothing.
		setChanged();
		notifyObservers(C_iSelector_Add);
	}
	public void deleteEntity(NodeEntity entity) {
		this.entity = entity;
		setChanged();
		notifyObservers(C_iSelector_Delete);
	}
	
}
