/*
 * Lets the user pick one of eight fixed amounts in a grid and pay for it with WeChat Pay (type 1,
 * the default) or Alipay (type 2), chosen through the radio group. For WeChat, getWXData asks the
 * server to create an order, stores the returned orderId in UserInfoUtils, and sends a PayReq
 * built from the reply through the IWXAPI registered in onCreate. For Alipay, getData fetches an
 * order string, and payV2 runs PayTask on a worker thread and posts the result map to mHandler. On
 * status 9000, getOrderIdData asks the server for the order state, toasts on errcode 1 and closes
 * the screen. The click handlers and callbacks share position, type, userId, token and order_id.
 */
package com.cn.elvitor.mfl.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.DCLoadDialog;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.PayAdapter;
import com.cn.elvitor.mfl.customview.NoScrollGridView;
import com.cn.elvitor.mfl.pay.AuthResult;
import com.cn.elvitor.mfl.pay.PayResult;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUI extends DCBaseUI implements AdapterView.OnItemClickListener{

    private GridView mGridView;
    private ArrayList<Integer> mList = new ArrayList<>();
    /**
     * -1 means no amount chosen; the pay button refuses to proceed until onItemClick stores a grid
     * index here.
     */
    private int position = -1;
    private PayAdapter mAdapter;
    private TextView mZHTv;
    private TextView mYETv;
    /**
     * Balance text from the ye extra, shown unchanged in the balance line.
     */
    private String jb;
    private RadioGroup mRG;
    private Button mBtn;
    /**
     * A new dialog is made per request, and each callback dismisses whichever instance this field
     * holds at that moment.
     */
    private DCLoadDialog loadDialog;
    //微信支付的内容
    private String mAppid;
    private String mPartnerid;
    private String mPrepayid;
    private String mPackage;
    private String mNoncestr;
    private String mTimestamp;
    private String mSign;
    private IWXAPI api;

    /**
     * WeChat order id from getWXData's reply, also copied into UserInfoUtils.
     */
    public String orderId;
    private String token;

    //支付宝支付内容
    private String body;
    /**
     * Alipay order id from getData's reply; the status query reads it after a successful payment.
     */
    private String order_id;
    private String orderno;
    private String rurl;
    private String userId;

    /**
     * 1 selects WeChat and 2 selects Alipay; starting at 1 means WeChat is used until the radio
     * group reports a change.
     */
    private int type = 1;

    /**
     * what codes that tell pay and auth results apart in mHandler; only SDK_PAY_FLAG is sent by
     * code in this class.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // order_id was stored by getData's callback before payV2 started, so it
                        // belongs to this payment.
                        getOrderIdData(order_id);
                    } else {
                        Toast.makeText(PayUI.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(PayUI.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(PayUI.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void payV2(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayUI.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ui);
        // The API object is created and registered here, before any tap can reach the sendReq call
        // in getWXData.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

    }

    @Override
    public void initView() {
        QianDWHeader header = getHeader();
        header.rightLayout.setVisibility(View.GONE);
        header.titleText.setText("金币充值");
        jb = getIntent().getStringExtra("ye");
        userId = UserInfoUtils.getInstance().getUserId(this);
        token = UserInfoUtils.getInstance().getToken(this);
        // setData fills mList before the adapter is created below, so the grid receives all eight
        // amounts at once.
        setData();
        mZHTv = (TextView) findViewById(R.id.zh);
        mYETv = (TextView) findViewById(R.id.ye);
        mGridView = (NoScrollGridView) findViewById(R.id.grid);
        mGridView.setOnItemClickListener(this);
        // The adapter starts with -1, the same no-selection value as the field.
        mAdapter = new PayAdapter(this,position);
        mAdapter.setData(mList);
        mGridView.setAdapter(mAdapter);
        mRG = (RadioGroup) findViewById(R.id.rg);
        mRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    case R.id.wx:
                        type = 1;
                        break;
                    case R.id.zfb:
                        type = 2;
                        break;
                }
            }
        });
        mZHTv.setText("账户："+UserInfoUtils.getInstance().getNickName(this));
        mYETv.setText("余额："+jb+" 金币");
        mBtn = (Button) findViewById(R.id.button);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Worked example: with the 800 cell chosen, WeChat sends rmbCount 800 while Alipay
                // sends 800/100 = 8. Integer division would drop a remainder, but every listed
                // amount is a multiple of 100.
                if(position>=0){
                    int money = mList.get(position);
                    switch (type){
                        case 1:///////微信支付
                            getWXData(""+money);
                            break;
                        case 2:
                            getData(""+(money/100));
                            break;
                    }

                }else {
                    toast("请先选择充值金额");
                }

            }
        });
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }


    /**
     * Fixed amounts in grid order; the pay button indexes this list with the selected grid
     * position, so order here is display order. It appends, so a second call would duplicate
     * entries.
     */
    private void setData(){

        mList.add(100);
        mList.add(300);
        mList.add(800);
        mList.add(1200);
        mList.add(1800);
        mList.add(2500);
        mList.add(3000);
        mList.add(5000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.position = position;
        mAdapter.setItemPosition(position);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads userId and token fresh from UserInfoUtils, whereas getData uses the copies taken in
     * initView; the body parameter is a fixed label.
     */
    private void getWXData(String rmbCount){
        loadDialog = new DCLoadDialog(this);

        loadDialog.show();
        OkHttpUtils.post()
                .url("https://server.example:8080/app/pay/wxpay/unifiedorder.html")
                .addParams("userId", UserInfoUtils.getInstance().getUserId(PayUI.this))
                .addParams("token", UserInfoUtils.getInstance().getToken(PayUI.this))
                .addParams("rmbCount", rmbCount)
                .addParams("body","金币充值")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败");
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response){
                        // Dismissed first, so the spinner closes even when the reply is empty or
                        // fails to parse.
                        loadDialog.dismiss();
                        if(!response.equals("null") && !TextUtils.isEmpty(response)){
                            try {
                                JSONObject object = new JSONObject(response);
                                String details = object.optString("details");
                                // details holds the prepay fields; a missing details key makes
                                // this constructor throw, and the catch below prints it without
                                // sending any request.
                                JSONObject jsonObject = new JSONObject(details);
                                 mAppid = jsonObject.optString("appid");
                                 mPartnerid = jsonObject.optString("partnerid");
                                 // The package value arrives under the key _package, not package.
                                 mPackage = jsonObject.optString("_package");
                                 mNoncestr = jsonObject.optString("noncestr");
                                 mTimestamp = jsonObject.optString("timestamp");
                                 mPrepayid = jsonObject.optString("prepayid");
                                 mSign = jsonObject.optString("sign");
                                 orderId = jsonObject.optString("orderId");
                                // Kept in UserInfoUtils as well as the field, so code outside this
                                // activity can look it up.
                                UserInfoUtils.getInstance().setOrderId(orderId);
                                 // All seven PayReq values are copied verbatim from the server
                                 // reply, which must already contain the signature.
                                 PayReq request = new PayReq();
                                 request.appId = mAppid;
                                 request.partnerId = mPartnerid;
                                 request.prepayId = mPrepayid;
                                 request.packageValue = mPackage;
                                 request.nonceStr = mNoncestr;
                                 request.timeStamp = mTimestamp;
                                 request.sign = mSign;
                                 api.sendReq(request);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * Alipay path: posts the amount with the cached credentials, parses the order string and order
     * id from details, then starts payV2 with that string.
     */
    private void getData(String rmbCount){
        loadDialog = new DCLoadDialog(this);

        loadDialog.show();
        OkHttpUtils.post()
                .url("https://server.example:8080/app/apiContent/zfbOrderPay.html")
                .addParams("userId",userId)
                .addParams("rmbCount",rmbCount)
                .addParams("token",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败");
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response){
                        loadDialog.dismiss();
                        if(!response.equals("null") && !TextUtils.isEmpty(response)){
                            try {
                                JSONObject object = new JSONObject(response);
                                String errcode= object.optString("errcode");
                                String details = object.optString("details");
                                String  errmsg = object.optString("errmsg");
                                JSONObject jsonObj = new JSONObject(details);
                                // body is the order string handed to PayTask, and order_id must be
                                // set before payV2 runs so mHandler can query it later.
                                body = jsonObj.optString("body");
                                order_id=jsonObj.optString("order_id");
                                rurl = jsonObj.optString("Rurl");
                                // payV2 is invoked through postUI with the body just parsed; payV2
                                // then moves the blocking work onto its own thread.
                                postUI(new Runnable() {
                                    @RequiresApi(api = Build.VERSION_CODES.N)
                                    @Override
                                    public void run() {
                                        payV2(body);
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Asks the server for the order's state after Alipay reported 9000. On a transport error it
     * toasts and issues the same query again straight away, repeating until some reply arrives.
     */
    private void getOrderIdData(final String orderId){
        OkHttpUtils.post()
                .url("https://server.example:8080/app/apiContent/zfbFindOrderStatus.html")
                .addParams("userId",userId)
                .addParams("orderId",orderId)
                .addParams("token",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败");
                        getOrderIdData(orderId);
                    }

                    @Override
                    public void onResponse(String response){
                        // An empty or null-text reply ends the flow silently, and the screen stays
                        // open.
                        if(!response.equals("null") && !TextUtils.isEmpty(response)){
                            try {
                                JSONObject object = new JSONObject(response);
                                final String errcode= object.optString("errcode");
                                String details = object.optString("details");
                                String  errmsg = object.optString("errmsg");
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    // errcode 1 toasts success, while 0 or any other value shows
                                    // nothing. The screen finishes in every case once a reply
                                    // parses.
                                    if(errcode.equals("1")){
                                        toast("充值成功！");
                                    }else if(errcode.equals("0")){

                                    }
                                    finish();

                                }
                            });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });



    }












}
