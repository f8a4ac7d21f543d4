// Stand-in for the SDK's own server: the payment routes (catalog, orders with their payment methods and params, receipt validation, order status, purchased items, records, subscriptions, epoints).
package sdkserver;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static sdkserver.Shared.ALREADY_USED;
import static sdkserver.Shared.BAD_REQUEST;
import static sdkserver.Shared.NOT_FOUND;
import static sdkserver.Shared.account;
import static sdkserver.Shared.field;
import static sdkserver.Shared.map;
import static sdkserver.Shared.now;
import static sdkserver.Shared.required;

/**
 * Routes of the purchase host (/pay/...) and the payment routes of the origin and attribution
 * hosts. Products come from catalog.json; an order is made per getPaymentMethods call and a
 * payment per getPaymentParams call, both kept in memory for the asking account. Every store's
 * receipt validation answers unpaid (5013) unless a test set {@link SdkServer#setPaid}; then the
 * payment is marked paid and its item shows in the purchased items, records and paid totals.
 */
final class PayRoutes {

    static final int NOT_PAID = 5013, STOP_POLLING = 5006;
    /** The client's keys, placeholders as the code has them: BranelinSDKPaymentParams, CmdGetPurchasedItems, WebUtil. */
    private static final String PAYMENT_DATA_KEY = "YOUR_PAYMENT_DATA_KEY", ITEMS_SIGN_SECRET = "YOUR_SIGN_SECRET",
            SDK_SECRET = "<SDK_SECRET>";
    /** Methods paid in a store app, which get the store's product and the payment id as developer payload. */
    private static final Set<String> STORES = new HashSet<>(Arrays.asList(
            "GOOGLE_PLAY_STORE", "HUAWEI_IAP", "ONE_STORE", "CATAPPULT_SDK_PAY", "QOOAPP"));
    /** Methods whose payment needs nothing but its id (paid inside the SDK or a channel SDK's own order). */
    private static final Set<String> PLAIN = new HashSet<>(Arrays.asList(
            "EPOINT_PAY", "MOCK_PAY", "QIANGUO", "VIVO_PAY", "OPPO_PAY"));
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    private static final class Order {
        final long id;
        final String account, cpOrderId, characterId;
        final Map<String, Object> item;

        Order(long id, String account, Map<String, Object> item, String cpOrderId, String characterId) {
            this.id = id;
            this.account = account;
            this.item = item;
            this.cpOrderId = cpOrderId;
            this.characterId = characterId;
        }
    }

    private static final class Payment {
        final String id, method;
        final Order order;
        long paidTime;
        boolean consumed;

        Payment(String id, Order order, String method) {
            this.id = id;
            this.order = order;
            this.method = method;
        }
    }

    private final SdkServer server;
    private final Map<String, Object> catalog, onlineParams;
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, Order> orders = new HashMap<>();
    /** By payment id, oldest first. */
    private final Map<String, Payment> payments = new LinkedHashMap<>();
    private final Map<String, Long> epoints = new HashMap<>();
    private long lastOrderId = System.currentTimeMillis();

    PayRoutes(SdkServer server) {
        this.server = server;
        catalog = Shared.data(server, "catalog.json");
        onlineParams = Shared.data(server, "online_params.json");
        server.route("POST", "/pay/catalog/getCatalog", this::catalog);
        server.route("POST", "/pay/payment/getPaymentMethods", this::paymentMethods);
        server.route("POST", "/pay/payment/getPaymentParams", this::paymentParams);
        for (String store : new String[]{"google/validateReceipt", "hms/validateReceipt", "huawei/validatePay",
                "onestore/validateReceipt", "vivo/validateReceipt", "wechat/validateReceipt", "alipay/validateReceipt",
                "epoint/validateReceipt", "mock/validateReceipt", "catappult/sdkPayValidate"}) {
            server.route("POST", "/pay/" + store, this::validate);
        }
        server.route("POST", "/api/request", this::payStatus);
        server.route("POST", "/pay/purchase/getPurchasedItems", this::purchasedItems);
        server.route("POST", "/pay/purchase/consume", this::consume);
        server.route("POST", "/payment/recordList", this::records);
        server.route("POST", "/pay/subscription/queryByReceipt", this::subscriptionByReceipt);
        server.route("POST", "/pay/epoint/balance", r -> Reply.ok(map("epointBalance", balance(account(r)))));
        server.route("POST", "/config/systemLogs", this::payEvent);
    }

