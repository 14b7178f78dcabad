/* Stand-in for the maker's library com.privilix.core, which no registry serves. */
package com.privilix.core.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 反射工具：字段与方法的访问
 */
public class ReflectionUtils {

	/**
	 * 对象及其父类声明的全部字段
	 */
	public static Field[] getAccessibleFields(Object obj) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = obj.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields.toArray(new Field[fields.size()]);
	}

	/**
	 * 对象及其父类中的方法，没有时返回 null
	 */
	public static Method getAccessibleMethod(Object obj, String methodName, Class<?>... parameterTypes) {
		for (Class<?> c = obj.getClass(); c != Object.class; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(methodName, parameterTypes);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// 继续查找父类
			}
		}
		return null;
	}

	public static Object getFieldValue(Object obj, String fieldName) {
		try {
			return getField(obj, fieldName).get(obj);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void setFieldValue(Object obj, String fieldName, Object value) {
		try {
			getField(obj, fieldName).set(obj, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 调用属性的 setter 方法
	 */
	public static void invokeSetterMethod(Object obj, String propertyName, Object value) {
		String setterName = "set" + StringUtils.capitalize(propertyName);
		for (Method method : obj.getClass().getMethods()) {
			if (method.getName().equals(setterName) && method.getParameterTypes().length == 1) {
				try {
					method.invoke(obj, value);
					return;
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}
		throw new IllegalArgumentException("No setter " + setterName + " on " + obj.getClass());
	}

	private static Field getField(Object obj, String fieldName) {
		for (Class<?> c = obj.getClass(); c != Object.class; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// 继续查找父类
			}
		}
		throw new IllegalArgumentException("No field " + fieldName + " on " + obj.getClass());
	}
}
