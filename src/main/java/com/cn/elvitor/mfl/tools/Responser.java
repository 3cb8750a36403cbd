/*
 * Base for one step of a ResponserChain. A subclass states where the step runs through resType,
 * does its work in excute and returns a result string, and its weight sets the run order.
 */
package com.cn.elvitor.mfl.tools;

import org.json.JSONObject;

public abstract class Responser<T> {
	public enum EResponseType {
		DATABASE,HTTP,SHARE
    }
    private final int CONS_TIME_OUT_SIXTY_SECOND = 1000 * 60;
    public final int CONS_TIME_OUT_ONE_SECOND = 1000 ;
    /**
     * Lower weights run first. Integer.MAX_VALUE marks a step that ResponserChain treats as
     * finished or not runnable.
     */
    public int thisWeight = Integer.MAX_VALUE;
    public String ResponserKey;
    protected T t;
    
    public Responser(int weight){
        this.thisWeight = weight;
        this.ResponserKey = String.valueOf(this.hashCode());
    }
    public Responser(int weight,String responserKey){
        this.thisWeight = weight;
        this.ResponserKey = responserKey;
    }
    public abstract EResponseType resType();
    public int timeOut(){return CONS_TIME_OUT_SIXTY_SECOND;};
    public abstract String excute();
    public void doNext(JSONObject json){
    }
    public T onNext(){return t;}
}
