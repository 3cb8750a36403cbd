package com.cn.elvitor.mfl.tools;

public interface MsgKey {
	/**
	 * Same value as MSG_SAVE_SUCCESS, so the two cannot both be case labels in one switch.
	 */
	int SERVICE_FLAG = 5; //是否加入后台服务
	int MSG_SAVE_SUCCESS = 5; //获取消息，保存消息
	int MSG_SAVE_FAILED = 6; //保存失败
	int MORE_MESSAGE = 1; //获取更多
	int ADAPTER_NOTIF = 2;
	int AUDIO_TIME = 3; //获取播放其时间
	int AUDIO_MAX = 4;
}
