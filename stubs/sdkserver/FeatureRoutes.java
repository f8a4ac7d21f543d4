// Stand-in for the SDK's own server: the feature routes (real name and addiction prevention, redeem codes, rank, cloud save, survey, friend push, invite bonuses, customer messages).
package sdkserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static sdkserver.PayRoutes.ZONE;
import static sdkserver.Shared.ALREADY_USED;
import static sdkserver.Shared.BAD_REQUEST;
import static sdkserver.Shared.CODE_INVALID;
import static sdkserver.Shared.NOT_FOUND;
import static sdkserver.Shared.VERSION_CONFLICT;
import static sdkserver.Shared.account;
import static sdkserver.Shared.field;
import static sdkserver.Shared.map;
import static sdkserver.Shared.now;
import static sdkserver.Shared.required;

/**
 * Routes of the addiction host (/addictionPrevent/...), the feature routes of the origin host
 * and the customer host's unread count. Data (redeem codes, rank, survey, invite bonuses, unread
 * messages) comes from features.json; what players do is kept in memory per account.
 *
 * Real name and addiction rules (PRC): an 18-digit resident id with a valid birth date and check
 * digit verifies the account; an adult plays and pays freely. A minor may play only Friday to
 * Sunday 20:00-21:00 (Asia/Shanghai), up to 60 minutes a day per id card, and pays at most
 * 50/200 CNY once/a month (aged 8-15) or 100/400 (16-17); under 8 may not pay.
 */
final class FeatureRoutes {

    static final int VERIFY_FAILED = 5023, NOT_AUTHENTICATED = 5024, ADDICTION = 5026, TOO_MANY_TRIES = 5027,
            ID_EXISTS = 5031, ID_ILLEGAL = 5034;
    private static final int MAX_FAILS = 5;
    private static final long LOCK_SECONDS = 3600, MINOR_DAILY_SECONDS = 3600;
    private static final String REDEEM_KEY = "YOUR_AES_KEY_16B"; // RedeemManager's key, as the code has it
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";

    private static final class RealName {
        final String idNumber;
        final LocalDate birthday;

        RealName(String idNumber, LocalDate birthday) {
            this.idNumber = idNumber;
            this.birthday = birthday;
        }

        int age() {
            return (int) ChronoUnit.YEARS.between(birthday, LocalDate.now(ZONE));
        }
    }

    private final SdkServer server;
    private final PayRoutes pay;
    private final Map<String, Object> data;
    private final Map<String, RealName> realNames = new HashMap<>();
    private final Map<String, int[]> fails = new HashMap<>();
    private final Map<String, Long> lockedUntil = new HashMap<>();
    /** Online seconds per "day|account" and "day|id card". */
    private final Map<String, Long> online = new HashMap<>();
    private final Map<String, Set<String>> redeemed = new HashMap<>();
    private final Map<String, Map<String, Object>> saves = new HashMap<>();
    private final Map<String, Set<String>> acceptedBonuses = new HashMap<>();
    private int lastPush;

    FeatureRoutes(SdkServer server, PayRoutes pay) {
        this.server = server;
        this.pay = pay;
        data = Shared.data(server, "features.json");
        server.route("POST", "/addictionPrevent/realnameAuthentication", this::verify);
        server.route("POST", "/addictionPrevent/verifyIdCard", this::verify);
        server.route("POST", "/addictionPrevent/queryRealnameInfo", r -> status(account(r)));
        server.route("POST", "/addictionPrevent/heartBeat", this::heartBeat);
        server.route("POST", "/addictionPrevent/paidAmount", this::paidAmount);
        server.route("POST", "/redeem/redeemCode", this::redeem);
        server.route("POST", "/rank/query", this::rank);
        server.route("POST", "/cloud/getFile", this::getFile);
        server.route("POST", "/cloud/saveFile", this::saveFile);
        server.route("POST", "/survey/getSurvey", this::survey);
        server.route("POST", "/push/friendPush", this::friendPush);
        server.route("POST", "/invite/bonusList", this::bonusList);
        server.route("POST", "/invite/acceptBonus", this::acceptBonus);
        server.route("POST", "/customer/unreadMessage", r -> Reply.ok(Shared.copy(Shared.object(data, "customer_unread"))));
    }

