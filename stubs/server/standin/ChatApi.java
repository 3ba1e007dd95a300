package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Gifts, reports and the blacklist. gift/send (chat and calls): the gift comes from the seed's
 * "gifts"; the sender pays diamonds × count from its deposit (not enough: result 8) and the
 * receiver's income grows by as much. Reports and the blacklist are kept per account in its
 * secret ("reports": [{uid, reason, time}], "blacklist": [uid, ...]).
 */
public class ChatApi implements Api {
    @Override
    public void register(Server server) {
        Store store = Store.get();
        server.on("gift/send", req -> {
            Account sender = req.account();
            Account receiver = store.account(req.need("to"));
            JsonObject gift = ConfigApi.gift(req.need("giftId"));
            if (gift == null || receiver == null) {
                throw new Fail(1, "no such gift or user");
            }
            int cost = gift.get("diamonds").getAsInt() * req.intParam("count", 1);
            int deposit = sender.profile.get("deposit").getAsInt();
            if (deposit < cost) {
                throw new Fail(8, "not enough diamonds");
            }
            sender.profile.addProperty("deposit", deposit - cost);
            receiver.profile.addProperty("income", receiver.profile.get("income").getAsInt() + cost);
            JsonObject data = new JsonObject();
            data.add("uid", gift.get("uid"));
            data.addProperty("deposit", deposit - cost);
            data.addProperty("time", System.currentTimeMillis());
            return data;
        });
        server.on("report", req -> {
            JsonObject report = new JsonObject();
            report.addProperty("uid", req.need("uid"));
            report.addProperty("reason", req.need("reason"));
            report.addProperty("time", System.currentTimeMillis());
            req.account().list("reports").add(report);
            return null;
        });
        server.on("blacklist/add", req -> {
            String uid = req.need("uid");
            if (store.account(uid) == null) {
                throw new Fail(1, "no such user");
            }
            JsonArray blacklist = req.account().list("blacklist");
            if (!blacklist.contains(new JsonPrimitive(uid))) {
                blacklist.add(uid);
            }
            return null;
        });
    }
}
