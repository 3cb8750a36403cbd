// Part of the stand-in backend (see StubServer): the endpoints of the account screens.
package mfl.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

class AccountApi {

    static void register(final StubServer s) {
        s.route("apiUser/login", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req r) throws Exception {
                JSONObject user = s.find("users", "mname", r.p("mname"));
                if (user == null) return StubServer.reply("0", "该手机未注册", null);
                if (!user.optString("mpassword").equals(r.p("mpassword"))) return StubServer.reply("0", "密码错误", null);
                String token = UUID.randomUUID().toString();
                user.put("token", token);
                JSONArray details = new JSONArray()
                        .put(new JSONObject().put("token", token))
                        .put(new JSONObject().put("id", user.optString("id")).put("mname", user.optString("mname")))
                        .put(new JSONObject().put("headIcon", user.optString("headIcon")).put("nickName", user.optString("nickName")));
                return StubServer.reply("1", "登录成功", details);
            }
        });
    }
}
