/*
 * Static reflection helpers that translate lookup failures into MultiVersionException. They check
 * whether a class exists and find a public method by name. They instantiate a class through its
 * no-arg constructor or through a constructor chosen by parameter types. They also map layout
 * resource names to ids by reading the public fields of R.layout into a shared static map, which
 * getLayoutIdByName fills on first use.
 */
package com.rentedex.m1.multiversion.reflect;

import com.rentedex.m1.multiversion.exception.MultiVersionException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReflectTools {

	/**
	 * 是否有相关的反射类，有则会返回true
	 * 
	 * @param className
	 * @return
	 */
	public static boolean hasClassForName(String className) {

		boolean flag = true;// 默认为true

		try {
			// Loading also runs the class's static initializer; any Exception counts as absent.
			Class.forName(className);
		} catch (Exception e) {
			flag = false;
		}

		return flag;
	}

	/**
	 * 
	 * 根据名字获取方法，在加载的过程中，消耗一定的时间
	 * 
	 * @param className
	 * @param methodName
	 * @return
	 */
	public static Method getMethod(String className, String methodName) {
		Method returnMethod = null;

		try {
			Class<?> cls = Class.forName(className);
			Method[] methoList = cls.getMethods();
			// The loop does not break, so with overloads the last match in getMethods() order is
			// returned. Only public methods, inherited ones included, are searched.
			for (Method method : methoList) {
				if (methodName.equals(method.getName())) {
					returnMethod = method;
				}
			}

			if (returnMethod == null) {
				throw new MultiVersionException("未找到指定的方法："
						+ className + " 的 " + methodName);
			}

		} catch (ClassNotFoundException e) {
			throw new MultiVersionException("未找到指定的类："
					+ className);
		}

		return returnMethod;
	}


	/**
	 * 实例化一个类
	 * 
	 * @param className
	 * @return
	 */
	public static Object getInstance(String className) {
		Object obj = null;

		try {

			Class<?> cls = Class.forName(className);
			// Needs an accessible no-arg constructor. Any failure, not only a missing class,
			// produces the "class not found" message.
			obj = cls.newInstance();

		} catch (Exception e) {

			throw new MultiVersionException("未找到指定的类："
					+ className);
		}

		return obj;
	}

	/**
	 * 获取相应的实例
	 * 
	 * @param className
	 * @param initArgs
	 * @param initValues
	 * @return
	 */
	public static Object getInstance(String className,Object[] initArgs,Class<?> ... initValues){
		Object obj = null;

		try {

			Class<?> cls = Class.forName(className);
			// initValues are the constructor's parameter types and must match exactly (int.class
			// is not Integer.class); initArgs are the values passed.
			obj = cls.getConstructor(initValues).newInstance(initArgs);
		} catch (Exception e) {
			throw new MultiVersionException("实例化类出错："
					+ className + e.toString());
		}
		return obj;
	}

	/**
	 * 存放布局文件的名称的对象
	 */
	public static Map<String ,Integer> layoutMap = new HashMap<String, Integer>();

	/**
	 * 判断指定的类型是否存在对应的布局文件
	 * @return
	 */
	public static boolean hasLayoutForName(String layoutName){
		boolean retv = true;
		if(layoutMap == null){
			layoutMap = new HashMap<String, Integer>();
		}
		// Does not trigger loading, so this returns false for every name until the map has been
		// filled.
		if(!layoutMap.containsKey(layoutName)){
			retv = false;
		}
		return retv;
	}
	
	/**
	 * 通过布局文件的名字获取ID
	 * @param layoutName
	 * @return
	 */
	public static int getLayoutIdByName(String layoutName){
		int retv = -1;
		if(layoutMap == null){
			layoutMap = new HashMap<String, Integer>();
		}
		// Loads lazily on the first lookup while the map is empty.
		if(layoutMap.size() < 1){
			loadLayoutIDMap();
		}
		if(layoutMap.containsKey(layoutName)){
			retv = layoutMap.get(layoutName);
		}else{
			// An unknown name throws, so -1 is never returned.
			throw new MultiVersionException("未找到加载的资源");
		}
		return retv;
	}
	
	/**
	 * 加载布局文件初始化相应的集合对象
	 * @return
	 */
	public static boolean loadLayoutIDMap(){
		boolean sussess = true;
		// Cleared first so repeated loads replace entries rather than mixing them.
		layoutMap.clear();
		Field[] fs = com.rentedex.saas.android.R.layout.class.getFields(); 
        // Used only as the receiver for Field.get; static fields ignore it.
        com.rentedex.saas.android.R.layout a = new com.rentedex.saas.android.R.layout(); 
        int resID = 0; 
        for (Field f : fs) {
        	try {
        		resID = (Integer) f.get(a); 
        		layoutMap.put(f.getName(),resID);
        	} catch (IllegalArgumentException e) {
        		throw new MultiVersionException("反射布局文件出错："+e.toString());
        	} catch (IllegalAccessException e) {
        		throw new MultiVersionException("反射布局文件出错："+e.toString());
        	} 
        }		
		// Always true; failures throw instead.
		return sussess;
	}
	
	
	
}
