/*
 * Serializable DCObject base for table entities; DBUtils.select builds subclasses through their
 * String constructor, which passes JSON here.
 */
package com.cn.elvitor.mfl.tools;

import com.cn.elvitor.mfl.DCObject;

import java.io.Serializable;

/**
 * 
*  DB基础类
*
 */
public abstract class DBTable extends DCObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public DBTable() {

	}

	public DBTable(String json) {
		super(json);
	}
}
