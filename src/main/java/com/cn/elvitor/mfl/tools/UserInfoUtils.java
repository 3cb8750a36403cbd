/*
 * Keeps a few in-memory values on one lazily created instance and reads or writes user details in
 * the private SharedPreferences file "userInfo". It also offers a static network check. Each
 * preference method needs a Context and opens the file anew on every call. The getters return an
 * empty string for a key that was never written.
 */
package com.cn.elvitor.mfl.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UserInfoUtils {

    private String orderId;

    private String articleId;

    private int isHaveMessage = 3;           //是否有消息红点提示

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public int getIsHaveMessage() {
        return isHaveMessage;
    }

    public void setIsHaveMessage(int isHaveMessage) {
        this.isHaveMessage = isHaveMessage;
    }

    private static UserInfoUtils instance = null;

    /**
     *
     * getInstance (单例)
     *
     * @return UserInfoUtils    返回类型
     */
    public static UserInfoUtils getInstance() {
        // Locks on DBUtils.class like LoadUtils.getInstance, with a second null check inside the
        // lock so concurrent first calls create only one instance.
        if (instance == null) {
            synchronized (DBUtils.class) {
                if (instance == null) {
                    instance = new UserInfoUtils();
                }
            }
        }
        return instance;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    //获取用户ID
    public String getUserId(Context context){
        SharedPreferences mSharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("userId", "");
    }

    //获取用户token
    public String getToken(Context context){
        SharedPreferences mSharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("token", "");
    }

    //获取用户头像
    public String getHeadIcon(Context context){
        SharedPreferences mSharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("headIcon", "");
    }

    //设置用户头像
    public void setHeadIcon(Context context, String url){
        SharedPreferences mSharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("headIcon", url);
        // commit writes to disk synchronously on the calling thread, and its boolean result is
        // ignored here.
        edit.commit();
    }

    //获取用户昵称
    public String getNickName(Context context){
        SharedPreferences mSharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("nickName", "");
    }

    //设置用户昵称
    public void setNickName(Context context, String name){
        SharedPreferences mSharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("nickName",name);
        edit.commit();
    }

    //删除SharedPreferences中的存储的内容
    public void deleteData(Context context){
        SharedPreferences mSharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Clears every key in "userInfo", including userId and token, not only the head icon and
        // nickname.
        editor.clear();
        editor.commit();
    }

    /**
     * Returns true when either the Wi-Fi or the mobile network reports isAvailable, which means a
     * connection is possible rather than established. No other network types are checked.
     */
    public static boolean checkNetworkConnection(Context context){
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((wifi != null && wifi.isAvailable()) || (mobile != null && mobile.isAvailable())) {
            return true;
        } else {
            return false;
        }
    }
}
