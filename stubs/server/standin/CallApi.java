package standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Video calls. call/channel opens a channel from the caller to "peer" (unknown or busy peer:
 * result 1; the caller's deposit below the peer's price: result 8); the price per minute is the
 * peer's chargeValues when the peer is an anchor (auth 2), else 0; both users are busy (profile
 * state 2) until the call ends. call/join-key gives the asking party a join key that expires after
 * 60 s. call/join (key and expiry as given) starts the call once both parties are in the RTC
 * channel, charging the caller the first minute (credited to the peer's income); call/renew is
 * each party's per-minute renewal: a party's n-th renewal pays minute n+1 unless it is paid
 * already, and is refused (result 8) when the caller's deposit does not cover it. Both answer a
 * JoinKey: a fresh key, expireAt (ms) = the end of the paid minutes, the party's deposit, and the
 * minutes the caller's deposit still pays for (sustain for the caller, peerSustain for the peer;
 * -1 = free). call/end and call/cancel end the call; call/end answers the totals: video (the
 * diamonds the minutes cost), gift (the diamonds of gifts the two gave each other meanwhile,
 * seen in their income) and callTime; call/end-unfinished ends every call of the account (the
 * app starts afresh). gift/info gives a gift of the seed's list.
 */
public class CallApi implements Api {
    private static final long MINUTE = 60000;

    /** One call, by channel. */
    static final class Call {
        String channel;
        Account caller;
        Account peer;
        int price;
        boolean connected;
        boolean ended;
        long startedAt;
        int paidMinutes;
        int callerIncome;
        int peerIncome;
        final Map<String, String> keys = new HashMap<>();
        final Map<String, Long> keyExpiry = new HashMap<>();
        final Map<String, Integer> renewals = new HashMap<>();
        JsonObject totals;
    }

    private final Map<String, Call> calls = new HashMap<>();
    private int nextChannel = 1;

    @Override
    public void register(Server server) {
        Store store = Store.get();
        server.on("call/channel", req -> {
            Account caller = req.account();
            Account peer = store.account(req.need("peer"));
            if (peer == null || peer == caller) {
                throw new Fail(1, "no such user");
            }
            if (busy(caller) || busy(peer)) {
                throw new Fail(1, "The user is in another call");
            }
            Call call = new Call();
            call.caller = caller;
            call.peer = peer;
            call.price = peer.profile.get("auth").getAsInt() == 2 ? peer.profile.get("chargeValues").getAsInt() : 0;
            if (deposit(caller) < call.price) {
                throw new Fail(8, "not enough diamonds");
            }
            call.channel = "call" + caller.uid + "x" + peer.uid + "n" + nextChannel++;
            calls.put(call.channel, call);
            caller.profile.addProperty("state", 2);
            peer.profile.addProperty("state", 2);
            JsonObject data = new JsonObject();
            data.addProperty("channel", call.channel);
            return data;
        });
        server.on("call/join-key", req -> {
            Account me = req.account();
            Call call = open(req, me);
            String key = UUID.randomUUID().toString();
            call.keys.put(me.uid, key);
            call.keyExpiry.put(me.uid, System.currentTimeMillis() + MINUTE);
            return joinKey(call, me, key, call.keyExpiry.get(me.uid));
        });
        server.on("call/join", req -> {
            Account me = req.account();
            Call call = open(req, me);
            Long expiry = call.keyExpiry.get(me.uid);
            if (!req.need("joinKey").equals(call.keys.get(me.uid)) || expiry == null || System.currentTimeMillis() > expiry) {
                throw new Fail(1, "join key invalid or expired");
            }
            if (!store.rtcMembers(call.channel).contains(call.caller.uid) || !store.rtcMembers(call.channel).contains(call.peer.uid)) {
                throw new Fail(1, "the other side is not in the call");
            }
            if (!call.connected) {
                call.callerIncome = income(call.caller);
                call.peerIncome = income(call.peer);
                pay(call);
                call.connected = true;
                call.startedAt = System.currentTimeMillis();
            }
            return renewed(call, me);
        });
        server.on("call/renew", req -> {
            Account me = req.account();
            Call call = open(req, me);
            if (!call.connected) {
                throw new Fail(1, "the call has not started");
            }
            int n = call.renewals.merge(me.uid, 1, Integer::sum);
            if (call.paidMinutes < n + 1) {
                pay(call);
            }
            return renewed(call, me);
        });
        server.on("call/charge-new-user", req -> {
            // the first minute is paid when the call starts, however short the call is
            Call call = open(req, req.account());
            if (!call.connected) {
                throw new Fail(1, "the call has not started");
            }
            return null;
        });
        server.on("call/end", req -> {
            Call call = party(req, req.account());
            end(call);
            return call.totals;
        });
        server.on("call/cancel", req -> {
            end(party(req, req.account()));
            return null;
        });
        server.on("call/end-unfinished", req -> {
            Account me = req.account();
            for (Call call : calls.values()) {
                if (call.caller == me || call.peer == me) {
                    end(call);
                }
            }
            return null;
        });
        server.on("gift/info", req -> {
            JsonObject gift = ConfigApi.gift(req.need("giftId"));
            if (gift == null) {
                throw new Fail(1, "no such gift");
            }
            return gift;
        });
    }

