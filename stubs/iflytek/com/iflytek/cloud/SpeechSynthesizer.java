// Stand-in for the speech SDK's text-to-speech engine, a cloud service not to be had here. It keeps
// its parameters, writes the text it is given to the log ("tts") in place of speaking it, and
// reports the engine start, the begin and the completion of speaking on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

	private final Map<String, String> mParams = new HashMap<String, String>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		final SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (listener != null) {
			synthesizer.mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return synthesizer;
	}

	/** PARAMS with null clears every parameter. */
	public boolean setParameter(String key, String value) {
		if (SpeechConstant.PARAMS.equals(key) && value == null) {
			mParams.clear();
		} else {
			mParams.put(key, value);
		}
		return true;
	}

	public int startSpeaking(final String text, final SynthesizerListener listener) {
		Log.i("tts", mParams.get(SpeechConstant.VOICE_NAME) + ": " + text);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSpeakBegin();
				listener.onSpeakProgress(100, 0, text.length());
				listener.onCompleted(null);
			}
		});
		return ErrorCode.SUCCESS;
	}
}