    // ---- real name and addiction prevention ----

    /** RealnameAuthenticationRequest and VerifyIdCardRequest: verifies the account with the id card, then answers as a query. */
    private synchronized Reply verify(Request r) {
        Map<String, Object> b = r.jsonObject();
        String account = account(r);
        RealName known = realNames.get(account);
        if (known != null) {
            return refuse(ID_EXISTS, "account " + account + " is already verified", map("birthday", known.birthday.toString()));
        }
        Long until = lockedUntil.get(account);
        if (until != null && until > now()) {
            return refuse(TOO_MANY_TRIES, "too many failed tries", map("waitSec", until - now()));
        }
        String id = field(b, "id_card_num").toUpperCase();
        LocalDate birthday = birthday(id);
        if (birthday == null) {
            return failed(account, ID_ILLEGAL, "id card number " + id + " is illegal");
        }
        if (field(b, "real_name").length() < 2) {
            return failed(account, VERIFY_FAILED, "name does not match the id card");
        }
        fails.remove(account);
        realNames.put(account, new RealName(id, birthday));
        server.log("  " + account + " verified, born " + birthday);
        return status(account);
    }

    private Reply failed(String account, int code, String msg) {
        int n = ++fails.computeIfAbsent(account, k -> new int[1])[0];
        if (n >= MAX_FAILS) {
            fails.remove(account);
            lockedUntil.put(account, now() + LOCK_SECONDS);
            return refuse(TOO_MANY_TRIES, msg + "; too many failed tries", map("waitSec", LOCK_SECONDS));
        }
        return refuse(code, msg, map("waitSec", 0));
    }

    /**
     * The account's real-name state (QueryRealnameInfoRequest): 5024 when not verified; 0 with
     * the birthday for an adult, or for a minor inside the play window; else 5026 with status
     * ADDICTION_PREVENT and the seconds to the next window.
     */
    private synchronized Reply status(String account) {
        RealName rn = realNames.get(account);
        if (rn == null) {
            return refuse(NOT_AUTHENTICATED, "not authenticated", map("waitSec", 0));
        }
        long wait = rn.age() >= 18 ? 0 : secondsToPlay(rn);
        Map<String, Object> d = map("birthday", rn.birthday.toString(), "status", wait > 0 ? "ADDICTION_PREVENT" : "NORMAL",
                "waitSec", wait);
        return wait > 0 ? refuse(ADDICTION, "addiction prevention: minor outside the play time", d) : Reply.ok(d);
    }

    /** HeartBeatRequest: adds accumulate seconds to today's online time of the account and of its id card. */
    private synchronized Reply heartBeat(Request r) {
        String account = account(r);
        RealName rn = realNames.get(account);
        if (rn == null) {
            throw new Reply.Fail(NOT_AUTHENTICATED, "not authenticated");
        }
        long add = Math.max(0, Shared.number(r.jsonObject(), "accumulate", 0));
        String day = LocalDate.now(ZONE) + "|";
        long total = online.merge(day + account, add, Long::sum);
        long card = online.merge(day + rn.idNumber, add, Long::sum);
        boolean prevent = rn.age() < 18 && (secondsToPlay(rn) > 0 || card >= MINOR_DAILY_SECONDS);
        return Reply.ok(map("total_time", total, "total_time_idcard", card, "status", prevent ? "ADDICTION_PREVENT" : "NORMAL"));
    }

    /** FetchPaidAmountRequest: this month's paid CNY (fen) and whether paying amount more is allowed. */
    private synchronized Reply paidAmount(Request r) {
        String account = account(r);
        RealName rn = realNames.get(account);
        if (rn == null) {
            throw new Reply.Fail(NOT_AUTHENTICATED, "not authenticated");
        }
        long amount = Math.max(0, Shared.number(r.jsonObject(), "amount", 0));
        long month = pay.paidThisMonth(account, "CNY");
        int age = rn.age();
        String status = "NORMAL";
        if (age < 8) {
            status = "FORBIDDEN_USER_UNDER_EIGHT";
        } else if (age < 18) {
            long once = age < 16 ? 5000 : 10000, monthly = age < 16 ? 20000 : 40000;
            status = amount > once ? "FORBIDDEN_ONCE_EXCEED_LIMIT"
                    : month + amount > monthly ? "FORBIDDEN_AMOUNT_EXCEED_LIMIT" : "NORMAL";
        }
        return Reply.ok(map("amount", month, "status", status));
    }