    /** PurchaseGetCatalogRequest: the products, with the price formatted for the game's locale. */
    private Reply catalog(Request r) {
        List<Object> items = new ArrayList<>();
        for (Object o : Shared.list(catalog, "items")) {
            Map<String, Object> it = Json.object(o, "catalog item");
            items.add(map("id", it.get("id"), "name", it.get("name"), "price", price(it), "currency", it.get("currency"),
                    "formatted_price", formatted(it, r.header("game-locale")), "type", it.get("type"), "usd", it.get("usd")));
        }
        return Reply.ok(map("items", items));
    }

    /**
     * CmdPurchaseGetPaymentMethods: creates the SDK order of the item for the asking account (or
     * reuses the one named by sdk_order_id) and lists the methods configured for the package.
     */
    private synchronized Reply paymentMethods(Request r) {
        Map<String, Object> b = r.jsonObject();
        String account = account(r);
        Order order;
        String known = field(b, "sdk_order_id", "sdkOrderId");
        if (!known.isEmpty()) {
            order = order(account, known);
        } else {
            Map<String, Object> item = item(required(b, "item_id", "itemId"));
            long asked = Shared.number(b, "price", price(item));
            if (asked != price(item)) {
                server.log("  asked price " + asked + " differs from the catalog's " + price(item) + ": the catalog's is used");
            }
            order = new Order(++lastOrderId, account, item, field(b, "cp_order_id", "cpOrderId"), field(b, "character_id", "characterId"));
            orders.put(order.id, order);
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : methods(r, order.item)) {
            String type = Json.text(m, "type");
            Map<String, Object> method = map("type", type, "storeItemId", storeItemId(order.item), "payload", type + ":" + order.id,
                    "price", price(order.item), "currency", order.item.get("currency"), "webViewMode", Json.text(m, "webViewMode"),
                    "icon", Json.text(m, "icon"), "displayName", Json.text(m, "displayName"), "description", order.item.get("name"),
                    "rebate_percent", Json.text(m, "rebate_percent"), "rebate_details", Json.text(m, "rebate_details"));
            if ("EPOINT_PAY".equals(type)) {
                method.put("epointPrice", epointPrice(order.item));
                method.put("epointBalance", balance(account));
                method.put("epointRechargeLink", Shared.object(catalog, "epoint").get("recharge_link"));
            }
            list.add(method);
        }
        server.log("  order " + order.id + " of " + account + " for " + order.item.get("id") + ", " + list.size() + " payment method(s)");
        Map<String, Object> config = map("sdkOrderId", String.valueOf(order.id), "list", list, "rebate", Json.text(catalog, "rebate"));
        if (catalog.containsKey("popup")) {
            config.put("popup", catalog.get("popup"));
        }
        return Reply.ok(config);
    }

