package standin;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in and account endpoints: third-party login (Facebook token) and sign-up (Google or another
 * platform's account id), phone login with password, SMS codes, binding a phone, password change,
 * logout, and the country-code and city lists (seed sections "countryCodes" and "cities").
 * A platform identity is kept in the account's secret under the platform name (e.g.
 * "facebook": token, "googlepuls": Google id); a phone is the profile's "phone" as
 * "code-number" without the trunk 0, e.g. "62-81200000101". Every login issues new tokens, so an
 * older session of the account stops working. SMS codes go to the server log, as a gateway would
 * send them, and to {@link #sentCodes}.
 */
public class AccountApi implements Api {
    /** The last code sent to each phone ("code-number"), as the phone would receive it. */
    public static final Map<String, String> sentCodes = new HashMap<>();
    /** Phones whose code was checked, with the uid of the account that checked it ("" signed out). */
    private final Map<String, String> verified = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(Server server) {
        Store store = Store.get();
        server.on("login/third", req -> login(req.need("platform"), req.need("token"), null, null));
        server.on("login/register", req -> {
            if (req.param("token") == null || req.param("token").isEmpty()) {
                throw new Fail(1, "sign-in token missing");
            }
            return login(req.need("platform"), req.need("id"), req.param("nickname"), req.param("cover"));
        });
        server.on("login/phone", req -> {
            String phone = phone(req);
            String password = req.need("password");
            Account account = byPhone(phone);
            boolean created = account == null;
            if (created) {
                JsonObject profile = new JsonObject();
                profile.addProperty("phone", phone);
                account = store.createAccount(profile);
                HomeApi.welcome(account);
                account.secret.addProperty("password", password);
            } else if (!account.secret.has("password") || !account.secret.get("password").getAsString().equals(password)) {
                throw new Fail(60002, "Oops! Wrong password? Tap here to set a new one by SMS");
            } else {
                store.issueTokens(account);
            }
            return reply(account, created);
        });
        server.on("sms/send", req -> {
            String phone = phone(req);
            Account caller = caller(req);
            if (caller != null && caller.uid.equals(verified.get(phone))) {
                // The code was checked by this account: bind the phone to it.
                verified.remove(phone);
                Account owner = byPhone(phone);
                if (owner != null && owner != caller) {
                    throw new Fail(1, "This number belongs to another account");
                }
                caller.profile.addProperty("phone", phone);
                return null;
            }
            String code = String.format("%06d", random.nextInt(1000000));
            sentCodes.put(phone, code);
            Server.log("SMS to +" + phone.replace('-', ' ') + ": " + code + " is your verification code");
            return null;
        });
        server.on("sms/check", req -> {
            String phone = phone(req);
            if (!req.need("code").equals(sentCodes.get(phone))) {
                throw new Fail(1, "Wrong verification code");
            }
            sentCodes.remove(phone);
            Account caller = caller(req);
            verified.put(phone, caller != null ? caller.uid : "");
            return null;
        });
        server.on("login/password", req -> {
            String phone = phone(req);
            String password = req.need("password");
            Account account = byPhone(phone);
            if (!verified.containsKey(phone)) {
                throw new Fail(1, "Please verify the number by SMS first");
            } else if (account == null) {
                throw new Fail(1, "No account has this number");
            }
            verified.remove(phone);
            account.secret.addProperty("password", password);
            return null;
        });
        server.on("user/logout", req -> {
            Account account = req.account();
            store.issueTokens(account);
            return null;
        });
        server.on("config/country-codes", req -> store.seed("countryCodes"));
        server.on("config/city", req -> store.seed("cities"));
    }

    /** Finds the account of the platform identity, or creates it with the given name and picture. */
    private Object login(String platform, String identity, String nickname, String portrait) {
        Store store = Store.get();
        for (Account a : store.accounts.values()) {
            if (a.secret.has(platform) && a.secret.get(platform).getAsString().equals(identity)) {
                store.issueTokens(a);
                return reply(a, false);
            }
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("nickname", nickname != null ? nickname : "");
        profile.addProperty("portrait", portrait != null ? portrait : "");
        Account account = store.createAccount(profile);
        HomeApi.welcome(account);
        account.secret.addProperty(platform, identity);
        return reply(account, true);
    }

    /** The login reply (result.ApiKeyResult's data). */
    private static JsonObject reply(Account account, boolean created) {
        JsonObject data = new JsonObject();
        data.addProperty("appkey", account.apikey);
        data.addProperty("uid", Long.parseLong(account.uid));
        data.addProperty("jpushAlias", account.imId());
        data.addProperty("RTMToken", account.rtmToken);
        data.add("nickname", account.profile.get("nickname"));
        data.add("portrait", account.profile.get("portrait"));
        JsonObject rcToken = new JsonObject();
        rcToken.addProperty("token", account.imToken);
        data.add("rcToken", rcToken);
        data.addProperty("newCreated", created);
        return data;
    }

    /** The request's phone as "code-number", the national number without its trunk 0. */
    private static String phone(Req req) throws java.io.IOException {
        return req.need("countryCode") + "-" + req.need("phone").replaceFirst("^0+", "");
    }

    private static Account byPhone(String phone) {
        for (Account a : Store.get().accounts.values()) {
            if (phone.equals(a.profile.get("phone").getAsString())) {
                return a;
            }
        }
        return null;
    }

    /** The signed-in account the request comes from, or null. */
    private static Account caller(Req req) {
        return Store.get().byApikey(req.exchange.getRequestHeaders().getFirst("apikey"));
    }
}
