// Part of the IM server stand-in (README: Stand-ins): the HTTP API of com.solrenor.lib.http.api.Model
// (POST /api/flashapi.php, method and param in the win_param envelope), uploads and PC-login codes.
// Answers are the UserBean / HttpData / GroupQRCode / AgoraToken / UpLoadBean JSON the callers read.
package stubs.server.im;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.server.im.ImState.Group;
import stubs.server.im.ImState.User;

class Accounts {
    private final ImState st;

    Accounts(ImState st) {
        this.st = st;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ret(int ret, String msg) {
        return m("ret", ret, "msg", msg);
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    Object call(JsonObject env) {
        String method = s(env, "method");
        JsonObject p = env.has("param") && env.get("param").isJsonObject() ? env.getAsJsonObject("param") : new JsonObject();
        User me = s(env, "uid").matches("\\d+") ? st.users.get(Integer.parseInt(s(env, "uid"))) : null;
        switch (method) {
            case "IMUser.verifyLogin": {
                if (!checkCode(s(p, "uno"), s(p, "verifycode"))) return ret(1, "验证码错误");
                User u = st.byPhone(s(p, "uno"));
                if (u == null) {
                    u = st.newUser(s(p, "uno"), "用户" + s(p, "uno").substring(Math.max(0, s(p, "uno").length() - 4)), parse(s(env, "invitefid")));
                    u.zone = s(p, "zone").isEmpty() ? "86" : s(p, "zone");
                }
                return login(u, env);
            }
            case "IMUser.passwdLogin": {
                String uno = s(p, "uno");
                User u = st.byPhone(uno);
                for (User x : st.users.values()) if (u == null && (uno.equals(x.fname) || uno.equals("" + x.fid))) u = x;
                if (u == null) return ret(2, "账号不存在");
                if (u.loginPwd.isEmpty()) return ret(3, "未设置登录密码，请用验证码登录");
                if (!u.loginPwd.equalsIgnoreCase(s(p, "loginpasswd"))) return ret(4, "密码错误");
                return login(u, env);
            }
            case "IMUser.fastLogin": {
                User u = st.byPhone(s(p, "uno"));
                if (u == null || !s(p, "fastkey").equals(u.fastkey)) return ret(5, "登录已失效，请重新登录");
                u.device = s(env, "deviceid");
                return userBean(u);
            }
            case "IMUser.guestLogin": {
                User u = null;
                for (User x : st.users.values()) if (x.phone.isEmpty() && x.customerType == 0 && x.device.equals(s(env, "deviceid"))) u = x;
                if (u == null) u = st.newUser("", "游客", parse(s(env, "invitefid")));
                if (u.nickname.equals("游客")) u.nickname = "游客" + u.uid;
                return login(u, env);
            }
        }
        if (me == null && !method.equals("IMTools.getValid") && !method.startsWith("IMTools.forget") && !method.equals("IMTools.saveClienterrorlog")) return ret(401, "请先登录");
        switch (method) {
            case "IMUser.setFname": {
                String name = s(p, "fname");
                for (User x : st.users.values()) if (x != me && name.equals(x.fname)) return ret(1, "账号重复");
                if (!name.matches("[A-Za-z][A-Za-z0-9_]{3,19}")) return ret(2, "账号须以字母开头，4-20位字母、数字或下划线");
                me.fname = name;
                return ret(0, "");
            }
            case "IMUser.getGroupQRcode":
            case "IMTools.getGroupCodeByGroupKey": {
                Group g = st.groups.get(parse(s(p, "groupkey")));
                if (g == null || !g.members.contains(me.uid)) return ret(1, "不是群成员");
                if (g.verify.isEmpty() || g.verifyExpire < ImState.now()) {
                    g.verify = st.newKey().substring(0, 8);
                    g.verifyExpire = ImState.now() + 7 * 86400;
                }
                int id = st.qr(m("type", 3, "groupkey", g.key, "expiretm", g.verifyExpire, "verify", g.verify, "uid", me.uid));
                if (method.equals("IMTools.getGroupCodeByGroupKey")) return m("ret", 0, "msg", "", "content", st.qrLink(id));
                return m("ret", 0, "expiretm", g.verifyExpire, "content", st.qrLink(id), "groupqrcode", st.qrImage(id));
            }
            case "IMTools.getValid": {
                String phone = s(p, "uno"), mtype = s(p, "mtype");
                if (!phone.matches("\\d{5,15}")) return ret(100, "非法手机号");
                if (mtype.equals("2") && st.byPhone(phone) != null) return ret(101, "该手机号已注册");
                if (mtype.equals("3") && st.byPhone(phone) == null) return ret(102, "该手机号未注册");
                String code = String.format("%06d", st.random.nextInt(1000000));
                st.sms.put(phone, code);
                System.out.println("[im] SMS to +" + (s(p, "zone").isEmpty() ? "86" : s(p, "zone")) + " " + phone + ": 您的验证码是 " + code + "，5分钟内有效。");
                return ret(0, "验证码已发送");
            }
            case "IMTools.setLoginPassWD":
                me.loginPwd = s(p, "loginpasswd");
                return ret(me.loginPwd.isEmpty() ? 1 : 0, "");
            case "IMTools.modifyLoginPassWD":
                if (!me.loginPwd.equalsIgnoreCase(s(p, "oldpasswd"))) return ret(1, "原密码错误");
                me.loginPwd = s(p, "newpasswd");
                return ret(0, "");
            case "IMTools.setPayPassWD":
                me.payPwd = s(p, "paypasswd");
                return ret(me.payPwd.isEmpty() ? 1 : 0, "");
            case "IMTools.modifyPayPassWD":
                if (!me.payPwd.equalsIgnoreCase(s(p, "oldpasswd"))) return ret(1, "原支付密码错误");
                me.payPwd = s(p, "newpasswd");
                return ret(0, "");
            case "IMTools.forgetLoginPassWD":
            case "IMTools.forgetPayPassWD": {
                User u = st.byPhone(s(p, "uno"));
                if (u == null) return ret(102, "该手机号未注册");
                if (!checkCode(s(p, "uno"), s(p, "verifycode"))) return ret(1, "验证码错误");
                if (method.endsWith("PayPassWD")) u.payPwd = s(p, "newpasswd");
                else u.loginPwd = s(p, "newpasswd");
                return ret(0, "");
            }
            case "IMTools.getLoginPasswdState":
                return m("ret", 0, "isset", me.loginPwd.isEmpty() ? 0 : 1);
            case "IMTools.getPayPasswdState":
                return m("ret", 0, "isset", me.payPwd.isEmpty() ? 0 : 1);
            case "IMTools.getInviteData": {
                int n = 0;
                for (User x : st.users.values()) if (x.inviter == me.uid) n++;
                String link = st.host + "/download?fid=" + me.fid;
                return m("ret", 0, "invitedata", m("invitenum", n, "invitecode", "" + me.fid, "inviteqrcodeurl", link,
                        "qrcodecontent", me.nickname + "邀请你一起聊天，下载地址：" + link));
            }
            case "IMTools.complaint":
                st.complaints.add(m("uid", me.uid, "otheruid", parse(s(p, "otheruid")), "title", s(p, "title"), "content", s(p, "content")));
                System.out.println("[im] complaint from " + me.uid + " about " + s(p, "otheruid") + ": " + s(p, "title"));
                return ret(0, "");
            case "IMTools.getQRCodeContent": {
                String id = null;
                try {
                    id = ImServer.form(new java.net.URI(s(p, "qrcodeurl")).getRawQuery(), "id");
                } catch (Exception ignored) {
                }
                if (id == null || !id.matches("\\d+") || Integer.parseInt(id) >= st.qrcodes.size()) return m("ret", 0, "result", 1);
                return m("ret", 0, "result", 0, "content", st.qrcodes.get(Integer.parseInt(id)));
            }
            case "IMTools.getAgoraToken":
                // The token is a plain string made from the channel name and uid, not one built by
                // Agora's token scheme from an App ID and App Certificate.
                return m("ret", 0, "token", "agora-stub-" + s(p, "channelname") + "-" + Integer.toHexString((s(p, "channelname") + me.uid).hashCode()));
            case "IMTools.saveClienterrorlog":
                System.out.println("[im] client error log: " + new String(Base64.getMimeDecoder().decode(s(p, "data")), StandardCharsets.UTF_8));
                return ret(0, "");
        }
        return ret(404, "未知接口 " + method);
    }

    private static int parse(String s) {
        return s.matches("\\d{1,9}") ? Integer.parseInt(s) : 0;
    }

    private boolean checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(st.sms.get(phone))) return false;
        st.sms.remove(phone);
        return true;
    }

