// Stand-in for the app's web backend: the account figures and records computed from the ledger
// (accinfo, awards and withdrawals through charge, awlts, jscore, getMiaoTaskList, getOrderList,
// getSumOrder, getSumMQ, applylts), shares, invitations and the mall tab's page. Params and reply
// fields follow the app's calls in MyBonusFragment, MyScoreFragment, MainActivity, MenuRightFragment,
// ChargeActivity, GetScore, ShareUtil, MyShareCodeActivity, MyAccount_scoreActivity,
// MyAccount_BonusActivity and IntegralMallActivity.
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LedgerApi {

    private LedgerApi() {
    }

    static void register(Router r) {
        r.add("accinfo", LedgerApi::accinfo);
        r.add("charge", LedgerApi::charge);
        r.add("awlts", LedgerApi::awlts);
        r.add("jscore", LedgerApi::jscore);
        r.add("getMiaoTaskList", LedgerApi::miaoTaskList);
        r.add("getOrderList", LedgerApi::orderList);
        r.add("getSumOrder", LedgerApi::sumOrder);
        r.add("getSumMQ", LedgerApi::sumMQ);
        r.add("applylts", LedgerApi::applylts);
        r.add("share", LedgerApi::share);
        r.add("invinfo", LedgerApi::invinfo);
        r.add("APPMarket/index", LedgerApi::mall);
        r.add("APPMarket/lottery", LedgerApi::mall);
    }

    /** Money as the app shows it: "12.5", "10". */
    static String amount(double v) {
        return BigDecimal.valueOf(Math.round(v * 100) / 100.0).stripTrailingZeros().toPlainString();
    }

    /** {"success":true,"msg":"","extInfo":{key:value}}. */
    static Map<String, Object> ext(String key, Object value) {
        Map<String, Object> m = Reply.ok("");
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put(key, value);
        m.put("extInfo", ext);
        return m;
    }

    /** uid; header tick (some callers also send tick as a param). */
    static Object accinfo(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        Ledger.Totals t = s.ledger.totals(a.userId);
        Map<String, Object> m = Reply.ok("");
        m.put("userId", a.userId);
        m.put("totalScore", t.totalScore);
        m.put("currentScore", t.currentScore);
        m.put("allAmount", t.allAmount);
        m.put("totalAmount", t.allAmount);
        m.put("chargeAmount", t.chargeAmount);
        m.put("chargedAmount", t.chargedAmount);
        m.put("auditAmount", t.auditAmount);
        return m;
    }

    /**
     * Two calls share this path. GetScore: uid, scoreTypeNo, awardType "2" → the award of that type
     * (seed "scoreTypes"), once a day, or once ever for a type marked "once": success, score, msg.
     * ChargeActivity: uid, unitNum, awardType "1", mobi, phcode, appTick → a withdrawal: success, msg.
     */
    static Object charge(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            Map<String, Object> m = Reply.fail(AccountApi.MSG_EXPIRED);
            m.put("score", 0);
            return m;
        }
        return "1".equals(req.p("awardType")) ? withdraw(req, s, a) : award(req, s, a);
    }

    private static Object award(Request req, State s, State.Account a) {
        int no = (int) req.longParam("scoreTypeNo", 0);
        JsonObject type = s.ledger.scoreType(no);
        Map<String, Object> m;
        if (type == null) {
            m = Reply.fail("没有这种积分奖励");
        } else if (given(s, a.userId, no, type.has("once") && type.get("once").getAsBoolean())) {
            m = Reply.fail(no == 1 ? "您今天已经签过到了" : "您已经领取过这项奖励了");
        } else {
            long score = type.get("score").getAsLong();
            s.ledger.add(a.userId, Ledger.SCORE, type.get("title").getAsString(), score, 0, 1).typeNo = no;
            m = Reply.ok("获得" + score + "积分");
            m.put("score", score);
            return m;
        }
        m.put("score", 0);
        return m;
    }

    private static boolean given(State s, long uid, int no, boolean once) {
        String today = Ledger.now().substring(0, 10);
        for (Ledger.Entry e : s.ledger.of(uid, Ledger.SCORE)) {
            if (e.typeNo == no && (once || e.time.startsWith(today))) {
                return true;
            }
        }
        return false;
    }

    private static Object withdraw(Request req, State s, State.Account a) {
        long unitNum = req.longParam("unitNum", 0);
        String code = s.smsCode(req.p("mobi"));
        if (code == null || !code.equals(req.p("phcode"))) {
            return Reply.fail("验证码错误");
        }
        if (unitNum <= 0) {
            return Reply.fail("请输入兑换金额");
        }
        if (unitNum > s.ledger.totals(a.userId).chargeAmount) {
            return Reply.fail("可兑换金额不足");
        }
        s.ledger.add(a.userId, Ledger.WITHDRAW, "提现到支付宝", 0, -unitNum, 0);
        return Reply.ok("兑换申请已经提交");
    }

    /** uid, awardType (1 money, 2 points): the answers' awards → awardList. */
    static Object awlts(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        boolean money = "1".equals(req.p("awardType"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Ledger.Entry e : s.ledger.of(a.userId, Ledger.ANSWER)) {
            if (money ? e.money > 0 : e.points > 0) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("awardId", e.id);
                m.put("questionTitle", e.title);
                m.put("createTime", e.time);
                m.put("awardType", money ? 1 : 2);
                m.put("unitNum", money ? e.money : e.points);
                m.put("unitTypeName", money ? "元" : "点点币");
                m.put("auditStatus", e.status);
                list.add(m);
            }
        }
        Map<String, Object> m = Reply.ok("");
        m.put("awardList", list);
        return m;
    }

    /** uid: the awards by scoreTypeNo → extInfo.scorelist. */
    static Object jscore(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Ledger.Entry e : s.ledger.of(a.userId, Ledger.SCORE)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", a.userId);
            m.put("title", e.title);
            m.put("createTime", e.time);
            m.put("income", e.points);
            list.add(m);
        }
        return ext("scorelist", list);
    }

    /** uid, awardType (1 money, 2 points): the user's tasks → extInfo.miaoTaskList. */
    static Object miaoTaskList(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        int awardType = (int) req.longParam("awardType", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Ledger.Entry e : s.ledger.of(a.userId, Ledger.TASK)) {
            if (e.typeNo == awardType) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("miaotaskid", e.ref);
                m.put("userid", a.userId);
                m.put("awardtype", awardType);
                m.put("title", e.title);
                m.put("unitnum", awardType == 1 ? e.money : e.points);
                m.put("unittype", awardType);
                m.put("audit", e.status);
                m.put("accepttime", e.time);
                list.add(m);
            }
        }
        return ext("miaoTaskList", list);
    }

    /** uid, awardType (1 paid with money, 2 with points), tick: the mall orders → extInfo.orderList. */
    static Object orderList(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        boolean money = "1".equals(req.p("awardType"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Ledger.Entry e : s.ledger.of(a.userId, Ledger.ORDER)) {
            if (money ? e.money < 0 : e.points < 0) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("goodsId", e.ref);
                m.put("goodsName", e.title);
                if (money) {
                    m.put("goodsPrice", amount(-e.money));
                }
                m.put("point", -e.points);
                m.put("createTime", e.time);
                list.add(m);
            }
        }
        return ext("orderList", list);
    }

    /** uid, tick: the money spent in the mall → extInfo.sum. */
    static Object sumOrder(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        return ext("sum", amount(s.ledger.totals(a.userId).orderAmount));
    }

    /** uid, tick: the money spent on C-questionnaires → extInfo.SumMQ. */
    static Object sumMQ(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        return ext("SumMQ", amount(s.ledger.totals(a.userId).mqAmount));
    }

    /** uid, awardType "1": the withdrawals → applys. */
    static Object applylts(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Ledger.Entry e : s.ledger.of(a.userId, Ledger.WITHDRAW)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("applyId", e.id);
            m.put("userId", a.userId);
            m.put("applyNo", "TX" + e.time.substring(0, 10).replace("-", "") + e.id);
            m.put("createTime", e.time);
            m.put("sumUnitNum", Math.round(-e.money));
            m.put("unitTypeName", "元");
            m.put("applyStatus", e.status);
            m.put("reason", e.reason);
            list.add(m);
        }
        Map<String, Object> m = Reply.ok("");
        m.put("applys", list);
        return m;
    }

    /** uid, shareType, shareDestination, content[, reportId]: a share is recorded. */
    static Object share(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        Ledger.Entry e = s.ledger.add(a.userId, Ledger.SHARE, req.p("content"), 0, 0, 1);
        e.typeNo = (int) req.longParam("shareType", 0);
        e.ref = req.longParam("shareDestination", 0);
        s.addShare(new State.Share(a.userId, e.typeNo, (int) e.ref, req.p("content"), req.p("reportId")));
        return Reply.ok("分享成功");
    }

    /** GET uid, tick, ocode: the mall tab's page (index) or its lottery page, with the user's usable points. */
    static Object mall(Request req, State s) {
        State.Account a = req.account(s);
        String title = req.path.endsWith("lottery") ? "积分抽奖" : "虚拟商城";
        if (a == null) {
            return Reply.page(title, "<p>" + AccountApi.MSG_EXPIRED + "</p>");
        }
        return Reply.page(title, "<p>可用积分：" + s.ledger.totals(a.userId).currentScore + "</p>");
    }

    /** uid: how many signed up with the user's invite code → inviteNum. */
    static Object invinfo(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        int n = 0;
        for (State.Account x : s.accounts()) {
            if (String.valueOf(a.userId).equals(x.inviter)) {
                n++;
            }
        }
        Map<String, Object> m = Reply.ok("");
        m.put("inviteNum", n);
        return m;
    }
}
