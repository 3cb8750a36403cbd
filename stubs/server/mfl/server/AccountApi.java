// Part of the stand-in backend (see StubServer): the endpoints of the account screens.
package mfl.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Registers the account endpoints on a StubServer: login, registration and password reset with
 * SMS-style codes, profile read and update, file upload, blacklist, feedback, reports and private
 * messages. Each handler reads request parameters through r.p or r.i and works on the server's
 * shared tables (users, verificationCodes, blacklist, feedback, reports, messages). Each handler
 * answers through StubServer.reply with "1" on success or "0" with a reason. Registration and
 * password reset depend on call order: a code must first come from gainVerificationCode or
 * gainUpdPasswordCode, and the later call uses it up. Message and blacklist lists are built newest
 * first and then cut into pages by StubServer.page.
 */
class AccountApi {

    /** userDetailUpd's fieldName to the user record's field. */
    private static final String[][] FIELDS = {
            {"head_icon", "headIcon"}, {"nick_name", "nickName"}, {"p_signature", "PSignature"},
            {"sex", "sex"}, {"birth_date", "birthDate"}, {"constellation", "constellation"},
            {"address", "address"}, {"phone", "phone"}, {"wechat", "wechat"}};

    /**
     * One generator, shared by every call to sendCode.
     */
    private static final Random RANDOM = new Random();

