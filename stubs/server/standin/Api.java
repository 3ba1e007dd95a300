package standin;

/**
 * A group of stand-in server endpoints (one class per area, e.g. ConfigApi), added by one line in
 * Server.groups(). register() calls server.on(path, endpoint) for each of its paths. Endpoints
 * run one at a time holding the Store's lock, so a group needs no locking of its own; state only
 * one group uses can live in the group's fields, seeded from Store.seed(key).
 */
public interface Api {
    void register(Server server);
}
