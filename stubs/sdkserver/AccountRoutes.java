// Stand-in for the SDK's own server: the account routes (sign-in and links, sessions, passwords, auth codes, tourists, invite codes, web login, VN upload).
package sdkserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Routes of the account host (/account/...) and the account-side routes of the origin host
 * (routers in com.branelin.sdk.network.routers). Accounts live in memory, found by their linked
 * credentials ("TYPE:id"); a session is a token this server issued at sign-in. Auth codes "sent"
 * to an email or phone are written to the server's log, where {@link #lastCode} reads them back.
 */
public final class AccountRoutes {

    /** Refusal codes (state.code); a malformed body is refused with 400. */
    static final int BAD_SESSION = 5001, BAD_CODE = 5002, BAD_PASSWORD = 5003, NO_ACCOUNT = 5004, RELOGIN = 5005,
            LINKED_ELSEWHERE = 5008, TYPE_LINKED = 5009, BAD_INVITE = 5010, TOURIST_RESET = 5028;
    private static final long RELOGIN_SECONDS = 30L * 24 * 3600;
    private static final String CODE_LINE = "  auth code ";
    /** Test switch: while set, a sign-in other than with a relogin token answers 5005 (sign in again with it). */
    private static volatile boolean reloginRequired;
    /** Credential types that are not third-party accounts. */
    private static final Set<String> OWN_TYPES = new HashSet<>(Arrays.asList(
            "DEVICE", "EMAIL", "MOBILE", "ACCOUNT", "TOURIST", "CUSTOM_SVC"));

    private static final class Account {
        final String id;
        final long regtime = now();
        /** "TYPE:id" to {type, id, params{nickname, avatar, email}}, in link order. */
        final Map<String, Map<String, Object>> links = new LinkedHashMap<>();
        String password;
        String reloginToken, reloginType, reloginId;
        long reloginExpire;
        String inviteCode, invitedBy;
        final List<String> invitees = new ArrayList<>();

        Account(String id) {
            this.id = id;
        }
    }

    /** A link_account / linked_account whose auth was checked; codes are used up by {@link #use}. */
    private static final class Cred {
        final String type, method;
        final Map<String, Object> params;
        String id, password, codeTarget, authCode;
        /** Proven by an auth code or a userVerify ticket (not only by a password). */
        boolean verified;
        boolean passwordAuth;

        Cred(String type, String id, String method, Map<String, Object> params) {
            this.type = type;
            this.id = id;
            this.method = method;
            this.params = params;
        }

        String key() {
            return type + ":" + id;
        }
    }

    private final SdkServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> byCredential = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, Account> relogins = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> authCodes = new HashMap<>();
    private final Map<String, Account> inviteCodes = new HashMap<>();
    private final Map<String, String> tourists = new HashMap<>();
    private final Set<String> retiredTourists = new HashSet<>();
    private final Map<String, Map<String, Object>> webTickets = new HashMap<>();
    private final Map<String, Long> firstSeen = new HashMap<>();
    private int lastId = 10000000;

    AccountRoutes(SdkServer server) {
        this.server = server;
        server.route("POST", "/account/loginAccount", this::login);
        server.route("POST", "/account/linkAccount", this::link);
        server.route("POST", "/account/linkAccountInfo", this::linkInfo);
        server.route("POST", "/account/userVerify", this::userVerify);
        server.route("POST", "/account/logoutAccount", this::logout);
        server.route("POST", "/account/logUnlink", this::unlink);
        server.route("POST", "/account/changePassword", this::changePassword);
        server.route("POST", "/account/modifyEmailPassword", r -> resetPassword(r, "EMAIL", "email"));
        server.route("POST", "/account/modifyMobilePassword", r -> resetPassword(r, "MOBILE", "phone_number"));
        server.route("POST", "/account/fetchEmailAuthCode", r -> sendCode(r, "email"));
        server.route("POST", "/account/mobileAuthCode", r -> sendCode(r, "phone_number"));
        server.route("POST", "/account/findTourist", this::findTourist);
        server.route("POST", "/account/wechat/openid", this::weChatOpenid);
        server.route("POST", "/account/invite/createInviteCode", this::createInviteCode);
        server.route("POST", "/account/invite/uploadInviteCode", this::uploadInviteCode);
        server.route("POST", "/account/invite/inviteeList", this::inviteeList);
        server.route("POST", "/session/verifyToken", this::verifyToken);
        server.route("POST", "/api/request", this::apiRequest);
        server.route("POST", "/webLogin/getLink", this::webLoginLink);
        server.route("GET", "/webLogin/enter", this::webLoginEnter);
        server.route("POST", "/vn/uploadInfo", this::vnUpload);
    }

