package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tjbaobao.gitee.billing.BillingManager;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Payments: the commodities by country and pay channel (seed "pay"; the caller's own country is
 * listed first), orders, the web pay page of an order, the check of a Google purchase, the VIP
 * products and orders. Orders start unpaid. A payment provider pays them: the web pay page never
 * does by itself (only a test's own call of {@link #pay}), a Google order is paid when the app sends
 * a purchased purchase of that very order and product (the billing stand-in makes none unless a
 * test allows it). Paying credits the account once (diamonds: value plus bonus, or value twice for
 * a first-top-up offer on the first top-up; VIP: package level, VIP until the package ends) and
 * posts the system message (content type 20) into its IM inbox.
 */
public class PayApi implements Api {
    /** Orders by id: {id, uid, kind "coin"|"vip", productId, paid, ...}. */
    public static final Map<String, JsonObject> ORDERS = new LinkedHashMap<>();
    private static int nextOrder = 1;

    @Override
    public void register(Server server) {
        Store store = Store.get();
        JsonObject pay = store.seed("pay").getAsJsonObject();
        server.on("pay/info", req -> {
            JsonObject profile = req.account().profile;
            boolean first = profile.get("totalInpour").getAsInt() <= 0;
            JsonArray countries = new JsonArray();
            JsonArray others = new JsonArray();
            for (JsonElement e : pay.getAsJsonArray("countries").deepCopy()) {
                JsonObject country = e.getAsJsonObject();
                for (JsonElement p : country.getAsJsonArray("payments")) {
                    for (JsonElement c : p.getAsJsonObject().getAsJsonArray("commodities")) {
                        JsonObject commodity = c.getAsJsonObject();
                        commodity.addProperty("icon", req.baseUrl() + commodity.get("icon").getAsString());
                        commodity.addProperty("vipForFirstTopUp", first && commodity.has("vipForFirstTopUp"));
                    }
                }
                (country.get("country").equals(profile.get("country")) ? countries : others).add(country);
            }
            countries.addAll(others);
            JsonObject data = new JsonObject();
            data.add("commodities", countries);
            JsonArray offline = pay.getAsJsonArray("offlineChannels").deepCopy();
            offline.forEach(o -> o.getAsJsonObject().addProperty("payUrl", req.baseUrl() + o.getAsJsonObject().get("payUrl").getAsString()));
            data.add("offlineChannels", offline);
            return data;
        });
        server.on("pay/offline", req -> page(pay.get("offlinePage").getAsString()));
        server.on("pay/order", req -> {
            Account account = req.account();
            String productId = req.need("productId");
            JsonObject order = null;
            for (JsonElement c : pay.getAsJsonArray("countries")) {
                for (JsonElement p : c.getAsJsonObject().getAsJsonArray("payments")) {
                    for (JsonElement m : p.getAsJsonObject().getAsJsonArray("commodities")) {
                        if (m.getAsJsonObject().get("uid").getAsString().equals(productId)) {
                            order = m.getAsJsonObject().deepCopy();
                            order.add("payType", p.getAsJsonObject().get("payType"));
                            order.add("channelName", p.getAsJsonObject().get("name"));
                            order.add("currency", c.getAsJsonObject().get("currency"));
                        }
                    }
                }
            }
            if (order == null) {
                throw new Fail(1, "no such product");
            }
            order = newOrder(account, "coin", productId, order);
            order.addProperty("broadcaster", req.param("broadcaster"));
            JsonObject data = new JsonObject();
            data.add("uid", order.get("id"));
            if (order.get("payType").getAsInt() != 0) {
                JsonObject payInfo = new JsonObject();
                payInfo.addProperty("url", req.baseUrl() + "pay/page?order=" + order.get("id").getAsString());
                data.add("payInfo", payInfo);
            }
            return data;
        });
        // The provider's page: shows the order and waits for the payment, which only the provider makes.
        server.on("pay/page", req -> {
            JsonObject order = ORDERS.get(req.need("order"));
            if (order == null || !order.get("uid").getAsString().equals(req.param("uid"))) {
                return new Server.Raw(404, "text/plain", "no such order".getBytes(StandardCharsets.UTF_8));
            }
            return page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Order " + order.get("id").getAsString()
                    + "</title></head><body><h2>" + order.get("name").getAsString() + "</h2><p>" + order.get("currency").getAsString()
                    + " " + order.get("price").getAsString() + "</p><p>" + (order.get("paid").getAsBoolean()
                    ? "Paid." : "Waiting for your payment.") + "</p></body></html>");
        });
        server.on("pay/verify", req -> {
            Account account = req.account();
            JsonObject purchase = JsonParser.parseString(req.need("purchase")).getAsJsonObject();
            JsonObject order = ORDERS.get(purchase.has("orderId") ? purchase.get("orderId").getAsString() : "");
            if (order == null || !order.get("uid").getAsString().equals(account.uid)
                    || !order.get("productId").equals(purchase.get("productId"))
                    || !purchase.has("purchaseState") || purchase.get("purchaseState").getAsInt() != 1
                    || !purchase.has("purchaseToken") || !BillingManager.isIssued(purchase.get("purchaseToken").getAsString())) {
                throw new Fail(3, "purchase not valid");
            }
            pay(order.get("id").getAsString());
            return null;
        });
        server.on("vip/commodities", req -> {
            req.account();
            JsonObject data = new JsonObject();
            data.add("commodities", pay.get("vip"));
            return data;
        });
        server.on("vip/order", req -> {
            Account account = req.account();
            String productId = req.need("productId");
            for (JsonElement v : pay.getAsJsonArray("vip")) {
                if (v.getAsJsonObject().get("cid").getAsString().equals(productId)) {
                    JsonObject data = new JsonObject();
                    data.add("oid", newOrder(account, "vip", productId, v.getAsJsonObject().deepCopy()).get("id"));
                    return data;
                }
            }
            throw new Fail(1, "no such product");
        });
    }

    /**
     * The provider took the payment of the order (tests call this for the web pay page): credits
     * the account once and posts the payment's system message.
     */
    public static void pay(String orderId) {
        synchronized (Store.get()) {
            JsonObject order = ORDERS.get(orderId);
            if (order.get("paid").getAsBoolean()) {
                return;
            }
            order.addProperty("paid", true);
            Account account = Store.get().account(order.get("uid").getAsString());
            JsonObject p = account.profile;
            String text;
            JsonObject extra = new JsonObject();
            extra.add("productId", order.get("productId"));
            if (order.get("kind").getAsString().equals("vip")) {
                p.addProperty("isValid", 1);
                p.add("level", order.get("level"));
                long end = System.currentTimeMillis() + order.get("days").getAsLong() * 86400000L;
                p.addProperty("endDate", String.valueOf(end));
                p.addProperty("vipEndTime", end);
                extra.add("amount", order.get("price"));
                extra.addProperty("type", 2);
                text = "Your package is active.";
            } else {
                int value = order.get("value").getAsInt();
                boolean first = order.has("vipForFirstTopUp") && p.get("totalInpour").getAsInt() <= 0;
                int diamonds = value + (first ? value : order.has("bonus") ? order.get("bonus").getAsInt() : 0);
                p.addProperty("deposit", p.get("deposit").getAsInt() + diamonds);
                p.addProperty("totalInpour", p.get("totalInpour").getAsInt() + value);
                extra.add("amount", order.get("price"));
                extra.add("channelName", order.get("channelName"));
                extra.add("payType", order.get("payType"));
                extra.addProperty("type", 1);
                extra.add("currency", order.get("currency"));
                text = "Recharge successful: " + diamonds + " diamonds added.";
            }
            extra.addProperty("remark", "");
            Store.get().postSystem(account.uid, 20, text, extra.toString());
        }
    }

    private static JsonObject newOrder(Account account, String kind, String productId, JsonObject order) {
        order.addProperty("id", String.valueOf(nextOrder++));
        order.addProperty("uid", account.uid);
        order.addProperty("kind", kind);
        order.addProperty("productId", productId);
        order.addProperty("paid", false);
        ORDERS.put(order.get("id").getAsString(), order);
        return order;
    }

    private static Server.Raw page(String html) {
        return new Server.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
