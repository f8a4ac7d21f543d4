// Stand-in for the SDK's own server: one answer in the server's envelope {"state":{"code","msg"},"data":{...}}.
package sdkserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** What a route answers: an HTTP status and the envelope, with data as a JSON object. */
public final class Reply {

    final int status;
    final Map<String, Object> body = new LinkedHashMap<>();

    private Reply(int status, int code, String msg) {
        this.status = status;
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("code", code);
        state.put("msg", msg);
        body.put("state", state);
    }

    /** HTTP 200, state code 0, the given data. */
    public static Reply ok(Map<String, Object> data) {
        Reply r = new Reply(200, 0, "ok");
        r.body.put("data", data);
        return r;
    }

    /** HTTP 200 with a non-zero state code and no data: how the server refuses a request. */
    public static Reply error(int code, String msg) {
        return new Reply(200, code, msg);
    }

    /** An answer with another HTTP status (e.g. 404 for an unknown route). */
    static Reply http(int status, String msg) {
        return new Reply(status, status, msg);
    }

    /** Adds a top-level key beside state and data. */
    public Reply with(String key, Object value) {
        body.put(key, value);
        return this;
    }

    int code() {
        return ((Number) ((Map<?, ?>) body.get("state")).get("code")).intValue();
    }

    /** Thrown from a route or a body helper to refuse the request with a state code. */
    public static final class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
