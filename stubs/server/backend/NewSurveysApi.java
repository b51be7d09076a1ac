// Stand-in for the app's web backend: the new surveys on offer, as GetcquestionsService asks for
// them (/nqlts: uid, header tick; reply success and questionlts, read as QuestionNaireResultInfo).
// The surveys are the operators' content, seeded under "surveys". (The survey area, which records
// answers, may take this endpoint over.)
package backend;

import java.util.Map;

final class NewSurveysApi {

    private NewSurveysApi() {
    }

    static void register(Router r) {
        r.add("nqlts", NewSurveysApi::nqlts);
    }

    /** uid; header tick. The seeded surveys, each with every field it holds. */
    static Object nqlts(Request req, State s) {
        if (req.account(s) == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        Map<String, Object> m = Reply.ok("");
        m.put("questionlts", s.seed("surveys"));
        return m;
    }
}
