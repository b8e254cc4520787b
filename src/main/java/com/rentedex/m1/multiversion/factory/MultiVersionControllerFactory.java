/*
 * Hands out one shared reflection-based business executor and one shared view generator, created
 * when the class loads and returned unchanged by every getter. The executor resolves a
 * MethodInvokeInfo to a Method, obtains a target only for instance methods, invokes it and turns
 * every failure into an M1Exception. The generator passes ViewInfo and LayoutInfo on to
 * ReflectTools.
 */
package com.rentedex.m1.multiversion.factory;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.IBizExecutor;
import com.rentedex.m1.multiversion.controller.entity.LayoutInfo;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.m1.multiversion.reflect.ReflectTools;
import com.rentedex.m1.multiversion.view.IViewGenerator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 提供业务执行器与界面生成器（经 ReflectTools 反射完成）.
 */
public class MultiVersionControllerFactory {

	private static final IBizExecutor BIZ_EXECUTOR = new ReflectBizExecutor();
	private static final IViewGenerator VIEW_GENERATOR = new ReflectViewGenerator();

	public static IBizExecutor getBizExecutor() {
		return BIZ_EXECUTOR;
	}

	public static IViewGenerator getViewGenerator() {
		return VIEW_GENERATOR;
	}

	/**
	 * 实例化业务类（静态方法不实例化）并以参数数组调用其方法；业务方法抛出的 M1Exception 原样抛出，
	 * 其他异常转为 M1Exception.
	 */
	private static class ReflectBizExecutor implements IBizExecutor {

		@SuppressWarnings("unchecked")
		@Override
		public <T> T execute(MethodInvokeInfo info, Object[] params) throws M1Exception {
			try {
				Method method = ReflectTools.getMethod(info.getClassName(), info.getMethodName());
				// Static methods are invoked with a null target. Instance methods get their target
				// from ReflectTools.getInstance on every call.
				Object target = Modifier.isStatic(method.getModifiers()) ? null
						: ReflectTools.getInstance(info.getClassName());
				// params must match the method's parameter count and types. The cast to T is
				// unchecked, so a wrong T shows up as a ClassCastException at the caller.
				return (T) method.invoke(target, params);
			} catch (InvocationTargetException e) {
				// invoke wraps whatever the business method threw, so the cause is unwrapped to
				// keep a business M1Exception as it is.
				Throwable cause = e.getCause();
				if (cause instanceof M1Exception) {
					throw (M1Exception) cause;
				}
				// Error code -1. String.valueOf yields the class name plus message, or "null" if
				// there is no cause.
				throw new M1Exception(-1, String.valueOf(cause), cause);
			} catch (IllegalAccessException e) {
				throw new M1Exception(-1, e.getMessage(), e);
			} catch (RuntimeException e) {
				// Covers IllegalArgumentException from invoke on mismatched params and any
				// unchecked exception thrown by ReflectTools.
				throw new M1Exception(-1, e.getMessage(), e);
			}
		}
	}

	private static class ReflectViewGenerator implements IViewGenerator {

		@Override
		public Object getView(ViewInfo viewInfo) {
			// Null args selects the no-argument path, and argsTypes is then ignored.
			if (viewInfo.getArgs() == null) {
				return ReflectTools.getInstance(viewInfo.getClassName());
			}
			return ReflectTools.getInstance(viewInfo.getClassName(), viewInfo.getArgs(), viewInfo.getArgsTypes());
		}

		@Override
		public int getLayoutId(LayoutInfo layoutInfo) {
			return ReflectTools.getLayoutIdByName(layoutInfo.getLayoutName());
		}
	}
}
