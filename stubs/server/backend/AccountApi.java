// Stand-in for the app's web backend: the account area (SMS codes, sign-up, login, forgotten and
// changed passwords, logout). Params and reply fields follow the app's calls in RegistActivity,
// EditInfoActivity, ChargeActivity, LoginActivity, LogoAcitivity, GuideActivity, AdActivity,
// FdpwdActivity, ChangePwdActivity and SettingsActivity.
package backend;

import java.util.Map;

final class AccountApi {

    static final String MSG_EXPIRED = "登录已过期，请重新登录";

    private AccountApi() {
    }

    static void register(Router r) {
        r.add("t/phcode", AccountApi::phcode);
        r.add("reg", AccountApi::reg);
        r.add("login", AccountApi::login);
        r.add("fdpd", AccountApi::fdpd);
        r.add("chgpd", AccountApi::chgpd);
        r.add("logout", AccountApi::logout);
    }

    /** mobiles, t ("1002" sign-up, "1003" profile, "1004" exchange), ocode[, uid]. */
    static Object phcode(Request req, State s) {
        String mobile = req.p("mobiles");
        if (mobile.isEmpty()) {
            return Reply.fail("请输入手机号");
        }
        if ("1002".equals(req.p("t")) && (s.byLogin(mobile) != null || s.byMobile(mobile) != null)) {
            return Reply.fail("该手机号已被注册");
        }
        s.newSmsCode(mobile);
        return Reply.ok("验证码已发送，请注意查收");
    }

    /** lgn, pd (MD5 hex), mobi, phcode, sn, cer, ivtid, ocode. Third-party sign-ups send no phone. */
    static Object reg(Request req, State s) {
        String lgn = req.p("lgn");
        String pd = req.p("pd");
        String mobi = req.p("mobi");
        if (lgn.isEmpty() || pd.isEmpty()) {
            return Reply.fail("用户名和密码不能为空");
        }
        if (!mobi.isEmpty()) {
            String code = s.smsCode(mobi);
            if (code == null || !code.equals(req.p("phcode"))) {
                return Reply.fail("验证码错误");
            }
        }
        if (s.byLogin(lgn) != null) {
            return Reply.fail("该用户名已被注册");
        }
        if (!mobi.isEmpty() && s.byMobile(mobi) != null) {
            return Reply.fail("该手机号已被注册");
        }
        String ocode = req.p("ocode").isEmpty() ? State.DEFAULT_OCODE : req.p("ocode");
        State.Account a = s.addAccount(lgn, pd, mobi, ocode, req.p("ivtid"));
        a.sn = req.p("sn");
        a.cer = req.p("cer");
        return Reply.ok("注册成功");
    }

    /** lgn, pd (MD5 hex)[, lgn2 = "wx_"+unionid for WeChat]. */
    static Object login(Request req, State s) {
        State.Account a = s.byAnyName(req.p("lgn"));
        if (a == null && !req.p("lgn2").isEmpty()) {
            a = s.byLogin(req.p("lgn2"));
        }
        if (a == null || !a.pd.equalsIgnoreCase(req.p("pd"))) {
            return Reply.fail("用户名或密码错误");
        }
        long tick = s.newTick(a);
        Map<String, Object> m = Reply.ok("登录成功");
        m.put("userId", a.userId);
        m.put("tick", tick);
        m.put("ocode", a.ocode == null || a.ocode.isEmpty() ? State.DEFAULT_OCODE : a.ocode);
        return m;
    }

    /** lgn (a phone or an email), tp ("0" phone, "1" email). */
    static Object fdpd(Request req, State s) {
        String lgn = req.p("lgn");
        State.Account a = s.byAnyName(lgn);
        if (a == null) {
            return Reply.fail("该账号不存在");
        }
        String plain = s.digits(6);
        a.pd = State.md5Hex(plain);
        s.putSentPassword(lgn, plain);
        if (!lgn.equals(a.lgn)) {
            s.putSentPassword(a.lgn, plain);
        }
        return Reply.ok("1".equals(req.p("tp")) ? "新密码已发送到您的邮箱" : "新密码已发送到您的手机");
    }

    /** uid, opd, npd (MD5 hex); header tick. */
    static Object chgpd(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(MSG_EXPIRED);
        }
        if (!a.pd.equalsIgnoreCase(req.p("opd"))) {
            return Reply.fail("原密码错误");
        }
        if (req.p("npd").isEmpty()) {
            return Reply.fail("新密码不能为空");
        }
        a.pd = req.p("npd");
        return Reply.ok("密码修改成功");
    }

    /** uid; header tick. Ends the login (the tick stops working). */
    static Object logout(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(MSG_EXPIRED);
        }
        a.tick = null;
        return Reply.ok("退出成功");
    }
}
