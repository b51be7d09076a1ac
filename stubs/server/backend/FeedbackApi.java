// Stand-in for the app's web backend: feedback (fedb) and the list with the operators' replies
// (fedblts). Params and reply fields follow FeedBackActivity; FeedbltsResultInfo reads "fedlts".
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FeedbackApi {

    /** One feedback. An operator answers by setting resultMemo (a test or the console does). */
    public static final class Item {
        public final long uid;
        public final int type;
        public final String content;
        public final String createTime = Ledger.now();
        public String resultMemo = "";

        Item(long uid, int type, String content) {
            this.uid = uid;
            this.type = type;
            this.content = content;
        }
    }

    private FeedbackApi() {
    }

    static void register(Router r) {
        r.add("fedb", FeedbackApi::fedb);
        r.add("fedblts", FeedbackApi::fedblts);
    }

    /** uid, content, type (1 suggestion, 2 proposal, 3 error). */
    static Object fedb(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        long type = req.longParam("type", 0);
        if (type < 1 || type > 3) {
            return Reply.fail("请选择反馈类型");
        }
        if (req.p("content").isEmpty() || req.p("content").length() > 200) {
            return Reply.fail("反馈内容应为1到200个字");
        }
        s.feedback.add(new Item(a.userId, (int) type, req.p("content")));
        return Reply.ok("反馈成功");
    }

    /** uid: the user's feedback with the replies → fedlts. */
    static Object fedblts(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Item f : s.feedback) {
            if (f.uid == a.userId) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("content", f.content);
                m.put("createTime", f.createTime);
                m.put("resultMemo", f.resultMemo);
                list.add(m);
            }
        }
        Map<String, Object> m = Reply.ok("");
        m.put("fedlts", list);
        return m;
    }
}