    /** Seconds until a minor may play: 0 inside Friday-Sunday 20:00-21:00 (Asia/Shanghai). */
    private static long secondsToPlay(RealName rn) {
        ZonedDateTime now = ZonedDateTime.now(ZONE);
        for (int d = 0; d <= 7; d++) {
            ZonedDateTime start = now.plusDays(d).withHour(20).withMinute(0).withSecond(0).withNano(0);
            DayOfWeek day = start.getDayOfWeek();
            if (day != DayOfWeek.FRIDAY && day != DayOfWeek.SATURDAY && day != DayOfWeek.SUNDAY) {
                continue;
            }
            if (now.isBefore(start)) {
                return ChronoUnit.SECONDS.between(now, start);
            }
            if (now.isBefore(start.plusHours(1))) {
                return 0;
            }
        }
        throw new IllegalStateException("no play window within a week");
    }

    /** The birth date of a PRC resident id (17 digits and a check character), or null when it is not one. */
    private static LocalDate birthday(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int sum = 0;
        for (int k = 0; k < 17; k++) {
            sum += (id.charAt(k) - '0') * ID_WEIGHTS[k];
        }
        if (ID_CHECKS.charAt(sum % 11) != id.charAt(17)) {
            return null;
        }
        try {
            LocalDate born = LocalDate.parse(id.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return born.isAfter(LocalDate.now(ZONE)) || born.getYear() < 1900 ? null : born;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** A refusal that still carries data (the real-name callers read waitSec, birthday, status on any code). */
    private static Reply refuse(int code, String msg, Map<String, Object> d) {
        return Reply.error(code, msg).with("data", d);
    }

    // ---- the other features ----

    /** RedeemRequest: a code of features.json, once per account; data.data = the rewards, AES-128 as RedeemManager decrypts. */
    private synchronized Reply redeem(Request r) {
        String code = required(r.jsonObject(), "code");
        Map<String, Object> codes = Shared.object(data, "redeem_codes");
        if (!codes.containsKey(code)) {
            throw new Reply.Fail(CODE_INVALID, "redeem code " + code + " is invalid");
        }
        String account = account(r);
        if (!redeemed.computeIfAbsent(account, k -> new HashSet<>()).add(code)) {
            throw new Reply.Fail(ALREADY_USED, "redeem code " + code + " was already used by " + account);
        }
        Map<String, Object> reward = Shared.copy(Json.object(codes.get(code), "redeem code"));
        reward.put("code", code);
        server.log("  " + account + " redeemed " + code);
        return Reply.ok(map("data", Shared.aesBase64(REDEEM_KEY, Json.write(reward))));
    }

    /** RankQueryRequest: the page (from 1) of the features.json rank by score, and the uid's own place. */
    private Reply rank(Request r) {
        Map<String, Object> b = r.jsonObject();
        String uid = field(b, "uid");
        long page = Math.max(1, Shared.number(b, "page", 1)), size = Math.max(1, Math.min(100, Shared.number(b, "size", 10)));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Object o : Shared.list(data, "rank")) {
            all.add(Shared.copy(Json.object(o, "rank entry")));
        }
        all.sort(Comparator.comparingLong((Map<String, Object> m) -> Shared.number(m, "score", 0)).reversed());
        List<Object> list = new ArrayList<>();
        Object self = null;
        for (int k = 0; k < all.size(); k++) {
            Map<String, Object> m = all.get(k);
            m.put("rank", k + 1);
            if (k >= (page - 1) * size && k < page * size) {
                list.add(m);
            }
            if (uid.equals(Json.text(m, "uid"))) {
                self = m;
            }
        }
        return Reply.ok(map("page", page, "size", size, "total", all.size(), "list", list, "self", self));
    }

    /** CloudFileGetRequest: the uid's save, version 0 and no data before the first save. */
    private synchronized Reply getFile(Request r) {
        String uid = required(r.jsonObject(), "uid");
        Map<String, Object> save = saves.get(uid);
        return Reply.ok(save != null ? Shared.copy(save) : map("uid", uid, "fileVersion", 0, "fileData", "", "updatedAt", 0));
    }

    /** CloudFileSaveRequest: keeps the save when its version is newer than the kept one. */
    private synchronized Reply saveFile(Request r) {
        Map<String, Object> b = r.jsonObject();
        String uid = required(b, "uid");
        long version = Shared.number(b, "fileVersion", 0);
        Map<String, Object> kept = saves.get(uid);
        long keptVersion = kept == null ? 0 : Shared.number(kept, "fileVersion", 0);
        if (version <= keptVersion) {
            throw new Reply.Fail(VERSION_CONFLICT, "version " + version + " is not newer than the saved version " + keptVersion);
        }
        Map<String, Object> save = map("uid", uid, "fileVersion", version, "fileData", Json.text(b, "fileData"), "updatedAt", now());
        saves.put(uid, save);
        server.log("  cloud save of " + uid + " at version " + version);
        return Reply.ok(Shared.copy(save));
    }

    /** GetTencentSurveyRequest: the survey link from the configured level on, "" (no survey) below it. */
    private Reply survey(Request r) {
        Map<String, Object> survey = Shared.object(data, "survey");
        long level = Shared.number(r.jsonObject(), "level", 0);
        boolean due = level >= Shared.number(survey, "min_level", 0);
        return Reply.ok(map("link", due ? Json.text(survey, "link") + "?uid=" + account(r) + "&level=" + level : ""));
    }

    /** FriendPushRequest: sends (logs) the message to each uid under a new push id. */
    private synchronized Reply friendPush(Request r) {
        Map<String, Object> b = r.jsonObject();
        String title = required(b, "title");
        List<Object> uids = Shared.list(b, "uids");
        if (uids.isEmpty()) {
            throw new Reply.Fail(BAD_REQUEST, "uids must name at least one friend");
        }
        String pushId = "push_" + (++lastPush);
        server.log("  " + pushId + " from " + account(r) + " to " + uids + ": " + title + " / " + Json.text(b, "content"));
        return Reply.ok(map("pushId", pushId, "sent", uids.size()));
    }

    /** FetchInviteBonusListRequest: the features.json invite bonuses the account has not accepted. */
    private synchronized Reply bonusList(Request r) {
        Set<String> accepted = acceptedBonuses.getOrDefault(account(r), new HashSet<String>());
        List<Object> list = new ArrayList<>();
        for (Object o : Shared.list(data, "invite_bonuses")) {
            Map<String, Object> m = Json.object(o, "invite bonus");
            if (!accepted.contains(Json.text(m, "inviteId") + "|" + Json.text(m, "pkey"))) {
                list.add(Shared.copy(m));
            }
        }
        return Reply.ok(map("list", list));
    }

    /** AcceptInviteBonusRequest: accepts one listed bonus, once per account. */
    private synchronized Reply acceptBonus(Request r) {
        Map<String, Object> b = r.jsonObject();
        String key = required(b, "inviteId") + "|" + required(b, "pkey");
        boolean listed = false;
        for (Object o : Shared.list(data, "invite_bonuses")) {
            Map<String, Object> m = Json.object(o, "invite bonus");
            listed |= key.equals(Json.text(m, "inviteId") + "|" + Json.text(m, "pkey"));
        }
        if (!listed) {
            throw new Reply.Fail(NOT_FOUND, "no invite bonus " + key);
        }
        if (!acceptedBonuses.computeIfAbsent(account(r), k -> new HashSet<>()).add(key)) {
            throw new Reply.Fail(ALREADY_USED, "invite bonus " + key + " was already accepted");
        }
        return Reply.ok(map("inviteId", b.get("inviteId"), "pkey", b.get("pkey"), "accepted", true));
    }
}
