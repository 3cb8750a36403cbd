/*
 * Empty subclass that gets all of its behavior from the Umeng Weibo share callback activity.
 */
package com.cn.elvitor.mfl.share;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
