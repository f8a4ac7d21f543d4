// Stand-in for the SDK's own server: the init and config routes (online params, system config, logged config, banner, IPv4 info, serve state, TapTap bind config, character upload, VN identity).
package sdkserver;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static sdkserver.Shared.NOT_FOUND;
import static sdkserver.Shared.account;
import static sdkserver.Shared.field;
import static sdkserver.Shared.map;
import static sdkserver.Shared.now;
import static sdkserver.Shared.required;

/**
 * Routes of the config host (/config/onlineParam), the attribution host's config/systemConfig
 * and the init-side routes of the origin and addiction hosts. The online params are
 * online_params.json; the other settings are in features.json. Characters and VN identities are
 * kept per account.
 */
final class InitRoutes {

    /** OceanLog's key text, as the code has it. */
    private static final String CONFIG_SECRET = "YOUR_CONFIG_AES_SECRET";
    /** TwitterLoginManager's key text, as the code has it. */
    private static final String TWITTER_SECRET = "AES_KEY_16_BYTES";
    /** Fields the client copies or adds into signed bodies, which are not part of what was sent. */
    private static final String[] ENVELOPE = {"sign", "timestamp", "game-id", "package-name", "device-id", "system"};

    private final SdkServer server;
    private final Map<String, Object> params;
    private final Map<String, Object> data;
    private final Map<String, Map<String, Object>> characters = new HashMap<>();
    private final Map<String, Map<String, Object>> identities = new HashMap<>();

    InitRoutes(SdkServer server) {
        this.server = server;
        params = Shared.data(server, "online_params.json");
        data = Shared.data(server, "features.json");
        server.route("POST", "/config/onlineParam", this::onlineParams);
        server.route("POST", "/config/systemConfig", this::systemConfig);
        server.route("POST", "/loggedConfig/get", this::loggedConfig);
        server.route("POST", "/banner/getBanner", this::banner);
        server.route("GET", "/ipv4Info", r -> Reply.ok(map("ip", "127.0.0.1", "country", region(r.header("game-locale")),
                "region", region(r.header("game-locale")))));
        server.route("POST", "/addictionPrevent/serveState", this::serveState);
        server.route("POST", "/taptap/bindConfig", r -> {
            required(r.jsonObject(), "puid");
            return Reply.ok(Shared.copy(Shared.object(data, "taptap_bind")));
        });
        server.route("POST", "/character/upload", this::characterUpload);
        server.route("POST", "/vihub/identify", this::identify);
        server.route("POST", "/vihub/identifyQuery", this::identifyQuery);
    }

    /**
     * OnlineParamRequest: online_params.json with the server time, the region of the device's
     * locale and the client's address (always loopback: the server listens on 127.0.0.1 only).
     */
    private Reply onlineParams(Request r) {
        Map<String, Object> b = r.jsonObject();
        String locale = field(Shared.object(b, "device_info"), "locale");
        Map<String, Object> doc = Shared.copy(params);
        doc.put("region", region(locale.isEmpty() ? r.header("game-locale") : locale));
        doc.put("ip", "127.0.0.1");
        doc.put("timestamp", System.currentTimeMillis()); // ms, as BranelinSDKCore keeps it
        // Twitter sign-in: the game's consumer key and secret, AES-128 with the key text the client decrypts them with.
        doc.put("login_configs", Collections.singletonList(map("account_type", "TWITTER", "auth_methods", Collections.singletonList(
                map("name", "TWITTER_AUTH", "params", map("key", Shared.aesBase64(TWITTER_SECRET, "twitter-key-10001 twitter-secret-10001")))))));
        List<Map<String, Object>> lastLogins = server.lastLogins(String.valueOf(r.header("device-id")));
        if (!lastLogins.isEmpty()) {
            doc.put("last_login", lastLogins);
        }
        Map<String, Object> pub = Shared.object(b, "pub_info");
        server.log("  online params for game " + Json.text(pub, "game_id") + " (" + Json.text(pub, "distributor") + "), region " + doc.get("region"));
        return Reply.ok(doc);
    }