    /**
     * CmdPurchaseGetPaymentParams: a new payment of the order with the method its payload names;
     * paymentData is {"params":{...}} encrypted as BranelinSDKPaymentParams decrypts it.
     */
    private synchronized Reply paymentParams(Request r) {
        Map<String, Object> b = r.jsonObject();
        Order order = order(account(r), required(b, "sdk_order_id", "sdkOrderId"));
        String payload = required(b, "payload");
        int colon = payload.lastIndexOf(':');
        String type = colon < 0 ? "" : payload.substring(0, colon);
        Map<String, Object> method = null;
        for (Map<String, Object> m : methods(r, order.item)) {
            method = type.equals(Json.text(m, "type")) ? m : method;
        }
        if (method == null || !payload.substring(colon + 1).equals(String.valueOf(order.id))) {
            throw new Reply.Fail(BAD_REQUEST, "payload " + payload + " is no payment method of order " + order.id);
        }
        Payment p = new Payment("pay_" + Long.toHexString(random.nextLong() | Long.MIN_VALUE), order, type);
        payments.put(p.id, p);
        String host = Shared.host(server);
        String sku = storeItemId(order.item);
        Map<String, Object> params = new LinkedHashMap<>();
        Map<String, Object> data = map("paymentId", p.id);
        if (STORES.contains(type)) {
            params.putAll(map("package_name", r.header("package-name") == null ? "" : r.header("package-name"), "sku", sku,
                    "type", subscription(order.item) ? "2" : "0", "developer_payload", p.id, "store_item_id", sku));
        } else if ("WECHAT_PAY".equals(type) && "NATIVE".equals(Json.text(method, "tradeType"))) {
            // WeChat's native trade type: a QR code the player scans with WeChat on another device.
            params.put("code_url", "weixin://wxpay/bizpayurl?pr=" + p.id);
            params.put("code_expire", now() + 7200);
        } else if ("WECHAT_PAY".equals(type)) {
            Map<String, Object> wechat = Shared.object(catalog, "wechat");
            Map<String, String> w = new LinkedHashMap<>();
            w.put("appid", Json.text(wechat, "appid"));
            w.put("partnerid", Json.text(wechat, "partnerid"));
            w.put("prepayid", "wx" + p.id);
            w.put("package", "Sign=WXPay");
            w.put("noncestr", Long.toHexString(random.nextLong()));
            w.put("timestamp", String.valueOf(now()));
            params.putAll(w);
            params.put("sign", Shared.sign("MD5", w, "secret", SDK_SECRET));
        } else if ("ALI_PAY".equals(type)) {
            Map<String, String> a = new LinkedHashMap<>();
            a.put("app_id", Json.text(Shared.object(catalog, "alipay"), "app_id"));
            a.put("biz_content", Json.write(map("out_trade_no", p.id, "total_amount", major(order.item).toPlainString(),
                    "subject", order.item.get("name"), "product_code", "QUICK_MSECURITY_PAY")));
            a.put("charset", "utf-8");
            a.put("method", "alipay.trade.app.pay");
            a.put("timestamp", String.valueOf(now()));
            a.put("version", "1.0");
            StringBuilder info = new StringBuilder();
            for (Map.Entry<String, String> e : a.entrySet()) {
                info.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            params.put("orderInfo", info.append("sign=").append(Shared.sign("SHA-256", a, "secret", SDK_SECRET)).toString());
        } else if (!PLAIN.contains(type)) {
            // Web checkouts (WEB_WECHAT_PAY, WEB_ALI_PAY, CITECU_H5_PAY, others): a page on this host.
            params.put("WEB_WECHAT_PAY".equals(type) ? "mweb_url" : "payUrl", host + "/pay/web/checkout?payment_id=" + p.id);
            params.put("referer_domain", host);
        }
        if ("VIVO_PAY".equals(type)) {
            String transNo = "vivo" + p.id.substring(4);
            data.put("transNo", transNo);
            data.put("accessKey", Shared.hex("MD5", transNo + "&" + price(order.item) + "&" + SDK_SECRET));
            data.put("productDes", order.item.get("name"));
        } else if ("OPPO_PAY".equals(type)) {
            data.put("callbackUrl", host + "/pay/oppo/notify");
        }
        data.put("paymentData", Shared.aesBase64(Shared.hex("MD5", PAYMENT_DATA_KEY), Json.write(map("params", params))));
        server.log("  payment " + p.id + " of order " + order.id + " with " + type + ": params " + Json.write(params));
        return Reply.ok(data);
    }

    /**
     * Every store's receipt validation: finds the asking account's payment the receipt is for
     * (payment_id / paymentId, else a payment id inside the receipt, such as Google's obfuscated
     * account id = developer payload, else the newest unpaid payment of productId) and answers
     * unpaid unless a test set the server paid; an epoint payment also needs the balance.
     */
    private synchronized Reply validate(Request r) {
        Map<String, Object> b = r.jsonObject();
        String account = account(r);
        Payment p = find(r, b, account);
        if (p == null) {
            p = preRegisterReward(b, account);
        }
        if (p == null) {
            throw new Reply.Fail(NOT_PAID, "verification failed: no payment of " + account + " matches the receipt");
        }
        if (p.paidTime == 0) {
            if (!server.isPaid()) {
                throw new Reply.Fail(NOT_PAID, "not paid: payment " + p.id);
            }
            if ("EPOINT_PAY".equals(p.method)) {
                long balance = balance(account), cost = epointPrice(p.order.item);
                if (balance < cost) {
                    throw new Reply.Fail(NOT_PAID, "not paid: " + balance + " epoints, " + cost + " needed");
                }
                epoints.put(account, balance - cost);
            }
            p.paidTime = now();
            server.log("  payment " + p.id + " (order " + p.order.id + ", " + p.order.item.get("id") + ") paid");
        }
        return Reply.ok(map("paymentId", p.id, "sdkOrderId", String.valueOf(p.order.id), "itemId", p.order.item.get("id"),
                "paidTime", p.paidTime));
    }

    private Payment find(Request r, Map<String, Object> b, String account) {
        String id = field(b, "payment_id", "paymentId");
        if (!id.isEmpty()) {
            Payment p = payments.get(id);
            return p != null && p.order.account.equals(account) ? p : null;
        }
        String product = field(b, "productId", "product_id");
        Payment byProduct = null;
        for (Payment p : payments.values()) {
            if (!p.order.account.equals(account)) {
                continue;
            }
            if (r.body().contains(p.id)) {
                return p;
            }
            if (p.paidTime == 0 && !product.isEmpty() && product.equals(storeItemId(p.order.item))) {
                byProduct = p;
            }
        }
        return byProduct;
    }

    /**
     * A Play purchase of the pre-registration reward (the online params' store_pre_register item),
     * which Play grants with no payment of ours: an order of the item for the account, one per
     * purchase token (the payment's id).
     */
    private Payment preRegisterReward(Map<String, Object> b, String account) {
        String data = field(b, "purchase_data");
        Map<String, Object> purchase = data.isEmpty() ? map() : Json.object(Json.parse(data), "purchase_data");
        String token = Json.text(purchase, "purchaseToken");
        for (Object o : Shared.list(Shared.object(onlineParams, "sdk_params"), "store_pre_register")) {
            if (Json.text(purchase, "productId").equals(Json.text(Json.object(o, "store_pre_register"), "item_id"))) {
                if (!payments.containsKey(token)) {
                    Order order = new Order(++lastOrderId, account, item(Json.text(purchase, "productId")), "", account);
                    orders.put(order.id, order);
                    payments.put(token, new Payment(token, order, "GOOGLE_PLAY_STORE"));
                }
                return payments.get(token);
            }
        }
        return null;
    }

    /** APIRequest method payStatus (order status): paidTime, 0 while unpaid. Other methods: AccountRoutes. */
    private synchronized Reply payStatus(Request r) {
        Map<String, Object> b = r.jsonObject();
        if (!"payStatus".equals(Json.text(b, "method"))) {
            return null;
        }
        String id = required(Shared.object(b, "params"), "paymentId");
        Payment p = payments.get(id);
        if (p == null) {
            throw new Reply.Fail(NOT_FOUND, "no payment " + id);
        }
        if (p.paidTime == 0 && server.isPaid() && !STORES.contains(p.method) && !PLAIN.contains(p.method)) {
            // paid at the web checkout or pay app, whose notice to this server the test switch stands for
            p.paidTime = now();
            server.log("  payment " + p.id + " (order " + p.order.id + ", " + p.order.item.get("id") + ") paid");
        }
        return Reply.ok(map("paymentId", p.id, "sdkOrderId", String.valueOf(p.order.id), "paidTime", p.paidTime));
    }

    /**
     * GetPurchasedItemsRequest: the account's paid consumables (with their consume state) and
     * subscriptions, signed as CmdGetPurchasedItems checks. Before sign-in: 5006, stop polling.
     */
    private synchronized Reply purchasedItems(Request r) {
        if (!Shared.signedIn(r)) {
            throw new Reply.Fail(STOP_POLLING, "not signed in: stop polling until the next login");
        }
        String account = account(r);
        String character = field(r.jsonObject(), "character_id");
        List<Object> consumables = new ArrayList<>();
        List<Object> subscriptions = new ArrayList<>();
        for (Payment p : paid(account)) {
            if (!character.isEmpty() && !character.equals(account) && !character.equals(p.order.characterId)) {
                continue;
            }
            if (subscription(p.order.item)) {
                subscriptions.add(subscription(p));
            } else {
                consumables.add(map("sdk_order_id", String.valueOf(p.order.id), "cp_order_id", p.order.cpOrderId,
                        "item_id", p.order.item.get("id"), "consume_state", p.consumed ? 1 : 0));
            }
        }
        Map<String, String> signed = new LinkedHashMap<>();
        signed.put("consumable_items", orgJson(consumables));
        signed.put("subscriptions", orgJson(subscriptions));
        Map<String, Object> data = map("consumable_items", consumables, "subscriptions", subscriptions,
                "sign", Shared.sign("SHA-256", signed, "secret", ITEMS_SIGN_SECRET));
        return Reply.ok(data);
    }

    /** ConsumePurchasedRequest: marks the paid consumable order (game_order_id = SDK order id) consumed, once. */
    private synchronized Reply consume(Request r) {
        String orderId = required(r.jsonObject(), "game_order_id");
        Order order = order(account(r), orderId);
        if (subscription(order.item)) {
            throw new Reply.Fail(BAD_REQUEST, "order " + orderId + " is a subscription, which is not consumed");
        }
        for (Payment p : paid(order.account)) {
            if (p.order == order) {
                if (p.consumed) {
                    throw new Reply.Fail(ALREADY_USED, "order " + orderId + " was already consumed");
                }
                p.consumed = true;
                server.log("  order " + orderId + " consumed");
                return Reply.ok(map("game_order_id", orderId, "consume_state", 1));
            }
        }
        throw new Reply.Fail(NOT_PAID, "order " + orderId + " is not paid");
    }

    /** PaymentRecordRequest: the account's paid payments, oldest first. */
    private synchronized Reply records(Request r) {
        List<Object> list = new ArrayList<>();
        for (Payment p : paid(account(r))) {
            Map<String, Object> it = p.order.item;
            list.add(map("itemId", it.get("id"), "contentType", Long.parseLong(Json.text(it, "type")), "content", it.get("name"),
                    "price", price(it), "currency", it.get("currency"), "usd", it.get("usd"), "quantity", 1,
                    "orderId", p.order.id, "paymentMethod", p.method));
        }
        return Reply.ok(map("paymentRecordInfoList", list));
    }

    /** QuerySubscriptionByReceiptRequest: the subscription whose payment id the receipt holds. */
    private synchronized Reply subscriptionByReceipt(Request r) {
        String receipt = required(r.jsonObject(), "receipt");
        String account = account(r);
        for (Payment p : payments.values()) {
            if (p.order.account.equals(account) && subscription(p.order.item) && receipt.contains(p.id)) {
                if (p.paidTime == 0) {
                    throw new Reply.Fail(NOT_PAID, "subscription payment " + p.id + " is not paid");
                }
                return Reply.ok(map("subscription", subscription(p)));
            }
        }
        throw new Reply.Fail(NOT_FOUND, "no subscription of " + account + " matches the receipt");
    }

    /**
     * PayEventRequest (config/systemLogs, method dryRunPayEvent): the paid payment's item for the
     * ad attribution; no data at all (read as blank) while the payment is unknown or unpaid.
     */
    private synchronized Reply payEvent(Request r) {
        Map<String, Object> b = r.jsonObject();
        if (!"dryRunPayEvent".equals(Json.text(b, "method"))) {
            throw new Reply.Fail(BAD_REQUEST, "unknown method " + Json.text(b, "method"));
        }
        String id = required(Shared.object(b, "params"), "paymentId");
        Payment p = payments.get(id);
        if (p == null || p.paidTime == 0) {
            return Reply.error(0, "no purchase for payment " + id);
        }
        Map<String, Object> it = p.order.item;
        return Reply.ok(map("itemType", subscription(it) ? "subs" : "consume", "itemName", it.get("name"), "itemId", it.get("id"),
                "paymentMethod", p.method, "currency", it.get("currency"), "minorAmount", price(it)));
    }

    /** Paid total of the account this month (Asia/Shanghai) in minor units of currency, for the minors' pay limits. */
    synchronized long paidThisMonth(String account, String currency) {
        LocalDate today = LocalDate.now(ZONE);
        long sum = 0;
        for (Payment p : paid(account)) {
            LocalDate day = Instant.ofEpochSecond(p.paidTime).atZone(ZONE).toLocalDate();
            if (day.getYear() == today.getYear() && day.getMonth() == today.getMonth()
                    && currency.equals(Json.text(p.order.item, "currency"))) {
                sum += price(p.order.item);
            }
        }
        return sum;
    }

    private List<Payment> paid(String account) {
        List<Payment> out = new ArrayList<>();
        for (Payment p : payments.values()) {
            if (p.paidTime > 0 && p.order.account.equals(account)) {
                out.add(p);
            }
        }
        return out;
    }

    private Order order(String account, String id) {
        Order o = null;
        try {
            o = orders.get(Long.parseLong(id));
        } catch (NumberFormatException ignored) {
            // not an id this server gave out
        }
        if (o == null || !o.account.equals(account)) {
            throw new Reply.Fail(NOT_FOUND, "no order " + id + " of " + account);
        }
        return o;
    }

    private Map<String, Object> item(String id) {
        for (Object o : Shared.list(catalog, "items")) {
            Map<String, Object> it = Json.object(o, "catalog item");
            if (id.equals(Json.text(it, "id"))) {
                return it;
            }
        }
        throw new Reply.Fail(NOT_FOUND, "no item " + id + " in the catalog");
    }

    /**
     * The methods a test set, else the item's own where it lists them, else those configured for
     * the asking package, else the "*" ones.
     */
    private List<Map<String, Object>> methods(Request r, Map<String, Object> item) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (server.paymentMethods() != null) {
            // "TYPE" or "TYPE:TRADE_TYPE"; web methods open in the in-app page
            for (String type : server.paymentMethods()) {
                String[] t = type.split(":");
                out.add(map("type", t[0], "displayName", t[0], "webViewMode", "1", "tradeType", t.length > 1 ? t[1] : ""));
            }
            return out;
        }
        Map<String, Object> all = Shared.object(catalog, "payment_methods");
        String pkg = r.header("package-name");
        List<Object> list = item.containsKey("payment_methods") ? Shared.list(item, "payment_methods")
                : Shared.list(all, pkg != null && all.containsKey(pkg) ? pkg : "*");
        for (Object o : list) {
            out.add(Json.object(o, "payment method"));
        }
        return out;
    }

