// The stand-in server's in-memory store: named kinds of plain records, loaded from seed.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every kind is a live list of records (Map<String,Object>); every record has a numeric "id".
 * Numbers read from the seed are Long when whole, Double otherwise.
 * Kinds: users, codes, addresses, shops, catalogue, shopItems, commodities, cards, orders, comments,
 * scores, messages, commissions, withdrawals, banners, affiches, carRecommended, financeProducts,
 * cars, houses, indexBanners, indexActivities, insurances, licences, appointments, feedback,
 * financeApplications, posts, hotActivities, areas; plus config() (one object) and files (uploads).
 */
public class Store {
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping().create();

    private final Map<String, List<Map<String, Object>>> kinds = new HashMap<>();
    private Map<String, Object> config = new HashMap<>();
    /** Uploaded files by their relative path (as served under /mytime/). */
    public final Map<String, byte[]> files = new HashMap<>();

    /** Loads the seed: the class path resource /server/seed.json, else stubs/server/resources/server/seed.json. */
    @SuppressWarnings("unchecked")
    public Store() {
        try {
            Reader in;
            InputStream res = Store.class.getResourceAsStream("/server/seed.json");
            if (res != null) {
                in = new InputStreamReader(res, StandardCharsets.UTF_8);
            } else {
                File f = new File("stubs/server/resources/server/seed.json");
                in = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8);
            }
            Map<String, Object> seed = GSON.fromJson(in, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
            in.close();
            for (Map.Entry<String, Object> e : seed.entrySet()) {
                if ("config".equals(e.getKey())) {
                    config = (Map<String, Object>) e.getValue();
                } else {
                    kinds.put(e.getKey(), (List<Map<String, Object>>) e.getValue());
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("seed.json could not be read", e);
        }
    }

    /** The live list of a kind (created empty when unknown). */
    public synchronized List<Map<String, Object>> all(String kind) {
        List<Map<String, Object>> list = kinds.get(kind);
        if (list == null) {
            list = new ArrayList<>();
            kinds.put(kind, list);
        }
        return list;
    }

    public Map<String, Object> config() {
        return config;
    }

    /** The record of a kind whose "id" equals id (compared as text), or null. */
    public Map<String, Object> get(String kind, Object id) {
        return first(kind, "id", id);
    }

    public Map<String, Object> first(String kind, String key, Object value) {
        for (Map<String, Object> r : all(kind)) {
            if (Api.eq(r.get(key), value)) return r;
        }
        return null;
    }

    public List<Map<String, Object>> where(String kind, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : all(kind)) {
            if (Api.eq(r.get(key), value)) out.add(r);
        }
        return out;
    }

    /** Adds a record with the next free id of its kind and returns it. */
    public synchronized Map<String, Object> add(String kind, Map<String, Object> rec) {
        long max = 0;
        for (Map<String, Object> r : all(kind)) max = Math.max(max, Api.l(r, "id"));
        rec.put("id", max + 1);
        all(kind).add(rec);
        return rec;
    }

    /** The verification code last issued for a phone, or null (for tests). */
    public String code(String phone) {
        Map<String, Object> c = first("codes", "phone", phone);
        return c == null ? null : Api.s(c, "code");
    }
}
