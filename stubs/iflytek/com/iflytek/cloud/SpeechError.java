// Stand-in for the speech SDK's error (no registry serves it): the stand-in never fails, so the
// listener's onCompleted always gets null.
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