    private long balance(String account) {
        Long b = epoints.get(account);
        return b != null ? b : Shared.number(Shared.object(catalog, "epoint"), "balance", 0);
    }

    private Map<String, Object> subscription(Payment p) {
        long until = p.paidTime + Shared.number(catalog, "subscription_days", 30) * 86400;
        return map("sdk_order_id", String.valueOf(p.order.id), "item_id", p.order.item.get("id"), "valid_time", p.paidTime,
                "invalid_time", until, "state", now() < until ? 1 : 0);
    }

    private static boolean subscription(Map<String, Object> item) {
        return "2".equals(Json.text(item, "type"));
    }

    private static String storeItemId(Map<String, Object> item) {
        return field(item, "store_item_id", "id");
    }

    private static long price(Map<String, Object> item) {
        return Shared.number(item, "price", 0);
    }

    /** One epoint per US cent. */
    private static long epointPrice(Map<String, Object> item) {
        return Math.round(Double.parseDouble(Json.text(item, "usd")) * 100);
    }

    /** The price in major units ("price" is in the currency's minor units). */
    private static BigDecimal major(Map<String, Object> item) {
        int digits = Math.max(0, Currency.getInstance(Json.text(item, "currency")).getDefaultFractionDigits());
        return BigDecimal.valueOf(price(item), digits);
    }

    private static String formatted(Map<String, Object> item, String gameLocale) {
        Locale locale = gameLocale == null || gameLocale.trim().isEmpty() ? Locale.US : Locale.forLanguageTag(gameLocale.trim().replace('_', '-'));
        NumberFormat f = NumberFormat.getCurrencyInstance(locale);
        Currency c = Currency.getInstance(Json.text(item, "currency"));
        f.setCurrency(c);
        f.setMinimumFractionDigits(Math.max(0, c.getDefaultFractionDigits()));
        f.setMaximumFractionDigits(Math.max(0, c.getDefaultFractionDigits()));
        return f.format(major(item));
    }

    /** The JSON text org.json (Android) writes for v, which escapes '/' and names \b and \f. */
    private static String orgJson(Object v) {
        return Json.write(v).replace("/", "\\/").replace("\\u0008", "\\b").replace("\\u000c", "\\f");
    }
}
