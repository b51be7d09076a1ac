// Stand-in for the app's web backend: the ledger of points and money, in one place. Every area adds
// to it (awards by scoreTypeNo, answers, tasks, withdrawals, orders...); the account figures
// (accinfo), the record lists, the rankings and the achievements are computed from it. It also
// keeps the teams (a member's answers pay the leader) and the achievements gained.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Guarded by the state's lock, which every handler holds. */
public final class Ledger {

    /** An award by scoreTypeNo (sign-in, shares, tutorial...): points; typeNo is the scoreTypeNo. */
    public static final String SCORE = "score";
    /** A survey answer: money or points; status 1 passed the audit (it counts), 0 in audit. */
    public static final String ANSWER = "answer";
    /** A task: money (typeNo 1) or points (typeNo 2); status as task/recolist (2 passed: it counts). */
    public static final String TASK = "task";
    /** A daily task's income (money). */
    public static final String DAILY = "daily";
    /** A withdrawal (negative money); status 0 asked, 1 in audit, 2 paid, -1 refused (returned). */
    public static final String WITHDRAW = "withdraw";
    /** A mall order: negative points or negative money; ref is the goods id. */
    public static final String ORDER = "order";
    /** Money spent on C-questionnaires (negative money). */
    public static final String MQ = "mq";
    /** A share reported by the app (no value of its own). */
    public static final String SHARE = "share";
    /** Derived, never stored: a cut of an invitee's (or a team member's) answer; from = who answered. */
    public static final String INVITEE = "invitee";
    public static final String TEAM = "team";

    public static final class Entry {
        public final long id;
        public final long uid;
        public final String kind;
        public final String title;
        public long points;
        public double money;
        public int status;
        public int typeNo;
        public long ref;
        public long from;
        public String reason;
        public String time;

        Entry(long id, long uid, String kind, String title, long points, double money, int status) {
            this.id = id;
            this.uid = uid;
            this.kind = kind;
            this.title = title;
            this.points = points;
            this.money = money;
            this.status = status;
            this.time = now();
        }

        /** Whether its points and money are on the account. */
        public boolean counts() {
            switch (kind) {
                case ANSWER:
                case INVITEE:
                case TEAM:
                    return status == 1;
                case TASK:
                    return status == 2;
                case WITHDRAW:
                    return status != -1;
                default:
                    return true;
            }
        }
    }

    /** The account figures as accinfo gives them. */
    public static final class Totals {
        public long totalScore;
        public long currentScore;
        public double allAmount;
        public double chargeAmount;
        public double chargedAmount;
        public double auditAmount;
        public double orderAmount;
        public double mqAmount;
    }

    private final State state;
    private final List<Entry> entries = new ArrayList<>();
    private final Map<Long, Long> leaderOf = new HashMap<>();
    private final Set<Long> leaders = new LinkedHashSet<>();
    private final Map<Long, Map<String, String>> gained = new HashMap<>();
    private long nextId;

    Ledger(State state) {
        this.state = state;
    }

