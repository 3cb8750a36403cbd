// Part of the stand-in backend (see StubServer): the endpoints of the story screens (stories,
// their favourites, likes, plays and shares) and of the picture cards. Seed: seed/stories.json.
package mfl.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class StoryApi {

    static final String[] PICTURE_FIELDS = {"id", "title", "contentAdress", "count"};

    static void register(final StubServer s) {
        // story lists: typeId 1..5 one hall, 6 every hall; classify 0 by play count (人气),
        // 1 the recommended (推荐), 4 the banner's
        s.route("apiContent/Storysarticle", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject o : rows(s.table("stories"))) {
                    if (!r.p("typeId").equals("6") && !r.p("typeId").equals(o.optString("typeId"))) continue;
                    if (r.p("classify").equals("1") && !o.optString("recommend").equals("1")) continue;
                    if (r.p("classify").equals("4") && !o.optString("banner").equals("1")) continue;
                    list.add(o);
                }
                if (r.p("classify").equals("0")) {
                    Collections.sort(list, new Comparator<JSONObject>() {
                        @Override
                        public int compare(JSONObject a, JSONObject b) {
                            return b.optInt("playCount") - a.optInt("playCount");
                        }
                    });
                }
                return StubServer.reply("0", "", StubServer.page(new JSONArray(list), r.i("pageIndex", 1), r.i("pageSize", 12)));
            }
        });
        // nhid 0 精选, 1 专享
        s.route("apiContent/SelectedOrVIPStories_story", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                JSONArray list = new JSONArray();
                for (JSONObject o : rows(s.table("stories"))) {
                    if (o.optString("nhid").equals(r.p("nhid"))) list.put(o);
                }
                return StubServer.reply("2", "", StubServer.page(list, r.i("pageIndex", 1), r.i("pageSize", 9)));
            }
        });
        s.route("apiContent/getColloctAuido", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                if (s.user(r.p("userId")) == null) return StubServer.reply("0", "请先登录", null);
                JSONArray list = new JSONArray();
                for (JSONObject f : rows(s.table("storyFavorites"))) {
                    if (f.optString("userId").equals(r.p("userId"))) list.put(s.find("stories", "stroysId", f.optString("storyId")));
                }
                return StubServer.reply("3", "", list);
            }
        });
        s.route("apiContent/ClickColloctAuido", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                if (s.user(r.p("userId")) == null) return StubServer.reply("1", "请先登录", null);
                if (s.find("stories", "stroysId", r.p("storyId")) == null) return StubServer.reply("1", "故事不存在", null);
                if (findPair(s, "storyFavorites", r) != null) return StubServer.reply("2", "已经收藏过了", null);
                s.table("storyFavorites").put(new JSONObject().put("userId", r.p("userId")).put("storyId", r.p("storyId")));
                return StubServer.reply("0", "收藏成功", null);
            }
        });
        // 点赞: once per user and story
        s.route("apiContent/savePraiseCount", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                JSONObject story = s.find("stories", "stroysId", r.p("storyId"));
                if (s.user(r.p("userId")) == null) return StubServer.reply("0", "请先登录", null);
                if (story == null) return StubServer.reply("0", "故事不存在", null);
                if (findPair(s, "storyPraises", r) != null) {
                    return StubServer.reply("2", "你已经赞过了", new JSONObject().put("praiseCount", story.optString("praiseCount")));
                }
                s.table("storyPraises").put(new JSONObject().put("userId", r.p("userId")).put("storyId", r.p("storyId")));
                return StubServer.reply("1", "点赞成功", count(story, "praiseCount"));
            }
        });
        s.route("apiContent/AudioPlay", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                JSONObject story = s.find("stories", "stroysId", r.p("storyId"));
                if (story == null) return StubServer.reply("0", "故事不存在", null);
                return StubServer.reply("1", "", count(story, "playCount"));
            }
        });
        // picture sets: typeId 1..4 one kind, 5 every set, 6 the banner's
        s.route("apiContent/KnowPicType", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                JSONArray list = new JSONArray();
                for (JSONObject o : rows(s.table("pictureSets"))) {
                    boolean in = r.p("typeId").equals("5") || (r.p("typeId").equals("6") ? o.optString("banner").equals("1")
                            : r.p("typeId").equals(o.optString("typeId")));
                    if (in) list.put(pick(o, PICTURE_FIELDS));
                }
                return StubServer.reply("1", "", StubServer.page(list, r.i("pageIndex", 1), r.i("pageSize", 12)));
            }
        });
        // allId 0 精选, 1 专享 picture sets (not stories, despite the name)
        s.route("apiContent/SelectedOrVIPStories", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                JSONArray list = new JSONArray();
                for (JSONObject o : rows(s.table("pictureSets"))) {
                    if (o.optString("allId").equals(r.p("allId"))) list.put(pick(o, PICTURE_FIELDS));
                }
                return StubServer.reply("1", "", StubServer.page(list, r.i("pageIndex", 1), r.i("pageSize", 6)));
            }
        });
        // a set's cards, a page at a time; past the last card details is left out (the reader's end)
        s.route("apiContent/KnowPicTypeData", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                JSONObject set = s.find("pictureSets", "id", r.p("cotentId"));
                if (set == null) return StubServer.reply("0", "图集不存在", null);
                JSONArray cards = StubServer.page(set.optJSONArray("cards"), r.i("pageIndex", 1), r.i("pageSize", 12));
                if (cards.length() == 0) return StubServer.reply("1", "没有更多了", null);
                return StubServer.reply("1", "", new JSONArray().put(new JSONObject().put("funnyReaderPic", cards)));
            }
        });
    }

    static List<JSONObject> rows(JSONArray a) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    /** The record of the table for this request's userId and storyId, or null. */
    static JSONObject findPair(StubServer s, String table, StubServer.Req r) {
        for (JSONObject o : rows(s.table(table))) {
            if (o.optString("userId").equals(r.p("userId")) && o.optString("storyId").equals(r.p("storyId"))) return o;
        }
        return null;
    }

    /** Adds one to the record's count field (kept as an integer string); answers {field: new count}. */
    static JSONObject count(JSONObject o, String field) throws Exception {
        o.put(field, String.valueOf(o.optInt(field) + 1));
        return new JSONObject().put(field, o.optString(field));
    }

    static JSONObject pick(JSONObject o, String... keys) throws Exception {
        JSONObject out = new JSONObject();
        for (String k : keys) out.put(k, o.opt(k));
        return out;
    }
}
