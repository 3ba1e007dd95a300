package standin;

import com.google.gson.JsonObject;

/**
 * The relays that stand in for the IM service, the RTM signalling service and RTC channel
 * presence (protocol in plan/CONVENTIONS.md). IM: a token is an account's imToken (unknown:
 * result 31004); messages wait in the target's inbox until polled. RTM: login needs the account's
 * rtmToken (else result 103); sending and polling need a login (else 102), and the receiver must
 * be logged in (else 3, peer offline). RTC: members per channel, with joined/offline events.
 */
public class RelayApi implements Api {
    @Override
    public void register(Server server) {
        Store store = Store.get();
        server.on("im/connect", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("userId", imAccount(req.need("token")).imId());
            return data;
        });
        server.on("im/send", req -> {
            Account sender = imAccount(req.need("token"));
            JsonObject m = store.postIm(sender.imId(), req.need("targetId"), "PRIVATE", req.need("objectName"), req.body().get("content"));
            JsonObject data = new JsonObject();
            data.add("messageId", m.get("messageId"));
            data.add("sentTime", m.get("sentTime"));
            return data;
        });
        server.on("im/poll", req -> store.imInbox(imAccount(req.need("token")).imId(), Long.parseLong(req.need("after"))));

        server.on("rtm/login", req -> {
            Account account = store.account(req.need("uid"));
            if (account == null || !account.rtmToken.equals(req.need("token"))) {
                throw new Fail(103, "RTM token invalid");
            }
            store.rtmLogin(account.uid);
            return null;
        });
        server.on("rtm/logout", req -> {
            store.rtmOnline.remove(req.need("uid"));
            return null;
        });
        server.on("rtm/send", req -> {
            String type = req.need("type");
            String to = req.need("to");
            rtmLoggedIn(req.need("from"));
            if (!store.rtmOnline.contains(to)) {
                throw new Fail(3, "peer offline");
            }
            JsonObject m = store.postRtm(req.need("from"), to, type, req.param("channelId"), req.body().get("content"));
            JsonObject data = new JsonObject();
            data.add("id", m.get("id"));
            return data;
        });
        server.on("rtm/poll", req -> store.rtmMessages(rtmLoggedIn(req.need("uid")), Long.parseLong(req.need("after"))));

        server.on("rtc/join", req -> {
            store.rtcJoin(req.need("channel"), req.need("uid"));
            return null;
        });
        server.on("rtc/leave", req -> {
            store.rtcLeave(req.need("channel"), req.need("uid"));
            return null;
        });
        server.on("rtc/poll", req -> store.rtcEvents(req.need("channel"), req.need("uid"), Long.parseLong(req.need("after"))));
    }

    private static Account imAccount(String token) {
        Account account = Store.get().byImToken(token);
        if (account == null) {
            throw new Fail(31004, "IM token incorrect");
        }
        return account;
    }

    private static String rtmLoggedIn(String uid) {
        if (!Store.get().rtmOnline.contains(uid)) {
            throw new Fail(102, "not logged in to RTM");
        }
        return uid;
    }
}
