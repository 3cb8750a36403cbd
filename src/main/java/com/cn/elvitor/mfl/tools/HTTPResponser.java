package com.cn.elvitor.mfl.tools;

/**
 * Base class for responders whose type is HTTP; subclasses supply the rest.
 */
public abstract class HTTPResponser<T> extends Responser<T>{

	public HTTPResponser(int aRequest) {
		super(aRequest);
	}

	public HTTPResponser(int aRequest,String aImgURL) {
		super(aRequest, aImgURL);
	}

	@Override
	public EResponseType resType() {
		return EResponseType.HTTP;
	}
}
