// Stand-in for the app's web backend: everything the backend knows, kept in memory. Content that
// only the operators' side would create is read from one seed file (stubs/server/seed.json, or
// -Dbackend.seed=<path>); everything else starts empty and is made by the app's own calls.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/** Thread-safe: every method is synchronized on this (the router also holds it around a handler). */
public final class State {

    public static final String DEFAULT_OCODE = "HYZX";
    public static final long FIRST_USER_ID = 10001;

    /** One registered user. Change its fields only while holding the state's lock. */
    public static final class Account {
        public final long userId;
        public final String lgn;
        /** The password as the app sends it: MD5 hex of the plain text. */
        public String pd;
        public String mobile;
        public String email = "";
        public String ocode;
        /** The invite code typed at sign-up (another user's share code, i.e. userId), or "". */
        public String inviter;
        public String sn = "";
        public String cer = "";
        /** The tick of the current login, or null when logged out. */
        public Long tick;
        public final long createdAt = System.currentTimeMillis();

        Account(long userId, String lgn, String pd, String mobile, String ocode, String inviter) {
            this.userId = userId;
            this.lgn = lgn;
            this.pd = pd;
            this.mobile = mobile;
            this.ocode = ocode;
            this.inviter = inviter;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Path seedPath;
    private JsonObject seed;
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> sentPasswords = new HashMap<>();
    private long nextUserId;
    private final List<Answer> answers = new ArrayList<>();
    private final List<Share> shares = new ArrayList<>();
    /** Points and money of every user; any area adds to it. */
    public final Ledger ledger = new Ledger(this);
    /** The feedback that users sent, with the operators' replies. */
    public final List<FeedbackApi.Item> feedback = new ArrayList<>();
    /** Each area's own data, by area name; made on first use, dropped by reset(). */
    private final Map<String, Object> areas = new HashMap<>();

    State() {
        String p = System.getProperty("backend.seed");
        seedPath = Paths.get(p == null || p.isBlank() ? "stubs/server/seed.json" : p).toAbsolutePath();
        reset();
    }

    /** Puts everything back to the seed: re-reads the seed file, forgets accounts and codes. */
    public synchronized void reset() {
        try {
            seed = JsonParser.parseString(Files.readString(seedPath, StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: cannot read seed " + seedPath
                    + " (run from the project folder or set -Dbackend.seed=<path>)", e);
        }
        accounts.clear();
        smsCodes.clear();
        sentPasswords.clear();
        answers.clear();
        shares.clear();
        areas.clear();
        nextUserId = FIRST_USER_ID;
        ledger.clear();
        feedback.clear();
    }

    /** The data that an area keeps (e.g. CqApi's questionnaires), made by make on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T area(String name, Supplier<T> make) {
        return (T) areas.computeIfAbsent(name, k -> make.get());
    }

    public Path seedPath() {
        return seedPath;
    }

    /** A copy of one top-level entry of the seed (e.g. a list of surveys), or null. */
    public synchronized JsonElement seed(String key) {
        JsonElement e = seed.get(key);
        return e == null ? null : e.deepCopy();
    }

    /** Replaces one top-level entry of the seed, as the operators publish new content (until reset). */
    public synchronized void putSeed(String key, JsonElement value) {
        seed.add(key, value.deepCopy());
    }

    // ----- accounts -----

    public synchronized Account addAccount(String lgn, String pd, String mobile, String ocode,
            String inviter) {
        Account a = new Account(nextUserId++, lgn, pd, mobile, ocode, inviter);
        accounts.put(a.userId, a);
        return a;
    }

    public synchronized Account account(long userId) {
        return accounts.get(userId);
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    /** The account whose login name is lgn (case-insensitive), or null. */
    public synchronized Account byLogin(String lgn) {
        if (lgn == null || lgn.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (a.lgn.equalsIgnoreCase(lgn)) {
                return a;
            }
        }
        return null;
    }

    /** The account whose mobile is the given one, or null. */
    public synchronized Account byMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    /** The account found by login name, then mobile, then email, or null. */
    public synchronized Account byAnyName(String name) {
        Account a = byLogin(name);
        if (a == null) {
            a = byMobile(name);
        }
        if (a == null && name != null && !name.isEmpty()) {
            for (Account x : accounts.values()) {
                if (name.equalsIgnoreCase(x.email)) {
                    return x;
                }
            }
        }
        return a;
    }

    /** Hands out a new tick for the account (a new login ends the previous one). */
    public synchronized long newTick(Account a) {
        long tick;
        do {
            // Positive, and small enough to survive as a JavaScript number.
            tick = 1 + (random.nextLong() & 0x1FFFFFFFFFFFFEL);
        } while (a.tick != null && a.tick == tick);
        a.tick = tick;
        return tick;
    }

    /**
     * The userId if param "uid" names an account whose current tick is the header "tick" (or, for a
     * GET, which can't carry headers, the param "tick"); otherwise null.
     */
    public synchronized Long checkTick(Map<String, String> params, Map<String, String> headers) {
        String uid = params == null ? null : params.get("uid");
        String tick = null;
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if ("tick".equalsIgnoreCase(e.getKey())) {
                    tick = e.getValue();
                }
            }
        }
        if ((tick == null || tick.isBlank()) && params != null) {
            tick = params.get("tick");
        }
        if (uid == null || tick == null) {
            return null;
        }
        try {
            Account a = accounts.get(Long.parseLong(uid.trim()));
            if (a != null && a.tick != null && a.tick == Long.parseLong(tick.trim())) {
                return a.userId;
            }
        } catch (NumberFormatException e) {
            // not a number: no match
        }
        return null;
    }

    // ----- SMS codes and passwords "sent" to the user -----

    /** Makes and keeps a new 6-digit code for the phone, and prints it. */
    public synchronized String newSmsCode(String phone) {
        String code = digits(6);
        smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    /** The last code "sent" to the phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Keeps (and prints) a plain password "sent" to the user who asked with lgn. */
    public synchronized void putSentPassword(String lgn, String plain) {
        sentPasswords.put(lgn, plain);
        System.out.println("New password for " + lgn + ": " + plain);
    }

    /** The last plain password that the forgotten-password call "sent" for lgn, or null. */
    public synchronized String sentPassword(String lgn) {
        return sentPasswords.get(lgn);
    }

    // ----- the ledger: answered surveys, awards by scoreTypeNo, shares -----

    /** A survey that a user answered (the survey page's submission), with the award it brings. */
    public static final class Answer {
        public final long userId;
        public final int questionnaireId;
        public final String title;
        /** 0 none, 1 money, 2 points, 3 a named prize (awardName), as in the seeded survey. */
        public final int awardType;
        public final double unitNum;
        public final String unitTypeName;
        public final String awardName;
        /** The answers as the page sent them. */
        public final String answers;
        public final long createdAt = System.currentTimeMillis();

        public Answer(long userId, int questionnaireId, String title, int awardType, double unitNum,
                String unitTypeName, String awardName, String answers) {
            this.userId = userId;
            this.questionnaireId = questionnaireId;
            this.title = title;
            this.awardType = awardType;
            this.unitNum = unitNum;
            this.unitTypeName = unitTypeName;
            this.awardName = awardName;
            this.answers = answers;
        }
    }

    /** A share that the app reported (/share); reportId is "" unless a report was shared. */
    public static final class Share {
        public final long userId;
        public final int shareType;
        public final int shareDestination;
        public final String content;
        public final String reportId;
        public final long createdAt = System.currentTimeMillis();

        public Share(long userId, int shareType, int shareDestination, String content, String reportId) {
            this.userId = userId;
            this.shareType = shareType;
            this.shareDestination = shareDestination;
            this.content = content;
            this.reportId = reportId;
        }
    }

    public synchronized void addAnswer(Answer a) {
        answers.add(a);
    }

    /** Every answer, or a user's (userId > 0) or a survey's (questionnaireId > 0), oldest first. */
    public synchronized List<Answer> answers(long userId, int questionnaireId) {
        List<Answer> out = new ArrayList<>();
        for (Answer a : answers) {
            if ((userId <= 0 || a.userId == userId) && (questionnaireId <= 0 || a.questionnaireId == questionnaireId)) {
                out.add(a);
            }
        }
        return out;
    }

    public synchronized void addShare(Share s) {
        shares.add(s);
    }

    /** Every share reported, oldest first. */
    public synchronized List<Share> shares() {
        return new ArrayList<>(shares);
    }

    // ----- helpers -----

    /** n random decimal digits. */
    public synchronized String digits(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append((char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }

    /** Lowercase MD5 hex of the UTF-8 text, as the app's Md5Code.Encryption. */
    public static String md5Hex(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : d) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
