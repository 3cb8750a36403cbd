// Stand-in for the speech SDK's engine start listener (no registry serves it).
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
