// Part of the stand-in backend (see StubServer): the endpoints of the notice screens (notification
// centre, events), search, the "more" video lists, the 关注 tab's videos and publishing a video.
// Tables: pushes (system messages pushType 1, events pushType 4, sent to everyone), noticeReads
// {userId, type, key} (what hidePushInfo marked read); video reminders and comment notices are
// computed from VideoApi's articles, follows {fromUId, toUId} and comments.
package mfl.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class NoticeApi {

    /** The notification centre's categories by type: 1 系统消息, 2 视频提醒, 3 评论, 4 活动. */
    private static final String[] MENU_KEYS = {"SysCount", "ArticleCount", "CommentCount", "ActivityCount"};

    static void register(final StubServer s) {
        s.route("apiContent/getInfoPushMenu_1", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                JSONObject details = new JSONObject();
                for (int type = 1; type <= 4; type++) {
                    List<JSONObject> items = items(s, r.p("userId"), String.valueOf(type));
                    int unread = 0;
                    for (JSONObject item : items) {
                        if (!isRead(s, r.p("userId"), String.valueOf(type), item.optString("key"))) unread++;
                    }
                    JSONObject first = new JSONObject().put("pubTime", "").put("title", "").put("content", "");
                    if (!items.isEmpty()) {
                        JSONObject newest = items.get(0);
                        first.put("pubTime", newest.optString("time")).put("title", newest.optString("menuTitle"))
                                .put("content", newest.optString("menuContent"));
                    }
                    details.put(MENU_KEYS[type - 1], new JSONObject().put("count", String.valueOf(unread)).put("first", first));
                }
                return StubServer.reply("1", "获取成功", details);
            }
        });
        s.route("apiContent/getInfoPushMenu_2", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                JSONArray all = new JSONArray();
                for (JSONObject item : items(s, r.p("userId"), r.p("type"))) all.put(item.get("item"));
                return StubServer.reply("1", "获取成功", StubServer.page(all, r.i("pageIndex", 1), r.i("pageSize", 10)));
            }
        });
        s.route("apiContent/hidePushInfo", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                String userId = r.p("userId");
                String type = r.p("type");
                for (JSONObject item : items(s, userId, type)) {
                    if (!isRead(s, userId, type, item.optString("key"))) {
                        s.table("noticeReads").put(new JSONObject().put("userId", userId).put("type", type).put("key", item.optString("key")));
                    }
                }
                return StubServer.reply("1", "已读", "");
            }
        });

        // search
        s.route("apiUser/userHotList", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                // the users whose videos are played most
                List<JSONObject> users = new ArrayList<JSONObject>();
                JSONArray all = s.table("users");
                for (int i = 0; i < all.length(); i++) {
                    if (!all.getJSONObject(i).optString("nickName").isEmpty()) users.add(all.getJSONObject(i));
                }
                final java.util.Map<String, Integer> plays = new java.util.HashMap<String, Integer>();
                JSONArray articles = s.table("articles");
                for (int i = 0; i < articles.length(); i++) {
                    JSONObject a = articles.getJSONObject(i);
                    Integer sum = plays.get(a.optString("UId"));
                    plays.put(a.optString("UId"), (sum == null ? 0 : sum) + a.optInt("playCount"));
                }
                Collections.sort(users, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        Integer pa = plays.get(a.optString("id")), pb = plays.get(b.optString("id"));
                        return (pb == null ? 0 : pb) - (pa == null ? 0 : pa);
                    }
                });
                JSONArray details = new JSONArray();
                for (int i = 0; i < users.size() && i < 10; i++) {
                    details.put(new JSONObject().put("UId", users.get(i).optString("id")).put("nickName", users.get(i).optString("nickName")));
                }
                return StubServer.reply("1", "获取成功", details);
            }
        });
        s.route("apiUser/userDetailList", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                String name = r.p("userName").trim();
                JSONArray found = new JSONArray();
                JSONArray users = s.table("users");
                for (int i = 0; i < users.length(); i++) {
                    JSONObject u = users.getJSONObject(i);
                    if (!name.isEmpty() && u.optString("nickName").contains(name)) {
                        found.put(new JSONObject().put("UId", u.optString("id")).put("headIcon", u.optString("headIcon"))
                                .put("nickName", u.optString("nickName")));
                    }
                }
                // no user found: details left out, which sends the app to the title search
                if (found.length() == 0) return StubServer.reply("0", "没有找到用户", null);
                return StubServer.reply("1", "获取成功", StubServer.page(found, r.i("pageNumber", 1), r.i("pageCount", 10)));
            }
        });
        s.route("apiContent/getListByTitle", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                String text = r.p("content").trim();
                JSONArray found = new JSONArray();
                for (JSONObject a : newestFirst(s)) {
                    if (!text.isEmpty() && (a.optString("title").contains(text) || a.optString("content").contains(text))) {
                        found.put(s.articleItem(a));
                    }
                }
                return StubServer.reply("1", "获取成功", StubServer.page(found, r.i("pageIndex", 1), r.i("pageSize", 10)));
            }
        });

        // the video lists of the "more" screen and the 关注 tab
        s.route("apiContent/articlePositionListGet", new ArticleList(s) {
            @Override
            boolean shows(StubServer.Req r, JSONObject a) {
                return r.p("areaId").isEmpty() || r.p("areaId").equals(a.optString("areaId"));
            }
        });
        s.route("apiContent/articleRecommendListGet", new ArticleList(s) {
            @Override
            boolean shows(StubServer.Req r, JSONObject a) {
                return "1".equals(a.optString("recommend"));
            }
        });
        s.route("apiContent/articleFollowsListGet", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                JSONArray all = new JSONArray();
                for (JSONObject a : newestFirst(s)) {
                    if (follows(s, r.p("userId"), a.optString("UId"))) all.put(s.articleItem(a));
                }
                return StubServer.reply("1", "获取成功", StubServer.page(all, r.i("pageIndex", 1), r.i("pageSize", 10)));
            }
        });
        s.route("apiContent/getViewByTagsId", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject a : newestFirst(s)) {
                    // TagsId 0 is 热门: every video, the most played first
                    if (r.p("TagsId").equals("0") || r.p("TagsId").equals(a.optString("tagIds"))) list.add(a);
                }
                if (r.p("TagsId").equals("0")) {
                    Collections.sort(list, new Comparator<JSONObject>() {
                        @Override
                        public int compare(JSONObject a, JSONObject b) {
                            return b.optInt("playCount") - a.optInt("playCount");
                        }
                    });
                }
                return articlePage(s, list, r);
            }
        });

        // publishing a video, after its upload (AccountApi's file/fileUpload)
        s.route("apiContent/articleSend", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                if (s.user(r.p("userId")) == null) return StubServer.reply("0", "请先登录", null);
                if (r.p("videoAddress").isEmpty()) return StubServer.reply("0", "视频地址为空", null);
                JSONArray articles = s.table("articles");
                JSONObject a = new JSONObject()
                        .put("articleId", s.newId()).put("UId", r.p("userId"))
                        .put("title", r.p("content")).put("content", r.p("content"))
                        .put("tagIds", r.p("tagsId")).put("areaId", "").put("position", "").put("ruleSta", "1")
                        .put("sequence", String.valueOf(articles.length() + 1)).put("status", "1")
                        .put("videoAddr", r.p("videoAddress")).put("showPic", r.p("showPic")).put("adImg", "")
                        .put("pubtime", now())
                        .put("playCount", "0").put("praiseCount", "0").put("commentCount", "0")
                        .put("collectCount", "0").put("shareCount", "0").put("hateCount", "0").put("recommend", "0");
                articles.put(a);
                return StubServer.reply("1", "发布成功", a.optString("articleId"));
            }
        });
    }

    /** A paged list of videos, newest first, that shows the videos this request asks for. */
    private abstract static class ArticleList implements StubServer.Endpoint {
        private final StubServer s;

        ArticleList(StubServer s) {
            this.s = s;
        }

        abstract boolean shows(StubServer.Req r, JSONObject article);

        @Override
        public Object handle(StubServer.Req r) throws Exception {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject a : newestFirst(s)) {
                if (shows(r, a)) list.add(a);
            }
            return articlePage(s, list, r);
        }
    }

    /** One page of videos as the lists give them; past the end, details are left out (the app's end-of-list signal). */
    static JSONObject articlePage(StubServer s, List<JSONObject> list, StubServer.Req r) {
        JSONArray all = new JSONArray();
        for (JSONObject a : list) all.put(s.articleItem(a));
        JSONArray page = StubServer.page(all, r.i("pageIndex", 1), r.i("pageSize", 10));
        if (page.length() == 0) return StubServer.reply("1", "没有更多数据", null);
        return StubServer.reply("1", "获取成功", page);
    }

    /** The published videos (status 1), the last published first. */
    static List<JSONObject> newestFirst(StubServer s) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray all = s.table("articles");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject a = all.optJSONObject(i);
            if (a != null && "1".equals(a.optString("status"))) list.add(a);
        }
        return list;
    }

    static boolean isRead(StubServer s, String userId, String type, String key) {
        JSONArray reads = s.table("noticeReads");
        for (int i = 0; i < reads.length(); i++) {
            JSONObject o = reads.optJSONObject(i);
            if (userId.equals(o.optString("userId")) && type.equals(o.optString("type")) && key.equals(o.optString("key"))) return true;
        }
        return false;
    }

    /**
     * The notices of one category for a user, newest first, each as {key, time, menuTitle, menuContent, item}: item is
     * what getInfoPushMenu_2 lists, key what hidePushInfo marks read.
     */
    static List<JSONObject> items(StubServer s, String userId, String type) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        if (type.equals("1") || type.equals("4")) {
            // system messages and events: the pushes sent to everyone
            JSONArray pushes = s.table("pushes");
            for (int i = 0; i < pushes.length(); i++) {
                JSONObject p = pushes.getJSONObject(i);
                if (!type.equals(p.optString("pushType"))) continue;
                out.add(new JSONObject().put("key", "p" + p.optString("id")).put("time", p.optString("pubTime"))
                        .put("menuTitle", p.optString("title")).put("menuContent", p.optString("content")).put("item", p));
            }
        }
        if (type.equals("2")) {
            // video reminders: the videos of the people the user follows
            for (JSONObject a : newestFirst(s)) {
                if (!follows(s, userId, a.optString("UId"))) continue;
                JSONObject video = s.articleItem(a);
                JSONObject item = new JSONObject().put("name", video.optString("nickName")).put("pubTime", a.optString("pubtime"))
                        .put("first", video);
                out.add(new JSONObject().put("key", "a" + a.optString("articleId")).put("time", a.optString("pubtime"))
                        .put("menuTitle", video.optString("nickName") + "发布了视频").put("menuContent", a.optString("content"))
                        .put("item", item));
            }
        }
        if (type.equals("3")) {
            // comments: what others said on the user's videos, each with the replies between its author and others there
            JSONArray comments = s.table("comments");
            for (int i = 0; i < comments.length(); i++) {
                JSONObject c = comments.getJSONObject(i);
                JSONObject a = s.find("articles", "articleId", c.optString("articleId"));
                if (a == null || !userId.equals(a.optString("UId")) || userId.equals(c.optString("UId"))
                        || !c.optString("RId").isEmpty()) continue;
                JSONObject author = s.user(c.optString("UId"));
                JSONArray replies = new JSONArray();
                for (int j = 0; j < comments.length(); j++) {
                    JSONObject rc = comments.getJSONObject(j);
                    if (rc.optString("articleId").equals(c.optString("articleId")) && !rc.optString("RId").isEmpty()
                            && (rc.optString("RId").equals(c.optString("UId")) || rc.optString("UId").equals(c.optString("UId")))) {
                        replies.put(reply(s, rc, a));
                    }
                }
                JSONObject item = new JSONObject().put("nickName", author == null ? "" : author.optString("nickName"))
                        .put("headIcon", author == null ? "" : author.optString("headIcon")).put("userId", c.optString("UId"))
                        .put("comment", c.optString("content")).put("commentTime", c.optString("createTime"))
                        .put("articleView", s.articleItem(a)).put("acList", replies);
                out.add(new JSONObject().put("key", "c" + c.optString("id")).put("time", c.optString("createTime"))
                        .put("menuTitle", a.optString("title")).put("menuContent", item.optString("nickName") + "评论了你的视频")
                        .put("item", item));
            }
        }
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("time").compareTo(a.optString("time"));
            }
        });
        return out;
    }

    /** The page of the event whose webAdress is at this path (past the context path): its title and content; null if none. */
    static String eventPage(StubServer s, String path) {
        JSONArray pushes = s.table("pushes");
        for (int i = 0; i < pushes.length(); i++) {
            JSONObject p = pushes.optJSONObject(i);
            String web = p.optString("webAdress").replaceFirst("^\\w+://[^/]*", "").replaceAll("/+", "/");
            if (!web.isEmpty() && web.replaceFirst("^/(app|service|flycity)/", "").equals(path)) {
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(p.optString("title"))
                        + "</title></head><body><h1>" + html(p.optString("title")) + "</h1><p>" + html(p.optString("content"))
                        + "</p></body></html>";
            }
        }
        return null;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Whether fromUId follows toUId. */
    static boolean follows(StubServer s, String fromUId, String toUId) {
        JSONArray follows = s.table("follows");
        for (int i = 0; i < follows.length(); i++) {
            JSONObject f = follows.optJSONObject(i);
            if (fromUId.equals(f.optString("fromUId")) && toUId.equals(f.optString("toUId"))) return true;
        }
        return false;
    }

    /** A stored comment as a reply item of the comment notices. */
    static JSONObject reply(StubServer s, JSONObject c, JSONObject article) throws Exception {
        JSONObject u = s.user(c.optString("UId"));
        JSONObject ru = s.user(c.optString("RId"));
        return new JSONObject().put("id", c.optString("id")).put("articleId", c.optString("articleId"))
                .put("title", article.optString("title")).put("content", c.optString("content"))
                .put("createTime", c.optString("createTime")).put("type", c.optString("type"))
                .put("UId", c.optString("UId")).put("nickName", u == null ? "" : u.optString("nickName"))
                .put("headIcon", u == null ? "" : u.optString("headIcon"))
                .put("RId", c.optString("RId")).put("rnickName", ru == null ? "" : ru.optString("nickName"));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
