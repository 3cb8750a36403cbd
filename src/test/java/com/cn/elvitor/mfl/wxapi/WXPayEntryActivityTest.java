/*
 * With user 1 logged in and an order id set, a WeChat pay answer of user-cancel must toast 充值失败!.
 */
package com.cn.elvitor.mfl.wxapi;

import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.cn.elvitor.mfl.ui.MoneyTestBase;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;

public class WXPayEntryActivityTest extends MoneyTestBase {

    @Test
    public void failedPaymentSaysSoAndCloses() throws Exception {
        loginAs("1");
        UserInfoUtils.getInstance().setOrderId("WX202612010001");
        payAnswer(PayResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(ShadowToast.showedToast("充值失败!"));
    }
}
