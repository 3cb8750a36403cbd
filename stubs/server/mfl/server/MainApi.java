// Part of the stand-in backend (see StubServer): the endpoints of the main screens.
package mfl.server;

import org.json.JSONObject;

class MainApi {

    static void register(final StubServer s) {
        // the update package the version record's url points at
        s.route("download/mfl.apk", new StubServer.Endpoint() {
            public Object handle(StubServer.Req req) throws Exception {
                return s.table("appVersion").getJSONObject(0).optString("package");
            }
        });

        // the app's newest version: {version, url, content}
        s.route("file/getAndroidVersion", new StubServer.Endpoint() {
            public Object handle(StubServer.Req req) throws Exception {
                JSONObject v = s.table("appVersion").getJSONObject(0);
                JSONObject details = new JSONObject();
                details.put("version", v.optString("version"));
                details.put("url", v.optString("url"));
                details.put("content", v.optString("content"));
                return StubServer.reply("1", "获取成功", details);
            }
        });

        // the device's push token, one record per user (userId "" when logged out)
        s.route("apiContent/saveDriveToken", new StubServer.Endpoint() {
            public Object handle(StubServer.Req req) throws Exception {
                JSONObject record = s.find("driveTokens", "userId", req.p("userId"));
                if (record == null) {
                    record = new JSONObject().put("userId", req.p("userId"));
                    s.table("driveTokens").put(record);
                }
                record.put("driveToken", req.p("driveToken"));
                record.put("driveType", req.p("driveType"));
                return StubServer.reply("1", "保存成功", null);
            }
        });
    }
}
