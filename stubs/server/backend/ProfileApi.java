// Stand-in for the app's web backend: the user's profile (avatar, names, sex, birthday, contact and
// pay accounts, team). Params and reply fields follow MenuRightFragment and EditInfoActivity
// (/uinfo, /muinfo) and UserDetailResultInfo.
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

final class ProfileApi {

    /** One user's profile; the login name, mobile and email are kept on the account. */
    static final class Profile {
        String portraitPhoto = "0";
        String sex = "0";
        String displayName = "";
        String realName = "";
        String birthday = "";
        String payAccount = "";
        String modiFiedTime = "";
        String payAccountUpdateTime = "";
        String teamJoinTime = "";
    }

    /** Keyed by the account itself, so a reset of the state (new accounts) starts empty. */
    private static final Map<State.Account, Profile> PROFILES = new WeakHashMap<>();

    private ProfileApi() {
    }

    static void register(Router r) {
        r.add("uinfo", ProfileApi::uinfo);
        r.add("muinfo", ProfileApi::muinfo);
    }

    static Profile profile(State.Account a) {
        synchronized (PROFILES) {
            return PROFILES.computeIfAbsent(a, k -> new Profile());
        }
    }

    /** The user's display name as other users' lists show it, or null (left out: the app's default) when none is set. */
    static String displayName(State s, long uid) {
        State.Account a = s.account(uid);
        return a == null || profile(a).displayName.isEmpty() ? null : profile(a).displayName;
    }

    /** The user's portrait (1..24), or null (left out: the app's default head) when none is chosen. */
    static Integer portrait(State s, long uid) {
        State.Account a = s.account(uid);
        String p = a == null ? "" : profile(a).portraitPhoto;
        return p.isEmpty() || "0".equals(p) ? null : Integer.valueOf(p);
    }

    /** A leader is a user whom another user has joined as team leader (the ledger keeps the teams). */
    static boolean isLeader(State s, State.Account a) {
        return s.ledger.isLeader(a.userId);
    }

    /** uid; header tick. */
    static Object uinfo(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        Profile p = profile(a);
        Map<String, Object> m = Reply.ok("");
        m.put("portraitPhoto", p.portraitPhoto);
        m.put("sex", p.sex);
        m.put("displayName", p.displayName);
        m.put("realName", p.realName);
        m.put("birthday", p.birthday);
        m.put("mobile", a.mobile == null ? "" : a.mobile);
        m.put("payAccount", p.payAccount);
        m.put("email", a.email);
        m.put("modiFiedTime", p.modiFiedTime);
        m.put("payAccountUpdateTime", p.payAccountUpdateTime);
        m.put("teamJoinTime", p.teamJoinTime);
        m.put("isLeader", isLeader(s, a) ? 1 : 0);
        m.put("manager", isLeader(s, a) ? 0 : s.ledger.leaderOf(a.userId));
        m.put("leaderRank", 0);
        m.put("inviter", a.inviter == null || a.inviter.isEmpty() ? 0 : Long.parseLong(a.inviter));
        return m;
    }

    /**
     * uid, portraitPhoto, displayName (empty keeps the name), realName, mobile, mobi, payAccount,
     * birthday, phcode (the code sent to mobi with t=1003), email, lgn, sex, mid (a team leader's
     * userId, or 0); header tick. Always carries extInfo.joinTeamSuccess.
     */
    static Object muinfo(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return withExt(Reply.fail(AccountApi.MSG_EXPIRED), "false");
        }
        String mobi = req.p("mobi");
        String code = s.smsCode(mobi);
        if (code == null || !code.equals(req.p("phcode"))) {
            return withExt(Reply.fail("验证码错误"), "false");
        }
        State.Account other = s.byMobile(mobi);
        if (other != null && other != a) {
            return withExt(Reply.fail("该手机号已被其他账号使用"), "false");
        }
        Profile p = profile(a);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String joined = "false";
        long mid = req.longParam("mid", 0);
        State.Account leader = s.account(mid);
        if (mid != 0 && s.ledger.leaderOf(a.userId) == 0 && leader != null && leader != a
                && (s.ledger.leaderOf(mid) == 0 || isLeader(s, leader))) {
            s.ledger.makeLeader(mid);
            s.ledger.join(a.userId, mid);
            p.teamJoinTime = now;
            joined = "true";
        }
        if (!mobi.equals(a.mobile)) {
            a.mobile = mobi;
            p.modiFiedTime = now;
        }
        if (!req.p("payAccount").equals(p.payAccount)) {
            p.payAccount = req.p("payAccount");
            p.payAccountUpdateTime = now;
        }
        if (!req.p("displayName").isEmpty()) {
            p.displayName = req.p("displayName");
        }
        p.portraitPhoto = req.p("portraitPhoto");
        p.realName = req.p("realName");
        p.sex = req.p("sex");
        p.birthday = req.p("birthday");
        a.email = req.p("email");
        return withExt(Reply.ok("修改成功"), joined);
    }

    private static Map<String, Object> withExt(Map<String, Object> m, String joinTeamSuccess) {
        m.put("extInfo", Map.of("joinTeamSuccess", joinTeamSuccess));
        return m;
    }
}
