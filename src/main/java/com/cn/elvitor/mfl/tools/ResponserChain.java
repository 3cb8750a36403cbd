/*
 * Runs a set of Responser steps one at a time in ascending weight order, handing each result to a
 * listener that can stop the chain. A caller calls ready() to pick the first step and then go(),
 * which runs that step on a pool thread and judges whether it succeeded. On success, go() picks
 * the next step, passes it the previous JSON through doNext and calls itself again. release() ends
 * the chain, and a watchdog thread per step releases it once the step's timeOut passes.
 */
package com.cn.elvitor.mfl.tools;

import android.text.TextUtils;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponserChain {
	public static interface responserChainListener {
		boolean onExcuteChainCallBack(boolean success, Responser<?> res,JSONObject obj);
	}

	private Vector<Responser<?>> allResponse = new Vector<Responser<?>>();
	private Responser<?> _Responser;
	private responserChainListener _ResChainListener;
	private boolean currentChainIsAlive = false;

	/**
	 * With no responsers given, the chain is never marked alive and gets no listener, so
	 * addResponseToLase refuses any additions.
	 */
	public ResponserChain(responserChainListener excuteListener,Responser<?>... responsers) {
		if (responsers.length > 0) {
			for (Responser<?> responser : responsers) {
				allResponse.add(responser);
			}//for
			this.currentChainIsAlive = true;
			this._ResChainListener = excuteListener;
		}//if
	}//ResponseChain
	/**
	 * Picks the pending step with the smallest weight, with ties going to the earliest added, and
	 * removes it from the list. It returns false when nothing is pending or the chosen weight is
	 * Integer.MAX_VALUE. The comparison starts from the previous _Responser, which is why go()
	 * first sets that step's weight to MAX_VALUE. With weights 3, 1, 2 the first call picks 1, and
	 * the next call picks 2.
	 */
	public boolean ready(){
		synchronized (allResponse) {
			if (!allResponse.isEmpty()) {
				for (Responser<?> responser : allResponse) {
					if (_Responser == null|| responser.thisWeight < _Responser.thisWeight) {
                        _Responser = responser;
					}
				}//for

				if (_Responser != null) {
					for (Responser<?> responser : allResponse) {
						// Removes the chosen entry itself.
						if (responser == _Responser) {
							allResponse.remove(responser);
							break;
						}//if
					}//for
					return _Responser.thisWeight == Integer.MAX_VALUE ? false:true;
				}//if
			}//if
		}//sync
		return false;
	}
	public void go(){
        // With no network, an HTTP step is not run. After a 500 ms pause on the IO pool, the
        // listener gets a failure with null JSON and the chain is released.
        if(_Responser.resType() == Responser.EResponseType.HTTP &&  DCCommonTL.getInstance().checkNet() == DCCommonTL.ENetType.NONE){
            IOThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    try{ Thread.sleep(500);}catch(Exception ex){}
                    if (_ResChainListener != null) {
                        _ResChainListener.onExcuteChainCallBack(false, _Responser,null);
                    }
                    release();
                }
            });
            return;
        }
		HTTPThreadPool.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				final int _timeout = _Responser.timeOut();
                final Responser<?> _task = _Responser;
                new Thread(new Runnable() {
                	@Override
                	public void run() {
                    	// Watchdog: the default 60000 ms gives 60 rounds of 1050 ms, about 63 s.
                    	// It stops early once the chain is released or the next step has started.
                    	for(int i = _timeout; i > 0; i -= _Responser.CONS_TIME_OUT_ONE_SECOND){
                            if(!currentChainIsAlive || _Responser != _task)return;
                            try{ Thread.sleep(_Responser.CONS_TIME_OUT_ONE_SECOND + 50L);}catch(Exception ex){}
                    	}
                    	if(currentChainIsAlive && _Responser == _task){
                      	//超时仍在执行 通知失败并释放
                      	if(_ResChainListener != null)
                      		_ResChainListener.onExcuteChainCallBack(false, _Responser,null);
                        release();

                    	}
                	}
                }).start();
                // Blocks this pool thread until excute returns, which may come after the watchdog
                // has already reported failure.
                final String result = _Responser.excute();
                if(currentChainIsAlive){
                	JSONObject json = null;
                	// An empty or unparsable result leaves json null and counts as a failure. A
                	// "401" result takes the same failure path.
                	try{if(!TextUtils.isEmpty(result)) json = new JSONObject(result);}catch(JSONException ex){/*Not Json*/}
                	if(json == null){
                        if(_ResChainListener != null){
                        	if ("401".equals(result)) {
                        		_ResChainListener.onExcuteChainCallBack(false,_Responser , null);
							}else {
								_ResChainListener.onExcuteChainCallBack(false, _Responser,null);
							}
                            
                        }
                        release();
                    }else{
						final FinalHelper finalHelper = new FinalHelper();
						finalHelper.b1 = false;
						// Success depends on ResponserKey. For "login" it is the optional boolean
						// success field. For "db" it is a result of 0, while -1 or any other value
						// fails. For any other key, parsing as JSON is enough.
						String key = _Responser.ResponserKey;
						if(key.equals("login")){
							boolean isHas = json.has("success");
							if (isHas) {
								finalHelper.b1 = json.optBoolean("success");
							}
						}else if(key.equals("db")){
							int dbResult = json.optInt("result");
							switch (dbResult) {
								case -1:
									finalHelper.b1 = false;
									break;
								case 0:
									finalHelper.b1 = true;
									break;
								default:
									break;
							}
						}else{
							if (json != null) {
								finalHelper.b1 = true;
							}
						}
                        if(_ResChainListener != null){
                        	// A false return from the listener ends the chain, even after a
                        	// successful step.
                        	boolean goOn = _ResChainListener.onExcuteChainCallBack(finalHelper.b1, _Responser,json);
                            if(!goOn){
                                release();return;
                            }
                        }
                        // Marks this step done so ready() picks another. After a success doNext
                        // runs on the newly chosen responser with the previous step's JSON.
                        _Responser.thisWeight = Integer.MAX_VALUE;
						boolean hasNext = ready();
						// A failed step or an empty queue releases the chain, so no later step
						// runs after a failure.
						if(hasNext && finalHelper.b1)	 _Responser.doNext(json);
						if(finalHelper.b1 && hasNext)
							go();
						else
                            release();
					}					
				}
				//若当前链被释放 则不做任何操作 与上方超时处理配合 共同维持　释放时　不对anyResponseChainListener做任何操作 
			}
		});
	}
	public void cut(){
        release();
	}
	public boolean isAlive(){
		return currentChainIsAlive;
	}
	/**
	 * Adds steps only while the chain is alive. Their place in the run order comes from their
	 * weight, not from being added last.
	 */
	public boolean addResponseToLase(Responser<?>... responsers){
		if(currentChainIsAlive){
			synchronized(allResponse){
                for (Responser<?> responser : responsers) {
                    allResponse.add(responser);
                }
			}
			return true;
		}
		return false;
	}
    /**
     * Leaves _Responser set, so the watchdog and any running step notice the end only through
     * currentChainIsAlive.
     */
    public void release(){
        this.currentChainIsAlive = false;
        this._ResChainListener = null;
        allResponse.clear();
    }
}
