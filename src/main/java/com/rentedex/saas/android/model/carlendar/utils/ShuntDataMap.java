/*
 * Stores a sorted map from day-key strings to lists of items, where keys follow plain String
 * ordering. add creates lists on demand and skips calendar events whose id, and for timed events
 * whose state, already appear under that key. startKey and nextKey form a cursor over the keys
 * that only this object holds; the cursor is transient, so it must be restarted after
 * deserialization.
 */
package com.rentedex.saas.android.model.carlendar.utils;

import com.rentedex.apps.m1.calendar.vo.MSimpleCalEvent;
import com.rentedex.apps.m1.calendar.vo.MTimeCalEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 封装的数据结构与方法；key为时间，value为某时间的行程安排list
 * @param <T>
 *            传入的数据类型
 */
public class ShuntDataMap<T> implements Serializable{

	private TreeMap<String, List<T>> map;
	private transient Iterator<String> it = null;

	public ShuntDataMap() {
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		if (map == null) {
			map = new TreeMap<String, List<T>>();
		}
	}

	/**
	 * 获取当前key的value
	 * 
	 * @param key
	 *            时间
	 * @return 时间对应的数据列表
	 */
	public List<T> getVal(String key) {
		return map.get(key);
	}

	/**
	 * 获取整个数据结构 key是时间，value是当前时间的数据列表
	 * 
	 * @return
	 */
	public Map<String, List<T>> getDataMap() {
		return this.map;
	}

	/**
	 * 增加Key 并增加Key对应的数据
	 * 
	 * @param key
	 *            当前要增加的key
	 * @param val
	 *            当前要增加的数据
	 */
	public void add(String key, T val) {
		if (map != null) {
			List<T> item;
			// A new list is created for an absent key and stored by the put below; for an existing
			// key the put stores the same list again.
			if (!map.containsKey(key)) {
				item = createList();
			} else {
				item = map.get(key);
			}
			// A null value leaves the key with its current list, or an empty one.
			if(val != null ){
				boolean falg = false;
				Iterator<T> iterator = item.iterator();
				while (iterator.hasNext()) {
					T v = iterator.next();
					// The casts assume val has the same event type as the stored v.
					if(MTimeCalEvent.class.isInstance(v)){
						
						// Timed events count as duplicates only when both the id and the state
						// match, so the same event may be listed once per state.
						if(((MTimeCalEvent)v).getTimeCalEventID() == ((MTimeCalEvent)val).getTimeCalEventID() && ((MTimeCalEvent)v).getStates().equals(((MTimeCalEvent)val).getStates())){
							falg = true;
						}
					}else if(MSimpleCalEvent.class.isInstance(v)){
						if(((MSimpleCalEvent)v).getCalEventId() ==  ((MSimpleCalEvent)val).getCalEventId()){
							falg = true;
						}
					}
				}
				if(!falg){
					item.add(val);
				}
				
				
			}
			map.put(key, item);
		}
	}

	/**
	 * 根据某字段排序，并获取当前key的值
	 * 
	 * @param key
	 *            时间
	 * @param methodString
	 *            排序字段
	 * @return
	 */
	public List<T> getVal(String key, String methodString) {
		if (map == null)
			return null;
		List<T> item = null;
		SortList<T> sortList = new SortList<T>();
		// Returns null for an absent key; otherwise the stored list, after SortList sorts it
		// ascending by methodString.
		if (map.containsKey(key)) {
			item = map.get(key);
			sortList.Sort(item, methodString, "asc");
		}
		return item;
	}

	/**
	 * 移动器，初始化
	 */
	public void startKey() {
		if (this.map != null) {
			Set<String> keys = map.keySet();
			// Adding keys while this iterator is in use makes its next call throw
			// ConcurrentModificationException.
			it = keys.iterator();
		}
	}

	/**
	 * 移动器，获取下一个key 初始化方法为startKey()
	 * 
	 * @see startKey()
	 * @return
	 */
	public String nextKey() {
		String s = null;
		if (map != null && it != null) {
			if (it.hasNext()) {
				s = it.next();
			} else {
				// Once the keys run out, the cursor is dropped, so further calls return null until
				// startKey runs again.
				it = null;
			}
		}
		return s;
	}

	/**
	 * 获取最后一个key
	 * @return
	 */
	public String lastKey() {
		// Throws NoSuchElementException when the map is empty, as does firstKey.
		return map.lastKey();
	}

	/**
	 * 获取最前一个key
	 * @return
	 */
	public String firstKey() {
		return map.firstKey();
	}

	/**
	 * 清空数据
	 */
	public void clear() {
		if (map != null) {
			map.clear();
		}
	}

	/**
	 * 当前数据结构中是否存在key
	 * @param key
	 * @return true 存在 false 不存在
	 */
	public boolean containsKey(String key) {
		return map.containsKey(key);
	}

	private List<T> createList() {
		return new ArrayList<T>();
	}
	/**
	 * 
	 * @return 元素数量
	 */
	public int size(){
		return map != null? map.size():0 ;
	}
}