    /** A new session: a new fast key (the old one now answers "logged in elsewhere" on the socket). */
    private Map<String, Object> login(User u, JsonObject env) {
        if (u.fastkey != null) u.oldKeys.add(u.fastkey);
        u.fastkey = st.newKey();
        u.device = s(env, "deviceid");
        return userBean(u);
    }

    private Map<String, Object> userBean(User u) {
        Map<String, Object> user = m("uid", u.uid, "fid", u.fid, "phonenum", u.phone, "zone", u.zone, "nickname", u.nickname,
                "headurl", u.headurl, "sign", u.sign, "region", u.region, "qrcode", st.userQr(u), "fastkey", u.fastkey,
                "usertype", u.usertype, "regtime", u.regtime, "lastlogintime", ImState.now(), "coin", u.coins,
                "coin_list", Collections.singletonList(m("cointype", 0, "coin", u.coins, "freezecoin", 0, "shopcoin", 0, "shopfreezecoin", 0)),
                "vipLevel", u.viplevel, "pay_pwd_flag", !u.payPwd.isEmpty(), "fname", u.fname);
        return m("ret", 0, "msg", "", "checking", 0, "fastkey", u.fastkey, "user", user,
                "server", Collections.singletonList(m("svrip", "127.0.0.1", "websvrport", st.wsPort)),
                "shareurl", m("downurl", st.host + "/download"), "downurlcode", st.host + "/download");
    }