    /** For tests: the last auth code the server "sent" to an email or phone, read from its log; null if none. */
    public static String lastCode(SdkServer server, String target) {
        List<String> log = server.log();
        for (int k = log.size() - 1; k >= 0; k--) {
            String line = log.get(k);
            if (line.startsWith(CODE_LINE) && line.endsWith(" sent to " + target)) {
                return line.substring(CODE_LINE.length(), line.indexOf(' ', CODE_LINE.length()));
            }
        }
        return null;
    }

    /** For tests: sign-ins other than with a relogin token answer 5005 while on is true. Default off. */
    public static void setReloginRequired(boolean on) {
        reloginRequired = on;
    }

    // ---- sign-in and links ----

    /** LoginAccountRequest: signs in (or, with create_account 1, registers) the credential. */
    private synchronized Reply login(Request r) {
        Map<String, Object> body = r.jsonObject();
        Map<String, Object> linkAccount = Json.object(body.get("link_account"), "link_account");
        Account a;
        Cred c;
        Map<String, Object> auth = Json.object(linkAccount.get("auth"), "link_account.auth");
        if ("RELOGIN_AUTH".equals(Json.text(auth, "method"))) {
            a = relogins.get(Json.text(params(auth), "relogin_token"));
            if (a == null || a.reloginExpire < now() || !a.reloginType.equals(Json.text(linkAccount, "type"))
                    || !a.reloginId.equals(Json.text(linkAccount, "id"))) {
                throw new Reply.Fail(BAD_SESSION, "relogin token unknown, expired or of another account");
            }
            c = new Cred(a.reloginType, a.reloginId, "RELOGIN_AUTH", params(auth));
        } else if (reloginRequired) {
            throw new Reply.Fail(RELOGIN, "sign in again with the relogin token");
        } else {
            c = cred(linkAccount, r);
            a = byCredential.get(c.key());
        }
        boolean created = a == null;
        if (created) {
            if (!"1".equals(Json.text(body, "create_account"))) {
                throw new Reply.Fail(NO_ACCOUNT, "no account for " + c.key());
            }
            a = new Account(String.valueOf(++lastId));
            accounts.put(a.id, a);
            addLink(a, c);
            server.log("  new account " + a.id + " for " + c.key());
        } else if (c.passwordAuth && !c.verified && (a.password == null || !a.password.equals(c.password))) {
            throw new Reply.Fail(BAD_PASSWORD, "wrong password for " + c.key());
        }
        use(c, a);
        if ("TOURIST".equals(c.type) && !Json.text(c.params, "device_id").isEmpty()) {
            tourists.put(Json.text(c.params, "device_id"), c.id);
        }
        String session = token();
        sessions.put(session, a);
        relogins.remove(a.reloginToken);
        a.reloginToken = token();
        a.reloginType = c.type;
        a.reloginId = "CUSTOM_SVC".equals(c.type) ? a.id : c.id;
        a.reloginExpire = now() + RELOGIN_SECONDS;
        relogins.put(a.reloginToken, a);
        server.log("  account " + a.id + " signed in with " + c.key() + " (" + c.method + "), session " + session);
        server.noteLogin(text(r.header("device-id")), c.type, "DEVICE".equals(c.type) ? "游客" + a.id
                : "MOBILE".equals(c.type) && c.id.length() == 11 ? c.id.substring(0, 3) + "****" + c.id.substring(7) : c.id);

        Map<String, Object> relogin = new LinkedHashMap<>();
        relogin.put("account_type", a.reloginType);
        relogin.put("account_id", a.reloginId);
        relogin.put("token", a.reloginToken);
        relogin.put("expire_at", a.reloginExpire);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("game_account_id", a.id);
        data.put("session_token", session);
        data.put("new_account", created);
        data.put("login_account", OWN_TYPES.contains(c.type) && !"DEVICE".equals(c.type) ? c.id : "");
        data.put("password", "");
        data.put("showActiveOK", created && !Json.text(linkAccount, "active_code").isEmpty() ? 1 : 0);
        data.put("extValues", extValues(a, r));
        data.put("relogin", relogin);
        data.put("link_accounts", new ArrayList<Object>(a.links.values()));
        return Reply.ok(data);
    }

