/*
 * Runtime-retained annotation for classes and fields, readable by reflection, giving a column
 * name, a primary-key flag and a column type that defaults to TEXT.
 */
package com.cn.elvitor.mfl.tools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface Paramter {
	String column_name() default "";
	boolean is_primary_key() default false;
	DBEnum.DBColumnType column_type() default DBEnum.DBColumnType.TEXT;
}
