/*
 * A Responser subclass tagging its responses as HTTP. Its constructors pass the weight and
 * optional key straight to Responser.
 */
package com.cn.elvitor.mfl.tools;

public abstract class HTTPResponser<T> extends Responser<T>{

	public HTTPResponser(int weight) {
		super(weight);
	}

	public HTTPResponser(int weight,String responserKey) {
		super(weight, responserKey);
	}

	@Override
	public EResponseType resType() {
		return EResponseType.HTTP;
	}
}