    /** LinkAccountRequest: links the credential to the session's account (force 1 takes it from another account). */
    private synchronized Reply link(Request r) {
        Account a = session(r);
        Cred c = cred(Json.object(r.jsonObject().get("linked_account"), "linked_account"), r);
        Account owner = byCredential.get(c.key());
        Map<String, Object> data = new LinkedHashMap<>();
        if (owner == a) {
            use(c, a);
            data.put("linkAccounts", new ArrayList<Object>(a.links.values()));
            return Reply.ok(data).with("state", state(0, "linked before"));
        }
        for (Map<String, Object> l : a.links.values()) {
            if (c.type.equals(l.get("type"))) {
                throw new Reply.Fail(TYPE_LINKED, "account " + a.id + " already has a " + c.type + " link");
            }
        }
        if (owner != null) {
            if (!"1".equals(Json.text(c.params, "force"))) {
                throw new Reply.Fail(LINKED_ELSEWHERE, c.key() + " is linked to another account");
            }
            if (c.passwordAuth && !c.verified && (owner.password == null || !owner.password.equals(c.password))) {
                throw new Reply.Fail(BAD_PASSWORD, "wrong password for " + c.key());
            }
            owner.links.remove(c.key());
            server.log("  " + c.key() + " taken from account " + owner.id + " (force)");
        }
        addLink(a, c);
        use(c, a);
        server.log("  linked " + c.key() + " to account " + a.id);
        data.put("linkAccounts", new ArrayList<Object>(a.links.values()));
        return Reply.ok(data);
    }

    /** LinkAccountInfoRequest: the session's links and whether it has a password. */
    private synchronized Reply linkInfo(Request r) {
        Account a = session(r);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("link_accounts", new ArrayList<Object>(a.links.values()));
        data.put("has_password", a.password != null);
        return Reply.ok(data);
    }

    /** UserVerifyRequest: checks the credential and hands out a one-time authCode that a login or link then shows. */
    private synchronized Reply userVerify(Request r) {
        Cred c = cred(Json.object(r.jsonObject().get("link_account"), "link_account"), r);
        Account owner = byCredential.get(c.key());
        if (c.passwordAuth && !c.verified && (owner == null || owner.password == null || !owner.password.equals(c.password))) {
            throw new Reply.Fail(owner == null ? NO_ACCOUNT : BAD_PASSWORD, "cannot verify " + c.key());
        }
        use(c, owner);
        String authCode = token();
        authCodes.put(authCode, c.key());
        server.log("  verified " + c.key() + (owner == null ? " (no account yet)" : " of account " + owner.id) + ": authCode " + authCode);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("authCode", authCode);
        data.put("uid", owner == null ? "" : owner.id);
        data.put("puid", text(r.header("device-id")));
        data.put("openId", OWN_TYPES.contains(c.type) ? "" : c.id);
        data.put("unionId", Json.text(c.params, "unionId"));
        data.put("phoneNum", "MOBILE".equals(c.type) ? c.id : "");
        return Reply.ok(data);
    }