    /** SystemConfigRequest (attribution host): {init, autoReportPay}, AES-256 as OceanLog decrypts, as a JSON string. */
    private Reply systemConfig(Request r) {
        Map<String, Object> b = r.jsonObject();
        server.log("  system config for game " + required(b, "gameId") + " puid " + required(b, "puid") + " adTag " + Json.text(b, "adTag"));
        String config = Json.write(Shared.object(data, "system_config"));
        return Reply.ok(null).with("data", Shared.aesBase64(Shared.hex("MD5", CONFIG_SECRET), config));
    }

    /** LoggedConfigRequest: the after-login popup, for characters from its level on. */
    private Reply loggedConfig(Request r) {
        long level = Shared.number(Shared.object(r.jsonObject(), "characterInfo"), "level", 0);
        Map<String, Object> config = Shared.copy(Shared.object(data, "logged_config"));
        long min = Shared.number(config, "min_level", 0);
        if (level < min) {
            throw new Reply.Fail(NOT_FOUND, "no logged config below level " + min);
        }
        config.remove("min_level");
        return Reply.ok(config);
    }

    /** GetBannerRequest: show from the configured level and login days on. */
    private Reply banner(Request r) {
        Map<String, Object> c = Shared.object(r.jsonObject(), "characterInfo");
        Map<String, Object> banner = Shared.object(data, "banner");
        boolean show = Shared.number(c, "level", 0) >= Shared.number(banner, "min_level", 0)
                && Shared.number(c, "days", 0) >= Shared.number(banner, "min_days", 0);
        return Reply.ok(map("show", show));
    }

    /** ServeStateRequest: stop (with its notice) while now is inside features.json's stop window or a test's. */
    private Reply serveState(Request r) {
        Map<String, Object> s = Shared.object(data, "serve_state");
        long now = now();
        boolean stop = now >= Shared.number(s, "stop_from", 0) && now < Shared.number(s, "stop_until", 0)
                || now < server.stopServeUntil();
        return Reply.ok(map("stop", stop, "title", stop ? Json.text(s, "title") : "", "content", stop ? Json.text(s, "content") : "",
                "url", stop ? Json.text(s, "url") : ""));
    }

    /** CharacterInfoUploadRequest: keeps the character under the account. */
    private synchronized Reply characterUpload(Request r) {
        Map<String, Object> c = Shared.object(r.jsonObject(), "characterInfo");
        String id = required(c, "characterId", "character_id");
        Map<String, Object> mine = characters.computeIfAbsent(account(r), k -> new LinkedHashMap<>());
        mine.put(id, Shared.copy(c));
        server.log("  character " + id + " (" + Json.text(c, "characterName") + ") of " + account(r));
        return Reply.ok(map("characterId", id, "characters", mine.size()));
    }

    /** VIHubIdentifyRequest: keeps what the game sent as the account's identity. */
    private synchronized Reply identify(Request r) {
        Map<String, Object> identity = new LinkedHashMap<>(r.jsonObject());
        for (String k : ENVELOPE) {
            identity.remove(k);
        }
        if (identity.isEmpty()) {
            throw new Reply.Fail(Shared.BAD_REQUEST, "no identity fields");
        }
        identity.put("identifiedAt", now());
        identities.put(account(r), identity);
        return Reply.ok(map("identified", true, "identity", identity));
    }

    /** VIHubIdentifyQueryRequest: the account's identity, if any. */
    private synchronized Reply identifyQuery(Request r) {
        Map<String, Object> identity = identities.get(account(r));
        return Reply.ok(map("identified", identity != null, "identity", identity));
    }

    /** The country of the locale, else online_params.json's region. */
    private String region(String locale) {
        String c = Shared.country(locale);
        return c.isEmpty() ? Json.text(params, "region") : c;
    }
}
