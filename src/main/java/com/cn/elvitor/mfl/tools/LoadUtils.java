/*
 * Holds process-wide integer flags on one lazily created instance, read and changed only through
 * plain getters and setters. Every flag starts at 1, and the class never changes them itself, so
 * any switch to 0 or back comes from callers.
 */
package com.cn.elvitor.mfl.tools;

public class LoadUtils {

   private static LoadUtils instance = null;

   private int isHomeLoad = 1;          //主页是否更新 1是更新 0是未更新
   private int isAttenLoad = 1;         //工作管理是否更新 1是更新 0是未更新
   private int isPlayLoad = 1;          //社区电影馆是否更新 1是更新 0是未更新
   private int isMyLoad = 1;            //个人中心是否更新 1是更新 0是未更新
   private int isLogin = 1;            //登陆是否连表操作 1是更新 0是未更新
   private int isFirstTime = 1;
   private int secondTime = 1;  //收集次数
   private int threeTime = 1;   //未收集次数

   public int getSecondTime() {
      return secondTime;
   }

   public void setSecondTime(int secondTime) {
      this.secondTime = secondTime;
   }

   public int getThreeTime() {
      return threeTime;
   }

   public void setThreeTime(int threeTime) {
      this.threeTime = threeTime;
   }

   public int getIsFirstTime() {
      return isFirstTime;
   }

   public void setIsFirstTime(int isFirstTime) {
      this.isFirstTime = isFirstTime;
   }

   public int getIsLogin() {
      return isLogin;
   }

   public void setIsLogin(int isLogin) {
      this.isLogin = isLogin;
   }

   /**
    *
    * getInstance (单例)
    *
    * @return LoadUtils    返回类型
    */
   public static LoadUtils getInstance() {
      // Creates the instance on the first call. It locks on DBUtils.class, the same monitor
      // UserInfoUtils.getInstance uses, and checks for null again inside the lock so two racing
      // threads build only one object.
      if (instance == null) {
         synchronized (DBUtils.class) {
            if (instance == null) {
               instance = new LoadUtils();
            }
         }
      }
      return instance;
   }

   public int getIsHomeLoad() {
      return isHomeLoad;
   }

   public void setIsHomeLoad(int isHomeLoad) {
      this.isHomeLoad = isHomeLoad;
   }

   public int getIsAttenLoad() {
      return isAttenLoad;
   }

   public void setIsAttenLoad(int isAttenLoad) {
      this.isAttenLoad = isAttenLoad;
   }

   public int getIsPlayLoad() {
      return isPlayLoad;
   }

   public void setIsPlayLoad(int isPlayLoad) {
      this.isPlayLoad = isPlayLoad;
   }

   public int getIsMyLoad() {
      return isMyLoad;
   }

   public void setIsMyLoad(int isMyLoad) {
      this.isMyLoad = isMyLoad;
   }
}
