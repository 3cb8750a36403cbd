// Part of the stand-in backend (see StubServer): the endpoints of the video screens (the video page,
// its comments, gifts, favourites and shares, follows, fans and friends, a user's videos and the timed
// 萌豆 reward). Tables: articles, follows {fromUId, toUId}, comments, favorites, praises, shares,
// rewards; gifts given go into MoneyApi's gifts (type 2 to a video, 1 to a user), priced from its goods.
package mfl.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class VideoApi {

    /** 萌豆 paid for each reward slot (rTimeCount's current, 1 to 3). */
    static final int[] REWARDS = {0, 10, 20, 30};

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Adds n to an integer field of a record. */
    static int add(JSONObject o, String field, int n) throws Exception {
        int v = o.optInt(field, 0) + n;
        o.put(field, String.valueOf(v));
        return v;
    }

    static int indexOf(JSONArray a, String f1, String v1, String f2, String v2) {
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && v1.equals(o.optString(f1)) && v2.equals(o.optString(f2))) return i;
        }
        return -1;
    }

    /** The user as the long user item of the lists: {UId, nickName, age, headIcon, id, lastUpdateTime, sex, createTime}. */
    static JSONObject userItem(JSONObject u) throws Exception {
        return new JSONObject().put("UId", u.optString("id")).put("id", u.optString("id"))
                .put("nickName", u.optString("nickName")).put("headIcon", u.optString("headIcon"))
                .put("age", u.optString("age")).put("sex", u.optString("sex"))
                .put("lastUpdateTime", "").put("createTime", "");
    }

    /** The users on one side of the follows: whom fromUId follows (toSide), or who follows it. */
    static JSONArray followUsers(StubServer s, String uid, boolean toSide) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray follows = s.table("follows");
        for (int i = 0; i < follows.length(); i++) {
            JSONObject f = follows.getJSONObject(i);
            String other = toSide ? (uid.equals(f.optString("fromUId")) ? f.optString("toUId") : null)
                    : (uid.equals(f.optString("toUId")) ? f.optString("fromUId") : null);
            JSONObject u = other == null ? null : s.user(other);
            if (u != null) out.put(userItem(u));
        }
        return out;
    }

    static JSONArray articleItems(StubServer s, String field, String value) {
        JSONArray out = new JSONArray();
        JSONArray all = s.table("articles");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.optJSONObject(i);
            if (a != null && value.equals(a.optString(field))) out.put(s.articleItem(a));
        }
        return out;
    }

    /**
     * Gives count of a goods item from one user to another, for an article or not: the price moves
     * from the giver's balance (萌币 sysmbCount for paytype 2, else 金币 money) to the receiver's.
     */
    static JSONObject give(StubServer s, StubServer.Req r, String toUId, String articleId, String type) throws Exception {
        JSONObject from = s.user(r.p("userId"));
        JSONObject to = s.user(toUId);
        JSONObject item = s.find("goods", "id", r.p("itemId"));
        int count = r.i("count", 0);
        if (from == null) return StubServer.reply("0", "请先登录", null);
        if (to == null) return StubServer.reply("0", "用户不存在", null);
        if (item == null) return StubServer.reply("0", "礼物不存在", null);
        if (count <= 0) return StubServer.reply("0", "礼物数量不正确", null);
        int total = item.optInt("price") * count;
        boolean mb = "2".equals(item.optString("paytype"));
        if ((mb ? from.optInt("sysmbCount") : from.optInt("money")) < total) {
            return StubServer.reply("0", mb ? "萌币余额不足" : "金币余额不足", null);
        }
        if (mb) {
            add(from, "sysmbCount", -total);
            add(from, "mbCount", -total);
            add(to, "mbCount", total);
            add(to, "usermbCount", total);
        } else {
            add(from, "money", -total);
            add(to, "money", total);
            add(to, "usermoney", total);
        }
        s.table("gifts").put(new JSONObject().put("id", s.newId()).put("createTime", now()).put("type", type)
                .put("articleId", articleId).put("content", r.p("content")).put("count", String.valueOf(count))
                .put("fromUId", from.optString("id")).put("toUId", toUId).put("itemId", item.optString("id")));
        return StubServer.reply("1", "赠送成功", null);
    }

    /** The reward slot to claim next: 1 to 3, or 0 when all are claimed. */
    static int rewardSlot(StubServer s, String userId) {
        JSONObject rw = s.find("rewards", "userId", userId);
        int claimed = rw == null ? 0 : rw.optInt("claimed");
        return claimed >= 3 ? 0 : claimed + 1;
    }

    static void register(final StubServer s) {
        s.route("apiContent/articlePlay", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) throws Exception {
                JSONObject a = s.find("articles", "articleId", r.p("articleId"));
                if (a == null) return StubServer.reply("0", "作品不存在", null);
                int n = add(a, "playCount", 1);
                return StubServer.reply("1", "", new JSONObject().put("playCount", String.valueOf(n)));
            }
        });
        s.route("apiContent/articlePraise", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) throws Exception {
                JSONObject a = s.find("articles", "articleId", r.p("articleId"));
                if (s.user(r.p("userId")) == null) return StubServer.reply("0", "请先登录", null);
                if (a == null) return StubServer.reply("0", "作品不存在", null);
                JSONArray praises = s.table("praises");
                if (indexOf(praises, "userId", r.p("userId"), "articleId", r.p("articleId")) >= 0) {
                    return StubServer.reply("0", "您已经赞过了", null);
                }
                praises.put(new JSONObject().put("userId", r.p("userId")).put("articleId", r.p("articleId")));
                int n = add(a, "praiseCount", 1);
                return StubServer.reply("1", "点赞成功", new JSONObject().put("praiseCount", String.valueOf(n)));
            }
        });
        s.route("apiContent/articleCommentGet", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) throws Exception {
                JSONArray all = s.table("comments");
                JSONArray mine = new JSONArray();
                for (int i = all.length() - 1; i >= 0; i--) { // newest first
                    JSONObject c = all.getJSONObject(i);
                    if (!r.p("articleId").equals(c.optString("articleId"))) continue;
                    JSONObject u = s.user(c.optString("UId"));
                    JSONObject ru = s.user(c.optString("RId"));
                    JSONObject a = s.find("articles", "articleId", c.optString("articleId"));
                    mine.put(new JSONObject(c.toString())
                            .put("headIcon", u == null ? "" : u.optString("headIcon"))
                            .put("nickName", u == null ? "" : u.optString("nickName"))
                            .put("rnickName", ru == null ? "" : ru.optString("nickName"))
                            .put("title", a == null ? "" : a.optString("title")));
                }
                return StubServer.reply("1", "", StubServer.page(mine, r.i("pageIndex", 1), r.i("pageSize", 10)));
            }
        });
        // commentContent is kept as sent (the video page sends it URL-encoded, and decodes it to show it)
        s.route("apiContent/articleCommentSend", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) throws Exception {
                JSONObject a = s.find("articles", "articleId", r.p("articleId"));
                if (s.user(r.p("userId")) == null) return StubServer.reply("0", "请先登录", null);
                if (a == null) return StubServer.reply("0", "作品不存在", null);
                if (r.p("commentContent").trim().isEmpty()) return StubServer.reply("0", "评论内容不能为空", null);
                if (!r.p("RuserId").isEmpty() && s.user(r.p("RuserId")) == null) return StubServer.reply("0", "回复的用户不存在", null);
                s.table("comments").put(new JSONObject().put("id", s.newId()).put("articleId", r.p("articleId"))
                        .put("UId", r.p("userId")).put("RId", r.p("RuserId")).put("content", r.p("commentContent"))
                        .put("createTime", now()).put("type", r.p("RuserId").isEmpty() ? "1" : "2"));
                add(a, "commentCount", 1);
                return StubServer.reply("1", "评论成功", null);
            }
        });
        s.route("apiContent/articleFavoritesAdd", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) throws Exception {
                JSONObject a = s.find("articles", "articleId", r.p("articleId"));
                if (s.user(r.p("userId")) == null) return StubServer.reply("0", "请先登录", null);
                if (a == null) return StubServer.reply("0", "作品不存在", null);
                JSONArray favs = s.table("favorites");
                if (indexOf(favs, "userId", r.p("userId"), "articleId", r.p("articleId")) >= 0) {
                    return StubServer.reply("0", "已经收藏过了", null);
                }
                favs.put(new JSONObject().put("userId", r.p("userId")).put("articleId", r.p("articleId")).put("createTime", now()));
                add(a, "collectCount", 1);
                return StubServer.reply("1", "收藏成功", null);
            }
        });
        s.route("apiContent/articleFavoritesDel", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) throws Exception {
                JSONArray favs = s.table("favorites");
                int i = indexOf(favs, "userId", r.p("userId"), "articleId", r.p("articleId"));
                if (i < 0) return StubServer.reply("0", "未收藏该作品", null);
                favs.remove(i);
                JSONObject a = s.find("articles", "articleId", r.p("articleId"));
                if (a != null) add(a, "collectCount", -1);
                return StubServer.reply("1", "取消收藏成功", null);
            }
        });
        s.route("apiContent/articleFavoritesGet", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) throws Exception {
                JSONArray favs = s.table("favorites");
                JSONArray items = new JSONArray();
                for (int i = favs.length() - 1; i >= 0; i--) { // newest first
                    JSONObject f = favs.getJSONObject(i);
                    JSONObject a = s.find("articles", "articleId", f.optString("articleId"));
                    if (a != null && r.p("userId").equals(f.optString("userId"))) items.put(s.articleItem(a));
                }
                return StubServer.reply("1", "", StubServer.page(items, r.i("pageIndex", 1), r.i("pageSize", 10)));
            }
        });
        // a user's videos; a page past the end answers details null (the screen's end-of-list signal)
        s.route("apiContent/articlePersonalListGet", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) throws Exception {
                JSONArray items = StubServer.page(articleItems(s, "UId", r.p("userId")), r.i("pageIndex", 1), r.i("pageSize", 10));
                if (items.length() == 0 && r.i("pageIndex", 1) > 1) return StubServer.reply("1", "没有更多数据了", JSONObject.NULL);
                return StubServer.reply("1", "", items);
            }
        });
        // the share count: an article's, or a story's (the story player sends its stroysId as articleId)
        s.route("apiContent/articleShare", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) throws Exception {
                JSONObject a = s.find("articles", "articleId", r.p("articleId"));
                if (a == null) a = s.find("stories", "stroysId", r.p("articleId"));
                if (a == null) return StubServer.reply("0", "作品不存在", new JSONObject());
                int n = add(a, "shareCount", 1);
                s.table("shares").put(new JSONObject().put("userId", r.p("userId")).put("articleId", r.p("articleId")).put("createTime", now()));
                return StubServer.reply("1", "分享成功", new JSONObject().put("shareCount", String.valueOf(n)));
            }
        });
        // the page a shared link opens in a browser (?articleId= for a video, ?musicId= for a story)
        s.route("apiContent/articleShare_Conn", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) throws Exception {
                JSONObject a = s.find("articles", "articleId", r.p("articleId"));
                JSONObject story = s.find("stories", "stroysId", r.p("musicId"));
                String title, media, tag;
                if (a != null) {
                    JSONObject item = s.articleItem(a);
                    title = item.optString("nickName") + "-" + item.optString("content");
                    media = item.optString("videoAddr");
                    tag = "<video controls src=\"" + media + "\" poster=\"" + item.optString("showPic") + "\"></video>";
                } else if (story != null) {
                    title = story.optString("storyAuthor") + "-" + story.optString("title");
                    media = story.optString("musicAddress");
                    tag = "<img src=\"" + story.optString("coverPic") + "\"><audio controls src=\"" + media + "\"></audio>";
                } else {
                    title = "内容不存在";
                    tag = "";
                }
                title = title.replace("&", "&amp;").replace("<", "&lt;");
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                        + title + "</h3>" + tag + "</body></html>";
            }
        });
        s.route("apiContent/articleGiftCountGet", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) throws Exception {
                int count = 0;
                JSONArray gifts = s.table("gifts");
                for (int i = 0; i < gifts.length(); i++) {
                    JSONObject g = gifts.getJSONObject(i);
                    if (r.p("articleId").equals(g.optString("articleId"))) count += g.optInt("count");
                }
                return StubServer.reply("1", "", new JSONObject().put("count", String.valueOf(count)));
            }
        });
        s.route("apiContent/goodsListGet", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) throws Exception {
                return StubServer.reply("1", "", StubServer.page(s.table("goods"), r.i("pageIndex", 1), r.i("pageSize", 20)));
            }
        });
        s.route("apiContent/giftGivingArticle", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) throws Exception {
                JSONObject a = s.find("articles", "articleId", r.p("articleId"));
                if (a == null) return StubServer.reply("0", "作品不存在", null);
                return give(s, r, a.optString("UId"), r.p("articleId"), "2");
            }
        });
        s.route("apiContent/giftGivingUser", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) throws Exception {
                return give(s, r, r.p("toUserId"), "", "1");
            }
        });
        s.route("apiContent/rTimeCount", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) throws Exception {
                if (s.user(r.p("userId")) == null) return StubServer.reply("3", "请先登录", null);
                int slot = rewardSlot(s, r.p("userId"));
                return StubServer.reply(slot == 0 ? "3" : "1", slot == 0 ? "今日萌豆已领完" : "",
                        new JSONObject().put("current", String.valueOf(slot)));
            }
        });
        // claims the reward of slot timeId: paid once, and only for the slot that is due
        s.route("apiContent/mengdouSend", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) throws Exception {
                JSONObject user = s.user(r.p("userId"));
                if (user == null) return StubServer.reply("0", "请先登录", null);
                int slot = rewardSlot(s, r.p("userId"));
                if (slot == 0) return StubServer.reply("3", "今日萌豆已领完", null);
                if (r.i("timeId", -1) != slot) return StubServer.reply("0", "该萌豆已领取", null);
                JSONObject rw = s.find("rewards", "userId", r.p("userId"));
                if (rw == null) s.table("rewards").put(rw = new JSONObject().put("userId", r.p("userId")));
                add(rw, "claimed", 1);
                add(user, "sysmbCount", REWARDS[slot]);
                add(user, "mbCount", REWARDS[slot]);
                return StubServer.reply("1", "领取成功，获得" + REWARDS[slot] + "萌豆", null);
            }
        });
        s.route("apiUser/isUserFollow", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) throws Exception {
                boolean f = indexOf(s.table("follows"), "fromUId", r.p("fromUId"), "toUId", r.p("toUId")) >= 0;
                return StubServer.reply("1", "", f ? "1" : "0");
            }
        });
        // followFlag 1 follows (errcode 1), 0 unfollows (errcode 7)
        s.route("apiUser/addUserFollow", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) throws Exception {
                String from = r.p("userId"), to = r.p("toUId");
                if (s.user(from) == null) return StubServer.reply("0", "请先登录", null);
                if (s.user(to) == null) return StubServer.reply("0", "用户不存在", null);
                if (from.equals(to)) return StubServer.reply("0", "不能关注自己", null);
                JSONArray follows = s.table("follows");
                int i = indexOf(follows, "fromUId", from, "toUId", to);
                if ("1".equals(r.p("followFlag"))) {
                    if (i < 0) follows.put(new JSONObject().put("fromUId", from).put("toUId", to));
                    return StubServer.reply("1", "关注成功", null);
                }
                if (i >= 0) follows.remove(i);
                return StubServer.reply("7", "已取消关注", null);
            }
        });
        s.route("apiUser/userFollowList", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) throws Exception {
                return StubServer.reply("1", "", StubServer.page(followUsers(s, r.p("fromUId"), true), r.i("pageNumber", 1), r.i("pageCount", 10)));
            }
        });
        s.route("apiUser/userFansList", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) throws Exception {
                return StubServer.reply("1", "", StubServer.page(followUsers(s, r.p("fromUId"), false), r.i("pageNumber", 1), r.i("pageCount", 10)));
            }
        });
        // friends: the users who follow userId and whom userId follows
        s.route("apiUser/userFriendList", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) throws Exception {
                String me = r.p("userId");
                JSONArray friends = new JSONArray();
                JSONArray follows = followUsers(s, me, true);
                for (int i = 0; i < follows.length(); i++) {
                    JSONObject u = follows.getJSONObject(i);
                    if (indexOf(s.table("follows"), "fromUId", u.optString("UId"), "toUId", me) >= 0) friends.put(u);
                }
                return StubServer.reply("1", "", StubServer.page(friends, r.i("pageNumber", 1), r.i("pageCount", 12)));
            }
        });
    }
}