    /** POST /upload/upload.php (multipart): keeps the first file part and answers its URL. */
    Object upload(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return ret(1, "不是文件上传");
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (int at = text.indexOf(boundary); at >= 0; ) {
            int next = text.indexOf(boundary, at + boundary.length());
            if (next < 0) break;
            String part = text.substring(at + boundary.length(), next);
            int head = part.indexOf("\r\n\r\n"), fn = part.indexOf("filename=\"");
            if (head > 0 && fn >= 0 && fn < head) {
                String name = part.substring(fn + 10, part.indexOf('"', fn + 10));
                String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : "";
                String key = (st.files.size() + 1) + "_" + st.newKey().substring(0, 8) + ext;
                st.files.put(key, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                return m("ret", 0, "msg", "", "fileurl", st.host + "/files/" + key);
            }
            at = next;
        }
        return ret(1, "没有文件");
    }

    /**
     * GET /pclogin: what a PC client would do to log in by scan. Without pcflow it issues a login code
     * (type 5 QR); with pcflow it reports whether a phone has authorised it (uid, 0 while waiting).
     */
    Object pcLogin(String pcflow) {
        if (pcflow != null && pcflow.matches("\\d+") && st.pcLogins.containsKey(Integer.parseInt(pcflow))) {
            String[] login = st.pcLogins.get(Integer.parseInt(pcflow));
            return m("ret", 0, "pcflow", Integer.parseInt(pcflow), "uid", Integer.parseInt(login[1]));
        }
        int flow = st.pcLogins.size() + 1;
        String key = st.newKey();
        st.pcLogins.put(flow, new String[]{key, "0", "" + (ImState.now() + 120)});
        int id = st.qr(m("type", 5, "pcflow", flow, "pckey", key, "expiretm", ImState.now() + 120));
        return m("ret", 0, "pcflow", flow, "pckey", key, "link", st.qrLink(id), "qrcode", st.qrImage(id));
    }
}