    void clear() {
        entries.clear();
        leaderOf.clear();
        leaders.clear();
        gained.clear();
        nextId = 1;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Adds an entry to the user's account. */
    public Entry add(long uid, String kind, String title, long points, double money, int status) {
        synchronized (state) {
            Entry e = new Entry(nextId++, uid, kind, title, points, money, status);
            entries.add(e);
            return e;
        }
    }

    /** A survey answer (from the survey area): money and/or points, status 1 passed, 0 in audit. */
    public Entry addAnswer(long uid, String title, double money, long points, int status) {
        synchronized (state) {
            return add(uid, ANSWER, title, points, money, status);
        }
    }

    /** A task of the user: money (awardType 1) or points (2); status as task/recolist. */
    public Entry addTask(long uid, long taskId, String title, int awardType, double amount, int status) {
        synchronized (state) {
            Entry e = add(uid, TASK, title, awardType == 1 ? 0 : (long) amount, awardType == 1 ? amount : 0, status);
            e.typeNo = awardType;
            e.ref = taskId;
            return e;
        }
    }

    /** A mall order paid with points or with money. */
    public Entry addOrder(long uid, long goodsId, String goodsName, long points, double price) {
        synchronized (state) {
            Entry e = add(uid, ORDER, goodsName, -points, -price, 1);
            e.ref = goodsId;
            return e;
        }
    }

    /** The award of one scoreTypeNo from the seed ("scoreTypes"), or null when there is none. */
    public JsonObject scoreType(int scoreTypeNo) {
        synchronized (state) {
            JsonElement types = state.seed("scoreTypes");
            if (types != null) {
                for (JsonElement t : types.getAsJsonArray()) {
                    if (t.getAsJsonObject().get("scoreTypeNo").getAsInt() == scoreTypeNo) {
                        return t.getAsJsonObject();
                    }
                }
            }
            return null;
        }
    }

    /** The user's entries of a kind (null: all), newest last, with the derived cuts of others' answers. */
    public List<Entry> of(long uid, String kind) {
        synchronized (state) {
            List<Entry> out = new ArrayList<>();
            JsonObject rates = state.seed("commission") == null ? new JsonObject() : state.seed("commission").getAsJsonObject();
            for (Entry e : entries) {
                if (e.uid == uid) {
                    out.add(e);
                } else if (ANSWER.equals(e.kind) && e.money > 0) {
                    State.Account a = state.account(e.uid);
                    if (a != null && String.valueOf(uid).equals(a.inviter) && rates.has("invitee")) {
                        out.add(cut(uid, INVITEE, e, rates.get("invitee").getAsDouble()));
                    }
                    Long leader = leaderOf.get(e.uid);
                    if (leader != null && leader == uid && e.uid != uid && rates.has("team")) {
                        out.add(cut(uid, TEAM, e, rates.get("team").getAsDouble()));
                    }
                }
            }
            out.removeIf(e -> kind != null && !kind.equals(e.kind));
            return out;
        }
    }

    private static Entry cut(long uid, String kind, Entry answer, double rate) {
        Entry c = new Entry(answer.id, uid, kind, answer.title, 0,
                Math.round(answer.money * rate * 100) / 100.0, answer.status);
        c.from = answer.uid;
        c.time = answer.time;
        return c;
    }

    public Totals totals(long uid) {
        synchronized (state) {
            Totals t = new Totals();
            for (Entry e : of(uid, null)) {
                if (!e.counts()) {
                    continue;
                }
                if (e.points > 0) {
                    t.totalScore += e.points;
                }
                t.currentScore += e.points;
                if (e.money > 0) {
                    t.allAmount += e.money;
                } else if (WITHDRAW.equals(e.kind) && e.status == 2) {
                    t.chargedAmount -= e.money;
                } else if (WITHDRAW.equals(e.kind)) {
                    t.auditAmount -= e.money;
                } else if (ORDER.equals(e.kind)) {
                    t.orderAmount -= e.money;
                } else if (MQ.equals(e.kind)) {
                    t.mqAmount -= e.money;
                }
            }
            t.chargeAmount = t.allAmount - t.chargedAmount - t.auditAmount - t.orderAmount - t.mqAmount;
            return t;
        }
    }

    // ----- teams -----

    public void makeLeader(long uid) {
        synchronized (state) {
            leaders.add(uid);
            leaderOf.put(uid, uid);
        }
    }

    /** The member joins the leader's team (e.g. with the leader's team code in the profile). */
    public void join(long member, long leader) {
        synchronized (state) {
            leaderOf.put(member, leader);
        }
    }

    public boolean isLeader(long uid) {
        synchronized (state) {
            return leaders.contains(uid);
        }
    }

    /** The leader of the user's team (the leader's own id for a leader), or 0. */
    public long leaderOf(long uid) {
        synchronized (state) {
            Long l = leaderOf.get(uid);
            return l == null ? 0 : l;
        }
    }

    /** The team of a leader, the leader first. */
    public List<Long> team(long leader) {
        synchronized (state) {
            List<Long> out = new ArrayList<>();
            for (Map.Entry<Long, Long> m : leaderOf.entrySet()) {
                if (m.getValue() == leader) {
                    out.add(m.getKey());
                }
            }
            out.sort((a, b) -> a == leader ? -1 : b == leader ? 1 : Long.compare(a, b));
            return out;
        }
    }

    // ----- achievements -----

    /** The achievements the user gained: code as the app sends it (opaque) → time gained. */
    public Map<String, String> gained(long uid) {
        synchronized (state) {
            return gained.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        }
    }
}
