/*
 * Responser subclass whose resType reports DATABASE; its constructors only pass the weight and
 * optional key on to Responser.
 */
package com.cn.elvitor.mfl.tools;

/**
 * 
*  DB对象处理器
 * @param <T>
 *
 */
public abstract class DBResponser<T> extends Responser<T> {

	public DBResponser(int weight) {
		super(weight);
	}

	public DBResponser(int weight, String responserKey) {
		super(weight, responserKey);
	}

	@Override
	public EResponseType resType() {
		return Responser.EResponseType.DATABASE;
	}

}
