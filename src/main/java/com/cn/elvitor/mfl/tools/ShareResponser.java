/*
 * Responser variant whose resType is always SHARE, so ResponserChain skips its network check.
 */
package com.cn.elvitor.mfl.tools;

public abstract class ShareResponser<T> extends Responser<T>  {

	public ShareResponser(int weight) {
		super(weight);
	}

	@Override
	public EResponseType resType() {
		return Responser.EResponseType.SHARE;
	}

}
