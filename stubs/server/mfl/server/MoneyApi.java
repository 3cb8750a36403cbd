// Part of the stand-in backend (see StubServer): the endpoints of the money screens.
// Tables: users (balances), goods (the gift catalogue; icon paths start with "/"), gifts (one record per
// gift given: fromUId, toUId, articleId ("" for a gift to a user), itemId = a goods id, count, content,
// type "1" to a user or "2" to a video, createTime; a gift is also its sender's purchase), payOrders (recharge orders, status "0" unpaid;
// nothing here marks one paid), tasks and taskClaims; read only: articles (UId), follows (fromUId, toUId),
// shares (userId, createTime).
package mfl.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class MoneyApi {

    /** The app's server address; gift icons are paths under it, as the gift sheet loads them. */
    static final String APP_HOST = "https://api.example:8080/app";

    static void register(final StubServer s) {
        s.route("apiUser/userData", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                String id = r.p("fromUId");
                JSONObject user = s.user(id);
                if (user == null) return StubServer.reply("0", "用户不存在", null);
                JSONObject d = new JSONObject()
                        .put("articleCount", String.valueOf(count(s.table("articles"), "UId", id)))
                        .put("fansCount", String.valueOf(count(s.table("follows"), "toUId", id)))
                        .put("followCount", String.valueOf(count(s.table("follows"), "fromUId", id)));
                for (String key : new String[]{"money", "mbCount", "sysmbCount", "userPrice", "score", "usermoney", "usermbCount", "tomoney"}) {
                    d.put(key, String.valueOf(user.optInt(key)));
                }
                return StubServer.reply("1", "获取成功", d);
            }
        });

        s.route("pay/wxpay/unifiedorder", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                int fen = r.i("rmbCount", 0);
                if (s.user(r.p("userId")) == null) return StubServer.reply("0", "用户不存在", null);
                if (fen <= 0) return StubServer.reply("0", "充值金额不正确", null);
                JSONObject order = newOrder(s, "WX", r.p("userId"), fen, "1", r.p("body"));
                String nonce = UUID.randomUUID().toString().replace("-", "");
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                String prepayId = "wx" + order.optString("orderId").substring(2);
                JSONObject d = new JSONObject().put("appid", "YOUR_WECHAT_APP_ID").put("partnerid", "1900000109")
                        .put("prepayid", prepayId).put("_package", "Sign=WXPay").put("noncestr", nonce)
                        .put("timestamp", timestamp).put("orderId", order.optString("orderId"));
                d.put("sign", md5("appid=YOUR_WECHAT_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid="
                        + prepayId + "&timestamp=" + timestamp).toUpperCase());
                return StubServer.reply("1", "下单成功", d);
            }
        });

        s.route("apiContent/zfbOrderPay", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                int yuan = r.i("rmbCount", 0);
                if (s.user(r.p("userId")) == null) return StubServer.reply("0", "用户不存在", null);
                if (yuan <= 0) return StubServer.reply("0", "充值金额不正确", null);
                JSONObject order = newOrder(s, "ZFB", r.p("userId"), yuan * 100, "2", "金币充值");
                String info = "out_trade_no=" + order.optString("orderId") + "&total_amount=" + yuan + ".00&subject=金币充值";
                JSONObject d = new JSONObject().put("order_id", order.optString("orderId"))
                        .put("body", info + "&sign=" + md5(info)).put("Rurl", APP_HOST + "/apiContent/zfbFindOrderStatus.html");
                return StubServer.reply("1", "下单成功", d);
            }
        });

        s.route("apiContent/zfbFindOrderStatus", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                JSONObject order = s.find("payOrders", "orderId", r.p("orderId"));
                if (order == null || !order.optString("UId").equals(r.p("userId"))) return StubServer.reply("2", "订单不存在", null);
                if (!"1".equals(order.optString("status"))) return StubServer.reply("0", "订单未支付", order.optString("status"));
                return StubServer.reply("1", "支付成功", order.optString("status"));
            }
        });

        s.route("pay/wxpay/payOrderListGet", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                List<JSONObject> orders = newestFirst(where(s.table("payOrders"), "UId", r.p("userId")));
                return StubServer.reply("1", "获取成功", StubServer.page(new JSONArray(orders), r.i("pageIndex", 1), r.i("pageSize", 10)));
            }
        });

        s.route("apiContent/userOrderListGet", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                // every gift given is a purchase of its goods: one order with one goods row
                JSONArray page = StubServer.page(new JSONArray(newestFirst(where(s.table("gifts"), "fromUId", r.p("userId")))),
                        r.i("pageIndex", 1), r.i("pageSize", 10));
                JSONArray orderList = new JSONArray();
                JSONArray goodsList = new JSONArray();
                for (int i = 0; i < page.length(); i++) {
                    JSONObject gift = page.getJSONObject(i);
                    JSONObject goods = goods(s, gift);
                    int count = gift.optInt("count");
                    String total = String.valueOf(goods.optInt("price") * count);
                    orderList.put(new JSONObject().put("orderId", gift.optString("id")).put("createTime", gift.optString("createTime"))
                            .put("totalPrice", total));
                    goodsList.put(new JSONObject().put("id", gift.optString("id")).put("orderId", gift.optString("id"))
                            .put("goodsId", goods.optString("id")).put("name", goods.optString("name")).put("count", String.valueOf(count))
                            .put("price", goods.optString("price")).put("discount", goods.optString("discount"))
                            .put("discountPrice", total).put("description", goods.optString("description"))
                            .put("icon", goods.optString("icon")).put("unit", goods.optString("unit")));
                }
                return StubServer.reply("1", "获取成功", new JSONObject().put("orderList", orderList).put("orderGoodsList", goodsList));
            }
        });

        s.route("apiContent/giftReceivedListGet", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                return giftPage(s, where(s.table("gifts"), "toUId", r.p("userId")), r);
            }
        });

        s.route("apiContent/giftReceivedListGet1_2", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                return giftPage(s, where(where(s.table("gifts"), "toUId", r.p("userId")), "itemId", r.p("itemId")), r);
            }
        });

        s.route("apiContent/giftArticleListGet2_2", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                return giftPage(s, where(where(s.table("gifts"), "articleId", r.p("articleId")), "itemId", r.p("itemId")), r);
            }
        });

        s.route("apiContent/giftArticleListGet2_1", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                // a user's gifts (userId) or a video's gifts (articleId), one row per kind of gift with the counts summed
                List<JSONObject> gifts = r.params.containsKey("articleId")
                        ? where(s.table("gifts"), "articleId", r.p("articleId"))
                        : where(s.table("gifts"), "toUId", r.p("userId"));
                Map<String, JSONObject> byItem = new LinkedHashMap<String, JSONObject>();
                for (JSONObject gift : newestFirst(gifts)) {
                    JSONObject row = byItem.get(gift.optString("itemId"));
                    if (row == null) {
                        byItem.put(gift.optString("itemId"), giftItem(s, gift));
                    } else {
                        row.put("count", String.valueOf(row.optInt("count") + gift.optInt("count")));
                    }
                }
                return StubServer.reply("1", "获取成功",
                        StubServer.page(new JSONArray(new ArrayList<JSONObject>(byItem.values())), r.i("pageIndex", 1), r.i("pageSize", 10)));
            }
        });

        s.route("apiContent/userTaskGrep", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                JSONObject user = s.user(r.p("userId"));
                if (user == null) return StubServer.reply("0", "用户不存在", null);
                JSONObject d = new JSONObject();
                JSONArray tasks = s.table("tasks");
                for (int i = 0; i < tasks.length(); i++) {
                    JSONObject task = tasks.getJSONObject(i);
                    String state = claimed(s, user, task) ? "0" : finished(s, user, task) ? "1" : "2";
                    d.put(task.optString("key"), new JSONObject().put("errcode", state));
                }
                return StubServer.reply("1", "获取成功", d);
            }
        });

        s.route("apiContent/getTaskGrep", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                JSONObject user = s.user(r.p("userId"));
                JSONObject task = s.find("tasks", "type", r.p("type"));
                if (user == null || task == null) return StubServer.reply("4", "参数错误", null);
                if (claimed(s, user, task)) return StubServer.reply("0", "奖励已领取", null);
                if (!finished(s, user, task)) return StubServer.reply("2", "任务未完成", null);
                return StubServer.reply("1", "领取成功", new JSONObject().put("reward", String.valueOf(pay(s, user, task))));
            }
        });
    }

    /** Pays the task's reward and records the claim; returns the reward. */
    private static int pay(StubServer s, JSONObject user, JSONObject task) throws Exception {
        int reward = task.optInt("reward");
        user.put("mbCount", user.optInt("mbCount") + reward);
        user.put("sysmbCount", user.optInt("sysmbCount") + reward);
        s.table("taskClaims").put(new JSONObject().put("userId", user.optString("id")).put("type", task.optString("type"))
                .put("day", today()));
        return reward;
    }

    /** 每日在线: the first time in a day that the server issues or sees the user's token, it pays that day's reward. */
    static void online(StubServer s, JSONObject user) throws Exception {
        JSONObject task = s.find("tasks", "type", "4");
        if (task != null && !claimed(s, user, task)) pay(s, user, task);
    }

    /** A recharge order, unpaid; 100 coins a yuan, so the coins equal the price in fen. */
    private static JSONObject newOrder(StubServer s, String prefix, String userId, int fen, String paytype, String body) throws Exception {
        String now = now();
        JSONObject order = new JSONObject().put("orderId", prefix + now.replaceAll("\\D", "") + s.newId()).put("UId", userId)
                .put("rmbCount", String.valueOf(fen)).put("moneyCount", String.valueOf(fen)).put("paytype", paytype)
                .put("status", "0").put("createTime", now).put("payTime", "").put("body", body)
                .put("bankName", "").put("bankCardNumber", "").put("bankNumber", "").put("bankPaycode", "").put("bankReceipt", "");
        s.table("payOrders").put(order);
        return order;
    }

    /** Whether the user has done what the task asks. */
    private static boolean finished(StubServer s, JSONObject user, JSONObject task) {
        String id = user.optString("id");
        switch (task.optString("type")) {
            case "1":
                for (String key : new String[]{"nickName", "headIcon", "sex", "birthDate", "address", "PSignature"}) {
                    if (user.optString(key).trim().isEmpty()) return false;
                }
                return true;
            case "2":
                return !where(where(s.table("payOrders"), "UId", id), "status", "1").isEmpty();
            case "3":
                return count(s.table("articles"), "UId", id) > 0;
            case "4":
                return true;// 每日在线: paid by online() once the user is seen that day, so it is only done (0) or not yet (1)
            case "5":
                for (JSONObject share : where(s.table("shares"), "userId", id)) {
                    if (share.optString("createTime").startsWith(today())) return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** Whether the reward was taken (a daily task's today). */
    private static boolean claimed(StubServer s, JSONObject user, JSONObject task) {
        for (JSONObject claim : where(where(s.table("taskClaims"), "userId", user.optString("id")), "type", task.optString("type"))) {
            if (!task.optBoolean("daily") || today().equals(claim.optString("day"))) return true;
        }
        return false;
    }

    private static Object giftPage(StubServer s, List<JSONObject> gifts, StubServer.Req r) throws Exception {
        JSONArray items = new JSONArray();
        for (JSONObject gift : newestFirst(gifts)) items.put(giftItem(s, gift));
        return StubServer.reply("1", "获取成功", StubServer.page(items, r.i("pageIndex", 1), r.i("pageSize", 10)));
    }

    /** A gift record as the lists give it: with its sender's name and avatar and its goods' name and icon. */
    private static JSONObject giftItem(StubServer s, JSONObject gift) throws Exception {
        JSONObject item = new JSONObject(gift.toString());
        JSONObject from = s.user(gift.optString("fromUId"));
        JSONObject goods = goods(s, gift);
        item.put("nickName", from == null ? "" : from.optString("nickName"));
        item.put("headIcon", from == null ? "" : from.optString("headIcon"));
        item.put("goodsName", goods.optString("name"));
        item.put("itemIcon", goods.optString("icon").isEmpty() ? "" : APP_HOST + goods.optString("icon"));
        return item;
    }

    private static JSONObject goods(StubServer s, JSONObject gift) {
        JSONObject goods = s.find("goods", "id", gift.optString("itemId"));
        return goods == null ? new JSONObject() : goods;
    }

    private static List<JSONObject> where(JSONArray table, String field, String value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < table.length(); i++) {
            JSONObject o = table.optJSONObject(i);
            if (o != null && o.optString(field).equals(value)) out.add(o);
        }
        return out;
    }

    private static List<JSONObject> where(List<JSONObject> rows, String field, String value) {
        return where(new JSONArray(rows), field, value);
    }

    private static int count(JSONArray table, String field, String value) {
        return where(table, field, value).size();
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<JSONObject>(rows);
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("createTime").compareTo(a.optString("createTime"));
            }
        });
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