    /** Whether the account is in a call that has not ended. */
    private boolean busy(Account account) {
        for (Call call : calls.values()) {
            if (!call.ended && (call.caller == account || call.peer == account)) {
                return true;
            }
        }
        return false;
    }

    private Call party(Req req, Account me) throws IOException {
        Call call = calls.get(req.need("channel"));
        if (call == null || (call.caller != me && call.peer != me)) {
            throw new Fail(1, "no such call");
        }
        return call;
    }

    private Call open(Req req, Account me) throws IOException {
        Call call = party(req, me);
        if (call.ended) {
            throw new Fail(1, "the call has ended");
        }
        return call;
    }

    /** The caller pays one more minute to the peer, or the request is refused with result 8. */
    private static void pay(Call call) {
        if (deposit(call.caller) < call.price) {
            throw new Fail(8, "not enough diamonds");
        }
        call.caller.profile.addProperty("deposit", deposit(call.caller) - call.price);
        call.peer.profile.addProperty("income", income(call.peer) + call.price);
        call.paidMinutes++;
    }

    private static JsonObject renewed(Call call, Account me) {
        String key = UUID.randomUUID().toString();
        call.keys.put(me.uid, key);
        call.keyExpiry.put(me.uid, call.startedAt + call.paidMinutes * MINUTE);
        return joinKey(call, me, key, call.keyExpiry.get(me.uid));
    }

    private static JsonObject joinKey(Call call, Account me, String key, long expireAt) {
        int sustain = call.price == 0 ? -1 : deposit(call.caller) / call.price;
        JsonObject data = new JsonObject();
        data.addProperty("key", key);
        data.addProperty("expireAt", String.valueOf(expireAt));
        data.addProperty("deposit", deposit(me));
        data.addProperty("sustain", me == call.caller ? sustain : -1);
        data.addProperty("peerSustain", me == call.caller ? -1 : sustain);
        return data;
    }

    /** Ends the call once (both parties free again); a call that started gets its totals. */
    private static void end(Call call) {
        if (call.ended) {
            return;
        }
        call.ended = true;
        long endedAt = System.currentTimeMillis();
        call.caller.profile.addProperty("state", 0);
        call.peer.profile.addProperty("state", 0);
        int video = call.paidMinutes * call.price;
        int seconds = call.connected ? (int) ((endedAt - call.startedAt) / 1000) : 0;
        call.totals = new JsonObject();
        call.totals.addProperty("video", video);
        call.totals.addProperty("gift", call.connected ? income(call.caller) - call.callerIncome + income(call.peer) - call.peerIncome - video : 0);
        call.totals.addProperty("callTime", String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    private static int deposit(Account account) {
        return account.profile.get("deposit").getAsInt();
    }

    private static int income(Account account) {
        return account.profile.get("income").getAsInt();
    }
}
