/* Stand-in for the maker's library com.privilix.core, which no registry serves. */
package com.privilix.core.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.privilix.core.enums.EnumType;

/**
 * 标在 getter 上，指明属性值所属的 EnumType 枚举
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EnumClass {
	Class<? extends EnumType> value();
}
