/*
 * Runtime-retained annotation on classes that gives a table name, empty by default.
 */
package com.cn.elvitor.mfl.tools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String table_name() default "";
}