    /** LogoutAccountRequest: revokes the session token of the headers. */
    private synchronized Reply logout(Request r) {
        Account a = session(r);
        sessions.remove(r.header("session-token"));
        server.log("  session " + r.header("session-token") + " of account " + a.id + " revoked");
        return Reply.ok(new LinkedHashMap<String, Object>());
    }

    /** LogUnlinkRequest: unlink_all true deletes the account; else drops its links of account_type. */
    private synchronized Reply unlink(Request r) {
        Account a = session(r);
        Map<String, Object> body = r.jsonObject();
        String type = required(body, "account_type");
        if ("true".equals(Json.text(body, "unlink_all")) || "1".equals(Json.text(body, "unlink_all"))) {
            delete(a);
            return Reply.ok(new LinkedHashMap<String, Object>());
        }
        boolean found = false;
        for (Iterator<Map<String, Object>> it = a.links.values().iterator(); it.hasNext(); ) {
            Map<String, Object> l = it.next();
            if (type.equals(l.get("type"))) {
                byCredential.remove(type + ":" + l.get("id"));
                it.remove();
                found = true;
            }
        }
        if (!found) {
            throw new Reply.Fail(NO_ACCOUNT, "account " + a.id + " has no " + type + " link");
        }
        server.log("  unlinked " + type + " from account " + a.id);
        return Reply.ok(new LinkedHashMap<String, Object>());
    }

    /** Removes the account with its links, sessions, invite code and tourist ids (a later tourist login with them gets 5028). */
    private void delete(Account a) {
        for (Map<String, Object> l : a.links.values()) {
            byCredential.remove(l.get("type") + ":" + l.get("id"));
            if ("TOURIST".equals(l.get("type"))) {
                retiredTourists.add(String.valueOf(l.get("id")));
                tourists.values().remove(l.get("id"));
            }
        }
        sessions.values().removeIf(x -> x == a);
        relogins.values().removeIf(x -> x == a);
        inviteCodes.values().removeIf(x -> x == a);
        Account inviter = a.invitedBy == null ? null : accounts.get(a.invitedBy);
        if (inviter != null) {
            inviter.invitees.remove(a.id);
        }
        accounts.remove(a.id);
        server.log("  account " + a.id + " deleted");
    }

    // ---- passwords and codes ----

    /** ChangePasswordNetworkRequest: needs the old password when the account has one. */
    private synchronized Reply changePassword(Request r) {
        Account a = session(r);
        Map<String, Object> body = r.jsonObject();
        String newPassword = required(body, "newPassword");
        if (a.password != null && !a.password.equals(Json.text(body, "oldPassword"))) {
            throw new Reply.Fail(BAD_PASSWORD, "wrong old password");
        }
        a.password = newPassword;
        server.log("  password of account " + a.id + " changed");
        return Reply.ok(new LinkedHashMap<String, Object>());
    }

    /** ModifyEmailPasswordRequest / ModifyMobilePasswordRequest: a new password for the account of the email or phone, with its code. */
    private synchronized Reply resetPassword(Request r, String type, String field) {
        Map<String, Object> body = r.jsonObject();
        String target = required(body, field);
        String newPassword = required(body, "new_password");
        checkCode(target, Json.text(body, "code"));
        Account a = byCredential.get(type + ":" + target);
        if (a == null) {
            throw new Reply.Fail(NO_ACCOUNT, "no account for " + type + ":" + target);
        }
        codes.remove(target);
        a.password = newPassword;
        server.log("  password of account " + a.id + " reset by " + type + ":" + target);
        return Reply.ok(new LinkedHashMap<String, Object>());
    }

    /** FetchEmailAuthCodeRequest / MobileAuthCodeRequest: a new 6-digit code for the target, "sent" to the log. */
    private synchronized Reply sendCode(Request r, String field) {
        String target = required(r.jsonObject(), field);
        // a phone's SMS code has four digits (the China screens' four code cells), an email's six
        String code = "phone_number".equals(field) ? String.format("%04d", random.nextInt(10000)) : String.format("%06d", random.nextInt(1000000));
        codes.put(target, code);
        server.log(CODE_LINE + code + " sent to " + target);
        return Reply.ok(new LinkedHashMap<String, Object>());
    }