    /**
     * Each endpoint closes over s, so all of them read and write the same server's tables.
     */
    static void register(final StubServer s) {
        s.route("apiUser/login", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                JSONObject user = s.find("users", "mname", r.p("mname"));
                if (user == null) return StubServer.reply("0", "该手机未注册", null);
                // The password is compared as plain text with the stored mpassword.
                if (!user.optString("mpassword").equals(r.p("mpassword"))) return StubServer.reply("0", "密码错误", null);
                // Each login makes a fresh token and overwrites the one stored on the user record.
                String token = UUID.randomUUID().toString();
                user.put("token", token);
                MoneyApi.online(s, user);
                // The reply is an array of three objects in a fixed order: the token, then id and
                // mname, then headIcon and nickName.
                JSONArray details = new JSONArray()
                        .put(new JSONObject().put("token", token))
                        .put(new JSONObject().put("id", user.optString("id")).put("mname", user.optString("mname")))
                        .put(new JSONObject().put("headIcon", user.optString("headIcon")).put("nickName", user.optString("nickName")));
                return StubServer.reply("1", "登录成功", details);
            }
        });

        // 注册验证码: only for a phone not yet registered; the code goes to the log in place of an SMS
        s.route("apiUser/gainVerificationCode", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                // An empty phone is rejected before the lookup, so no code is sent for an empty
                // mname.
                if (r.p("mname").isEmpty()) return StubServer.reply("0", "请输入手机号", null);
                if (s.find("users", "mname", r.p("mname")) != null) return StubServer.reply("0", "该手机已注册", null);
                sendCode(s, r.p("mname"), "register");
                return StubServer.reply("1", "验证码已发送", null);
            }
        });

        s.route("apiUser/userRegister", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                String mname = r.p("mname");
                // The checks run in order: duplicate phone, then empty password, then the code.
                // Because takeCode runs last, a request that fails an earlier check leaves the
                // stored code usable.
                if (s.find("users", "mname", mname) != null) return StubServer.reply("0", "该手机已注册", null);
                if (r.p("mpassword").isEmpty()) return StubServer.reply("0", "请输入密码", null);
                if (!takeCode(s, mname, "register", r.p("verificationCode"))) return StubServer.reply("0", "验证码错误", null);
                // The default nickname is "萌友" plus the phone's last four characters, so
                // "13800001234" gives "萌友1234". Math.max keeps a phone shorter than four
                // characters whole. Every balance field starts at 0.
                JSONObject user = new JSONObject().put("id", s.newId()).put("mname", mname).put("mpassword", r.p("mpassword"))
                        .put("nickName", "萌友" + mname.substring(Math.max(0, mname.length() - 4))).put("headIcon", "")
                        .put("sex", "").put("birthDate", "").put("constellation", "").put("PSignature", "").put("address", "")
                        .put("phone", mname).put("wechat", "").put("age", "")
                        .put("money", 0).put("mbCount", 0).put("sysmbCount", 0).put("userPrice", 0).put("score", 0)
                        .put("usermoney", 0).put("usermbCount", 0).put("tomoney", 0);
                s.table("users").put(user);
                return StubServer.reply("1", "注册成功", new JSONObject().put("id", user.optString("id"))
                        .put("mname", mname).put("mpassword", r.p("mpassword")));
            }
        });

        // 找回密码验证码: only for a registered phone
        s.route("apiUser/gainUpdPasswordCode", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                // Only a registered phone gets a code. The "password" kind keeps this code apart
                // from a registration code for the same phone.
                if (s.find("users", "mname", r.p("mname")) == null) return StubServer.reply("0", "该手机未注册", null);
                sendCode(s, r.p("mname"), "password");
                return StubServer.reply("1", "验证码已发送", null);
            }
        });

        // UpPasswordUI knows success only by this exact errmsg: 修改密码成功
        s.route("apiUser/userUpdPassword", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                JSONObject user = s.find("users", "mname", r.p("mname"));
                if (user == null) return StubServer.reply("0", "该手机未注册", null);
                if (r.p("mpassword").isEmpty()) return StubServer.reply("0", "请输入密码", null);
                // The code must have been sent with kind "password". A code from
                // gainVerificationCode does not match here.
                if (!takeCode(s, r.p("mname"), "password", r.p("verificationCode"))) return StubServer.reply("0", "验证码错误", null);
                user.put("mpassword", r.p("mpassword"));
                return StubServer.reply("1", "修改密码成功", null);
            }
        });

        s.route("apiUser/userDetail", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                // The profile is looked up by the fromUId parameter.
                JSONObject user = s.user(r.p("fromUId"));
                if (user == null) return StubServer.reply("0", "用户不存在", null);
                // The user's id is returned under the key UId.
                JSONObject details = new JSONObject().put("UId", user.optString("id"));
                for (String key : new String[]{"PSignature", "age", "address", "nickName", "constellation", "headIcon",
                        "sex", "birthDate", "phone", "wechat"}) {
                    details.put(key, user.optString(key));
                }
                return StubServer.reply("1", "获取成功", details);
            }
        });

        s.route("apiUser/userDetailUpd", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                JSONObject user = s.user(r.p("userId"));
                if (user == null) return StubServer.reply("0", "用户不存在", null);
                // The first pair whose request name matches decides the stored field. For example,
                // fieldName "p_signature" writes fieldValue into PSignature. An unknown fieldName
                // changes nothing and answers "0".
                for (String[] field : FIELDS) {
                    if (field[0].equals(r.p("fieldName"))) {
                        user.put(field[1], r.p("fieldValue"));
                        return StubServer.reply("1", "修改成功", null);
                    }
                }
                return StubServer.reply("0", "不能修改该资料", null);
            }
        });

        // the file part "file" is stored by StubServer and served back under the path returned
        s.route("file/fileUpload", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                // r.files maps each file part's name to the path where the server stored it. That
                // path is the reply's data.
                String path = r.files.get("file");
                if (path == null) return StubServer.reply("0", "没有上传文件", null);
                return StubServer.reply("1", "上传成功", path);
            }
        });

        // 黑名单: records {userId, toUId}, newest last
        s.route("apiUser/userBlacklistList", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                JSONArray all = new JSONArray();
                JSONArray black = s.table("blacklist");
                // Walking the table backwards lists the newest entries first. Entries owned by
                // other users, and entries whose target user is not found, are skipped.
                for (int i = black.length() - 1; i >= 0; i--) {
                    JSONObject b = black.getJSONObject(i);
                    JSONObject u = s.user(b.optString("toUId"));
                    if (!b.optString("userId").equals(r.p("userId")) || u == null) continue;
                    all.put(new JSONObject().put("UId", u.optString("id")).put("headIcon", u.optString("headIcon"))
                            .put("nickName", u.optString("nickName")));
                }
                // Paging defaults to page 1 with 10 items per page.
                return StubServer.reply("1", "获取成功", StubServer.page(all, r.i("pageNumber", 1), r.i("pageCount", 10)));
            }
        });

        // blackFlag 1 adds to the blacklist, 0 removes
        s.route("apiUser/addUserBlacklist", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                if (s.user(r.p("userId")) == null || s.user(r.p("toUId")) == null) return StubServer.reply("0", "用户不存在", null);
                JSONArray black = s.table("blacklist");
                // The scan leaves at holding the last matching index. Adding is refused while a
                // match exists, so this endpoint never stores duplicates.
                int at = -1;
                for (int i = 0; i < black.length(); i++) {
                    JSONObject b = black.getJSONObject(i);
                    if (b.optString("userId").equals(r.p("userId")) && b.optString("toUId").equals(r.p("toUId"))) at = i;
                }
                // Any blackFlag other than "1" is treated as a removal.
                if ("1".equals(r.p("blackFlag"))) {
                    if (at >= 0) return StubServer.reply("0", "已在黑名单中", null);
                    black.put(new JSONObject().put("userId", r.p("userId")).put("toUId", r.p("toUId")));
                    return StubServer.reply("1", "已加入黑名单", null);
                }
                if (at < 0) return StubServer.reply("0", "不在黑名单中", null);
                // Removing shifts later entries down, which keeps the table in insertion order.
                black.remove(at);
                return StubServer.reply("1", "已移出黑名单", null);
            }
        });

        s.route("apiFeedback/opinionAdd", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                // Content made only of whitespace is rejected. Both replies here carry an empty
                // array as data.
                if (r.p("content").trim().isEmpty()) return StubServer.reply("0", "内容不能为空", new JSONArray());
                s.table("feedback").put(new JSONObject().put("id", s.newId()).put("userId", r.p("userId"))
                        .put("type", r.p("type")).put("content", r.p("content")).put("time", now()));
                return StubServer.reply("1", "反馈成功", new JSONArray());
            }
        });

        s.route("apiFeedback/reportUser", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                if (s.user(r.p("reportUserId")) == null) return StubServer.reply("0", "被举报的用户不存在", null);
                if (r.p("cause").isEmpty() || r.p("content").isEmpty()) return StubServer.reply("0", "请填写举报原因和内容", null);
                // At least one of phone, qq or email must be given.
                if (r.p("phone").isEmpty() && r.p("qq").isEmpty() && r.p("email").isEmpty()) {
                    return StubServer.reply("0", "请至少填写一项联系方式", null);
                }
                JSONObject report = new JSONObject().put("id", s.newId()).put("time", now());
                // Every field is copied as received, empty ones included.
                for (String key : new String[]{"userId", "reportUserId", "cause", "content", "phone", "qq", "email"}) {
                    report.put(key, r.p(key));
                }
                s.table("reports").put(report);
                return StubServer.reply("1", "举报成功", null);
            }
        });

        // 私信: records {id, senderUId, addresseeUId, content, startTime, endTime, status, type}, newest last.
        // The conversation list gives the newest message with each partner, newest conversation first.
        s.route("apiUser/userMessageList", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                String me = r.p("userId");
                // The table is scanned from newest to oldest, so the first message seen with a
                // partner is the newest one. Insertion order then sorts the conversations by their
                // latest message. For example, [A→me, me→B, A→me] yields A (third message), then
                // B; the first message is skipped.
                Map<String, JSONObject> latest = new LinkedHashMap<String, JSONObject>();
                JSONArray messages = s.table("messages");
                for (int i = messages.length() - 1; i >= 0; i--) {
                    JSONObject m = messages.getJSONObject(i);
                    String partner = partner(m, me);
                    // Messages that do not involve me give a null partner and are skipped.
                    if (partner != null && !latest.containsKey(partner)) latest.put(partner, m);
                }
                JSONArray all = new JSONArray();
                for (Map.Entry<String, JSONObject> e : latest.entrySet()) {
                    // A partner whose user record is missing still appears, with an empty headIcon
                    // and nickName.
                    all.put(item(e.getValue(), s.user(e.getKey())));
                }
                return StubServer.reply("1", "获取成功", StubServer.page(all, r.i("pageNumber", 1), r.i("pageCount", 10)));
            }
        });

        // one conversation, newest first (the screen shows each page reversed); each item carries its sender's face
        s.route("apiUser/userMessageListOne", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                JSONArray all = new JSONArray();
                JSONArray messages = s.table("messages");
                for (int i = messages.length() - 1; i >= 0; i--) {
                    JSONObject m = messages.getJSONObject(i);
                    // Only messages between userId and toUId pass, in both directions.
                    if (r.p("toUId").equals(partner(m, r.p("userId")))) {
                        // The attached face is the sender's, so in one conversation each side's
                        // messages show that side's picture.
                        all.put(item(m, s.user(m.optString("senderUId"))));
                    }
                }
                return StubServer.reply("1", "获取成功", StubServer.page(all, r.i("pageNumber", 1), r.i("pageCount", 10)));
            }
        });

        // the content is kept exactly as received
        s.route("apiUser/addUserMessage", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                if (s.user(r.p("senderUId")) == null || s.user(r.p("addresseeUId")) == null) {
                    return StubServer.reply("0", "用户不存在", null);
                }
                if (r.p("content").trim().isEmpty()) return StubServer.reply("0", "内容不能为空", null);
                // A new message gets status "0", type "1" and an empty endTime.
                JSONObject m = new JSONObject().put("id", s.newId()).put("senderUId", r.p("senderUId"))
                        .put("addresseeUId", r.p("addresseeUId")).put("content", r.p("content"))
                        .put("startTime", now()).put("endTime", "").put("status", "0").put("type", "1");
                s.table("messages").put(m);
                // The reply's data is the stored record itself.
                return StubServer.reply("1", "发送成功", m);
            }
        });
    }

    private static void sendCode(StubServer s, String mname, String kind) throws Exception {
        // The code is always six digits, from 100000 to 999999.
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        JSONObject old = null;
        JSONArray codes = s.table("verificationCodes");
        for (int i = 0; i < codes.length(); i++) {
            JSONObject c = codes.getJSONObject(i);
            if (c.optString("mname").equals(mname) && c.optString("kind").equals(kind)) old = c;
        }
        // The record is created only on first send. After that, each phone and kind pair has one
        // record, and its code is overwritten.
        if (old == null) codes.put(old = new JSONObject().put("mname", mname).put("kind", kind));
        // Overwriting makes any earlier code for this phone and kind stop matching.
        old.put("code", code);
        // The code is printed to standard output, which is where a test or user reads it.
        System.out.println("stub server: SMS to " + mname + ": 验证码 " + code);
    }

    /** True when the code is the one last sent to the phone for this kind; a right code is used up. */
    private static boolean takeCode(StubServer s, String mname, String kind, String code) throws Exception {
        JSONArray codes = s.table("verificationCodes");
        for (int i = 0; i < codes.length(); i++) {
            JSONObject c = codes.getJSONObject(i);
            if (c.optString("mname").equals(mname) && c.optString("kind").equals(kind) && c.optString("code").equals(code)) {
                // A matching code is removed, so it works once. A wrong code leaves the stored
                // code in place, and the user can try again.
                codes.remove(i);
                return true;
            }
        }
        return false;
    }

    /** The other side of a message of mine, or null when I am on neither side. */
    private static String partner(JSONObject m, String me) {
        // The sender is checked first, so a message to oneself gives oneself as partner.
        if (m.optString("senderUId").equals(me)) return m.optString("addresseeUId");
        if (m.optString("addresseeUId").equals(me)) return m.optString("senderUId");
        return null;
    }

    private static JSONObject item(JSONObject m, JSONObject face) throws Exception {
        // The message is copied through its text form, so adding the face fields leaves the stored
        // record unchanged.
        JSONObject o = new JSONObject(m.toString());
        o.put("headIcon", face == null ? "" : face.optString("headIcon"));
        o.put("nickName", face == null ? "" : face.optString("nickName"));
        return o;
    }

    private static String now() {
        // A new formatter is made on each call, in the default time zone, for example "2020-01-31
        // 09:05:00".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