    // ---- other account routes ----

    /** FindTouristRequest: the tourist id last signed in from this Android id, if any. */
    private synchronized Reply findTourist(Request r) {
        String id = tourists.get(required(r.jsonObject(), "android_id"));
        Map<String, Object> data = new LinkedHashMap<>();
        if (id != null) {
            data.put("touristId", id);
        }
        return Reply.ok(data);
    }

    /** GetWeChatOpenidRequest: plays WeChat's code exchange; the stand-in WeChat app's codes read "wechat.<openid>.<time>". */
    private Reply weChatOpenid(Request r) {
        String code = required(r.jsonObject(), "code");
        String[] parts = code.split("\\.");
        Map<String, Object> data = new LinkedHashMap<>();
        // A code in any other form still gets an openid, made from its hash code, where WeChat's
        // exchange refuses a code it did not issue.
        data.put("openid", parts.length == 3 && "wechat".equals(parts[0]) ? parts[1] : "o" + Integer.toHexString(code.hashCode()));
        return Reply.ok(data);
    }

    /** CreateInviteCodeRequest: the session account's invite code, made once. */
    private synchronized Reply createInviteCode(Request r) {
        Account a = session(r);
        while (a.inviteCode == null || inviteCodes.get(a.inviteCode) != a) {
            String code = Long.toString(Math.abs(random.nextLong()) % 2821109907456L, 36).toUpperCase();
            if (!inviteCodes.containsKey(code)) {
                a.inviteCode = code;
                inviteCodes.put(code, a);
                server.log("  invite code " + code + " for account " + a.id);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", a.inviteCode);
        return Reply.ok(data);
    }

    /** UploadInviteCodeRequest: the session account accepts another account's code, once. */
    private synchronized Reply uploadInviteCode(Request r) {
        Account a = session(r);
        String code = required(r.jsonObject(), "code");
        Account inviter = inviteCodes.get(code);
        if (inviter == null) {
            throw new Reply.Fail(BAD_INVITE, "unknown invite code " + code);
        }
        if (inviter == a) {
            throw new Reply.Fail(BAD_INVITE, "an account cannot accept its own invite code");
        }
        if (a.invitedBy != null) {
            throw new Reply.Fail(BAD_INVITE, "account " + a.id + " already accepted an invite of " + a.invitedBy);
        }
        a.invitedBy = inviter.id;
        inviter.invitees.add(a.id);
        server.log("  account " + a.id + " invited by " + inviter.id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("invitor_game_account_id", inviter.id);
        return Reply.ok(data);
    }

    /** FetchInviteeListRequest: the accounts that accepted the session account's code. */
    private synchronized Reply inviteeList(Request r) {
        Account a = session(r);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("invitees", new ArrayList<Object>(a.invitees));
        return Reply.ok(data);
    }

    /** ValidateTokenRequest: the body is the session token (raw, or JSON-quoted by the Gson converter). */
    private synchronized Reply verifyToken(Request r) {
        String token = r.body().trim();
        if (token.startsWith("\"")) {
            token = String.valueOf(Json.parse(token));
        }
        Account a = sessions.get(token);
        if (a == null) {
            throw new Reply.Fail(BAD_SESSION, "unknown or revoked session token");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("game_account_id", a.id);
        data.put("extValues", extValues(a, r));
        return Reply.ok(data);
    }

    /** APIRequest: this class serves method relinkMobile (move the session account's phone link to a new phone, both codes checked). */
    private synchronized Reply apiRequest(Request r) {
        Map<String, Object> body = r.jsonObject();
        if (!"relinkMobile".equals(Json.text(body, "method"))) {
            throw new Reply.Fail(400, "unknown method " + Json.text(body, "method"));
        }
        Account a = session(r);
        Map<String, Object> p = Json.object(body.get("params"), "params");
        String oldMobile = required(p, "oldMobile");
        String newMobile = required(p, "newMobile");
        if (!a.links.containsKey("MOBILE:" + oldMobile)) {
            throw new Reply.Fail(NO_ACCOUNT, "account " + a.id + " has no MOBILE link " + oldMobile);
        }
        checkCode(oldMobile, Json.text(p, "code1"));
        checkCode(newMobile, Json.text(p, "code2"));
        Account owner = byCredential.get("MOBILE:" + newMobile);
        if (owner != null && owner != a) {
            throw new Reply.Fail(LINKED_ELSEWHERE, "MOBILE:" + newMobile + " is linked to another account");
        }
        codes.remove(oldMobile);
        codes.remove(newMobile);
        a.links.remove("MOBILE:" + oldMobile);
        byCredential.remove("MOBILE:" + oldMobile);
        addLink(a, new Cred("MOBILE", newMobile, "MOBILE_AUTH", new LinkedHashMap<String, Object>()));
        server.log("  account " + a.id + " moved its phone " + oldMobile + " to " + newMobile);
        return Reply.ok(new LinkedHashMap<String, Object>());
    }

    /** GetWebLoginLinkRequest: a one-time link that signs the session account in on the web (GET /webLogin/enter). */
    private synchronized Reply webLoginLink(Request r) {
        Account a = session(r);
        Map<String, Object> body = r.jsonObject();
        Map<String, Object> ticket = new LinkedHashMap<>();
        ticket.put("game_account_id", a.id);
        ticket.put("characterInfo", Json.object(body.get("characterInfo"), "characterInfo"));
        ticket.put("cpScene", Json.text(body, "cpScene"));
        String id = token();
        webTickets.put(id, ticket);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("link", "http://" + text(r.header("host")) + "/webLogin/enter?ticket=" + id);
        data.put("webview", "true");
        return Reply.ok(data);
    }

    /** The web login page: answers whom a ticket signs in, once. */
    private synchronized Reply webLoginEnter(Request r) {
        Map<String, Object> ticket = webTickets.remove(text(r.query("ticket")));
        if (ticket == null) {
            throw new Reply.Fail(BAD_SESSION, "unknown or used web login ticket");
        }
        return Reply.ok(ticket);
    }

    /** VNUploadInfoRequest: records a history entry of the signed-in player. */
    private synchronized Reply vnUpload(Request r) {
        Account a = session(r);
        Map<String, Object> body = r.jsonObject();
        String type = required(body, "type");
        Map<String, Object> character = Json.object(body.get("characterInfo"), "characterInfo");
        server.log("  VN history " + type + " of account " + a.id + ": " + Json.write(character));
        return Reply.ok(new LinkedHashMap<String, Object>());
    }

    // ---- shared helpers ----

    /**
     * Reads {type, id, auth:{method, params}} and checks what can be checked before the account is
     * known: a userVerify authCode, an email/phone code, a tourist id that was retired.
     */
    private Cred cred(Map<String, Object> link, Request r) {
        Map<String, Object> auth = Json.object(link.get("auth"), "auth");
        String type = required(link, "type");
        String method = Json.text(auth, "method");
        Cred c = new Cred(type, Json.text(link, "id"), method, params(auth));
        c.password = Json.text(c.params, "password").isEmpty() ? null : Json.text(c.params, "password");
        c.authCode = Json.text(c.params, "authCode");
        if (!c.authCode.isEmpty()) {
            String key = authCodes.get(c.authCode);
            if (key == null || !key.startsWith(type + ":")) {
                throw new Reply.Fail(BAD_CODE, "unknown authCode for " + type);
            }
            c.id = key.substring(type.length() + 1);
            c.verified = true;
        } else if ("MOBILE_ONE_CLICK_AUTH".equals(method)) {
            // The carrier's answer: the number-auth stand-in's tokens read "aliyun.<phone>.<time>".
            String[] parts = Json.text(c.params, "access_token").split("\\.");
            if (parts.length != 3 || !"aliyun".equals(parts[0])) {
                throw new Reply.Fail(BAD_CODE, "unknown one-click token");
            }
            // The phone number is read out of the token itself; Aliyun's number-auth service
            // instead looks the token up on its own servers.
            c.id = parts[1];
            c.verified = true;
        } else if ("EMAIL_CODE_AUTH".equals(method) || "MOBILE_AUTH".equals(method)) {
            checkCode(c.id, Json.text(c.params, "code"));
            c.codeTarget = c.id;
            c.verified = true;
        } else if (method.endsWith("PASSWORD_AUTH") || method.endsWith("PASSWD_AUTH")) {
            c.passwordAuth = true;
            if (c.password == null) {
                throw new Reply.Fail(BAD_PASSWORD, "no password for " + method);
            }
        }
        if (c.id.isEmpty() && "DEVICE".equals(type)) {
            c.id = text(r.header("device-id"));
        }
        if (c.id.isEmpty()) {
            throw new Reply.Fail(400, "missing id of the " + type + " account");
        }
        if ("TOURIST".equals(type) && retiredTourists.contains(c.id)) {
            throw new Reply.Fail(TOURIST_RESET, "tourist " + c.id + " was deleted");
        }
        return c;
    }

    /** Uses up the credential's code or authCode; a verified password becomes the account's. */
    private void use(Cred c, Account a) {
        if (c.codeTarget != null) {
            codes.remove(c.codeTarget);
        }
        if (c.authCode != null && !c.authCode.isEmpty()) {
            authCodes.remove(c.authCode);
        }
        if (a != null && c.password != null && (c.verified || a.password == null)) {
            a.password = c.password;
        }
    }

    private void checkCode(String target, String code) {
        String sent = codes.get(target);
        if (sent == null || !sent.equals(code)) {
            throw new Reply.Fail(BAD_CODE, "wrong auth code for " + target);
        }
    }

    private void addLink(Account a, Cred c) {
        Map<String, Object> params = new LinkedHashMap<>();
        String nickname = Json.text(c.params, "nickname");
        params.put("nickname", nickname.isEmpty() ? Json.text(c.params, "name") : nickname);
        params.put("avatar", Json.text(c.params, "avatar"));
        String email = Json.text(c.params, "email");
        params.put("email", "EMAIL".equals(c.type) ? c.id : email.contains("@") ? email : "");
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("type", c.type);
        l.put("id", c.id);
        l.put("params", params);
        a.links.put(c.key(), l);
        byCredential.put(c.key(), a);
    }

    /** The account of the session-token header (and of game-account-id, when sent). */
    private Account session(Request r) {
        Account a = sessions.get(text(r.header("session-token")));
        if (a == null) {
            throw new Reply.Fail(BAD_SESSION, "unknown or revoked session token");
        }
        String gameAccountId = text(r.header("game-account-id"));
        if (!gameAccountId.isEmpty() && !gameAccountId.equals(a.id)) {
            throw new Reply.Fail(BAD_SESSION, "session token is not of account " + gameAccountId);
        }
        return a;
    }

    private Map<String, Object> extValues(Account a, Request r) {
        String device = text(r.header("device-id"));
        if (!device.isEmpty() && !firstSeen.containsKey(device)) {
            firstSeen.put(device, now());
        }
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("is_gray", server.suspendedUntil() > 0);
        ext.put("suspended_time", server.suspendedUntil());
        ext.put("regtime", a.regtime);
        ext.put("firstSeen", device.isEmpty() ? a.regtime : firstSeen.get(device));
        return ext;
    }

    private static Map<String, Object> params(Map<String, Object> auth) {
        return auth.get("params") == null ? new LinkedHashMap<String, Object>() : Json.object(auth.get("params"), "auth.params");
    }

    private static Map<String, Object> state(int code, String msg) {
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("code", code);
        state.put("msg", msg);
        return state;
    }

    private static String required(Map<String, Object> m, String key) {
        String v = Json.text(m, key).trim();
        if (v.isEmpty()) {
            throw new Reply.Fail(400, "missing " + key);
        }
        return v;
    }

    private String token() {
        return Long.toHexString(random.nextLong() | Long.MIN_VALUE) + Long.toHexString(random.nextLong() | Long.MIN_VALUE);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
