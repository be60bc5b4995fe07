// The stand-in server's shop calls: the customer's shop lists, details and comments, and the merchant's shop management.
package server;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.StandInServer.Req;

import static server.Api.*;

class ShopApi {
    private final Api a;
    private final Store store;

    ShopApi(Api api) {
        a = api;
        store = api.store;
        a.on("shopListApi", this::shopList);
        a.on("shopDetailsApi", this::shopDetails);
        a.on("shopServiceProjectApi", this::services);
        a.on("shopCommentsApi", r -> comments(store.get("shops", r.p("shopId")), r));
        a.on("shopImgsApi", r -> list(shop(r.p("shopId")).get("imgs")));
        a.on("saveCommentsApi", this::saveComment);
        a.on("shopinfoapi", this::shopInfo);
        a.on("shopinfoset", this::shopInfoSet);
        a.on("itemlistapi", this::itemList);
        a.on("submitShopItem", this::submitItems);
        a.on("shopRecommendedItemApi", this::recommended);
        a.on("updateShopApi", this::updateState);
        a.on("shopSubmitAuditApi", this::submitAudit);
        a.on("myShopCommentsApi", this::myComments);
        a.on("MyDevelopmentShopApi", this::developedShops);
    }

    Map<String, Object> shop(String id) {
        Map<String, Object> s = store.get("shops", id);
        if (s == null) throw fail("商家不存在");
        return s;
    }

    Map<String, Object> myShop(Req r) {
        Map<String, Object> s = store.first("shops", "ownerId", a.user(r).get("id"));
        if (s == null) throw fail("请先完善店铺信息");
        return s;
    }

    /** Approved shops of a city ("" = every city). */
    static List<Map<String, Object>> openShops(Api a, String city) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : a.store.all("shops")) {
            if (i(s, "reviewStatus") == 2 && (city.isEmpty() || s(s, "city").equals(city))) out.add(s);
        }
        return out;
    }

    /** The item a shop row shows: its recommended item of the kind ("1" car wash, "0" care and combos, else any), else the first. */
    static Map<String, Object> rowItem(Api a, Map<String, Object> shop, String itemType) {
        Map<String, Object> first = null;
        for (Map<String, Object> it : a.store.where("shopItems", "shopId", shop.get("id"))) {
            boolean wash = s(it, "categoryId").equals("1");
            if (itemType.equals("1") && !wash || itemType.equals("0") && wash) continue;
            if (s(it, "isRecommend").equals("1")) return it;
            if (first == null) first = it;
        }
        return first;
    }

    double score(Map<String, Object> shop) {
        List<Map<String, Object>> cs = store.where("comments", "shopId", shop.get("id"));
        if (cs.isEmpty()) return shop.containsKey("score") ? d(shop, "score") : 5;
        double sum = 0;
        for (Map<String, Object> c : cs) sum += d(c, "score");
        return Math.round(sum / cs.size() * 10) / 10.0;
    }

    /** Great-circle distance in km, two decimals. */
    static String distance(Map<String, Object> shop, Req r) {
        double lat1 = Math.toRadians(d(r.p("lat"))), lng1 = Math.toRadians(d(r.p("lng")));
        double lat2 = Math.toRadians(d(shop, "lat")), lng2 = Math.toRadians(d(shop, "lng"));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
        return String.format("%.2f", 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    Map<String, Object> shopRow(Map<String, Object> s, Map<String, Object> item, Req r) {
        return map("shopId", l(s, "id"), "shopName", s(s, "shopName"), "shopImgUrl", s(s, "shopImgUrl"),
                "shopAddress", s(s, "province") + s(s, "city") + s(s, "district") + s(s, "detailedAddress"),
                "mobilePhone", s(s, "phone"), "startBusinessTime", s(s, "startBusinessHours"), "endBusinessTime", s(s, "endBusinessHours"),
                "isCertification", s(s, "isCertification"), "businessState", i(s, "workState") == 0 ? 1 : 0,
                "score", score(s), "orderCount", store.where("orders", "shopId", s.get("id")).stream().filter(o -> l(o, "paid") == 1).count(), "distance", distance(s, r),
                "itemName", item == null ? "" : s(item, "itemName"), "curPrice", item == null ? "0" : fmt(d(item, "curPrice")),
                "oldPrice", item == null ? "" : s(item, "oldPrice"), "shopItemId", item == null ? "" : s(item, "id"));
    }

    /** Shops of the city; itemType "1" car wash, "0" care, else all; sorting 0 distance, 1 price, 2 score; sortingType 1 = descending. */
    Object shopList(Req r) {
        final String kw = r.p("searchKeyword");
        String type = r.p("itemType");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : openShops(a, r.p("city"))) {
            Map<String, Object> item = rowItem(a, s, type);
            if (item == null && (type.equals("1") || type.equals("0"))) continue;
            if (!kw.isEmpty()) {
                boolean hit = s(s, "shopName").contains(kw) || s(s, "detailedAddress").contains(kw);
                for (Map<String, Object> it : store.where("shopItems", "shopId", s.get("id"))) hit |= s(it, "itemName").contains(kw);
                if (!hit) continue;
            }
            rows.add(shopRow(s, item, r));
        }
        final String key = r.p("sorting").equals("1") ? "curPrice" : r.p("sorting").equals("2") ? "score" : "distance";
        final int sign = r.p("sortingType").equals("1") ? -1 : 1;
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> x, Map<String, Object> y) {
                return sign * Double.compare(d(x, key), d(y, key));
            }
        });
        return page(rows, r);
    }

    Object shopDetails(Req r) {
        Map<String, Object> s = shop(r.p("shopId"));
        Map<String, Object> row = shopRow(s, rowItem(a, s, "2"), r);
        row.remove("orderCount");
        return row;
    }

    Object services(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> it : store.where("shopItems", "shopId", shop(r.p("shopId")).get("id"))) {
            out.add(map("shopItemId", s(it, "id"), "itemName", s(it, "itemName"), "description", s(it, "description"),
                    "curPrice", d(it, "curPrice"), "oldPrice", s(it, "oldPrice"), "itemType", i(it, "itemType"),
                    "projectCategoryId", i(it, "categoryId"), "isRecommend", s(it, "isRecommend")));
        }
        return out;
    }

    List<Map<String, Object>> comments(Map<String, Object> shop, Req r) {
        if (shop == null) throw fail("商家不存在");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : page(sortNew(store.where("comments", "shopId", shop.get("id"))), r)) {
            Map<String, Object> u = store.get("users", c.get("userId"));
            out.add(map("id", l(c, "id"), "headimgurl", s(u, "headimgurl"), "userName", s(u, "nickname"),
                    "commentTimeString", s(c, "time"), "score", d(c, "score"), "projectName", s(c, "projectName"),
                    "content", s(c, "content"), "label", s(c, "label")));
        }
        return out;
    }

    /** One comment per order, by its buyer; the shop's score becomes the mean of its comments. */
    Object saveComment(Req r) {
        Map<String, Object> u = a.user(r);
        Map<String, Object> o = store.get("orders", r.p("orderId"));
        if (o == null || !eq(o.get("userId"), u.get("id")) || o.get("shopId") == null) throw fail("订单不存在");
        if (store.first("comments", "orderId", o.get("id")) != null) throw fail("该订单已评价");
        double score = d(r.p("score"));
        if (score < 1 || score > 5) throw fail("请选择评分");
        store.add("comments", map("orderId", o.get("id"), "shopId", o.get("shopId"), "userId", u.get("id"), "label", r.p("label"),
                "content", r.p("content"), "score", score, "time", now(), "projectName", s(o, "itemName")));
        o.put("score", score);
        return "";
    }

    // ---------------------------------------------------------------- merchant

    /**
     * The merchant's shop, or null. Review rule (the platform decides outside the app): a
     * submitted shop (reviewStatus 1) answers 1 on the first read after submission; on the next
     * read it is decided: approved (2, certified) when name, address, phone, licence image, at
     * least one photo and at least one selected item are all present, else rejected (3).
     */
    Object shopInfo(Req r) {
        Map<String, Object> s = store.first("shops", "ownerId", a.user(r).get("id"));
        if (s == null) return null;
        if (i(s, "reviewStatus") == 1) {
            if (l(s, "reviewReads") >= 1) {
                boolean ok = !s(s, "shopName").isEmpty() && !s(s, "detailedAddress").isEmpty() && !s(s, "phone").isEmpty()
                        && !s(s, "businessLicenseImg").isEmpty() && !list(s.get("imgs")).isEmpty()
                        && !store.where("shopItems", "shopId", s.get("id")).isEmpty();
                s.put("reviewStatus", ok ? 2L : 3L);
                if (ok) s.put("isCertification", "1");
                a.message(s.get("ownerId"), 0, "店铺审核结果", ok ? "您的店铺已通过审核。" : "您的店铺未通过审核，请完善资料后重新提交。");
            } else {
                s.put("reviewReads", l(s, "reviewReads") + 1);
            }
        }
        List<Map<String, Object>> imgs = new ArrayList<>();
        for (Object p : list(s.get("imgs"))) imgs.add(map("imgUrl", text(p)));
        Map<String, Object> shop = map("id", l(s, "id"), "reviewStatus", i(s, "reviewStatus"));
        for (String k : new String[]{"shopName", "province", "city", "district", "detailedAddress", "startBusinessHours",
                "endBusinessHours", "shopContacts", "phone", "businessLicenseImg"}) shop.put(k, s(s, k));
        return map("shop", shop, "shopImgs", imgs);
    }

    /** Creates or edits the merchant's shop; a new shop is placed at its city's centre (areas) and waits for review (0). */
    Object shopInfoSet(Req r) {
        Map<String, Object> u = a.user(r);
        if (r.p("shopName").isEmpty()) throw fail("请填写店铺名称");
        Map<String, Object> s = store.first("shops", "ownerId", u.get("id"));
        if (s == null) {
            s = store.add("shops", map("ownerId", u.get("id"), "reviewStatus", 0L, "isCertification", "0", "workState", 0L, "balance", 0L));
            s.put("shopImgUrl", "");
        }
        for (String k : new String[]{"shopName", "province", "city", "district", "detailedAddress", "startBusinessHours",
                "endBusinessHours", "shopContacts", "phone", "businessLicenseImg"}) s.put(k, r.p(k));
        List<Object> imgs = new ArrayList<>();
        for (String p : r.p("shopImgs").split(",")) if (!p.trim().isEmpty()) imgs.add(p.trim());
        s.put("imgs", imgs);
        if (!imgs.isEmpty()) s.put("shopImgUrl", imgs.get(0));
        Map<String, Object> area = null;
        for (Map<String, Object> ar : store.all("areas")) if (s(ar, "city").equals(r.p("city"))) area = ar;
        if (area != null && (!s.containsKey("lat") || !eq(s.get("placedIn"), r.p("city")))) {
            s.put("lat", d(area, "lat") + 0.004 * (l(s, "id") % 7));
            s.put("lng", d(area, "lng") + 0.005 * (l(s, "id") % 5));
            s.put("placedIn", r.p("city"));
        }
        return "";
    }

    static Map<String, Object> projectItem(Map<String, Object> cat, Map<String, Object> it) {
        boolean combo = cat == null;
        return map("itemId", combo ? "" : s(cat, "id"), "itemName", combo ? s(it, "itemName") : s(cat, "itemName"),
                "itemType", combo ? "0" : "1", "categoryId", combo ? "0" : s(cat, "categoryId"),
                "categoryName", combo ? "组合套餐" : s(cat, "categoryName"), "shopItemId", it == null ? "" : s(it, "id"),
                "isRecommend", it == null ? "0" : s(it, "isRecommend"), "oldPrice", it == null ? "" : s(it, "oldPrice"),
                "curPrice", it == null ? "" : s(it, "curPrice"), "description", it == null ? "" : s(it, "description"),
                "gatherIdenty", it == null ? "" : s(it, "gatherIdenty"));
    }

    /** The whole catalogue with this shop's choices filled in, then the shop's own combos. */
    Object itemList(Req r) {
        Map<String, Object> u = a.user(r);
        Map<String, Object> s = store.first("shops", "ownerId", u.get("id"));
        List<Map<String, Object>> mine = s == null ? new ArrayList<Map<String, Object>>() : store.where("shopItems", "shopId", s.get("id"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> cat : store.all("catalogue")) {
            Map<String, Object> chosen = null;
            for (Map<String, Object> it : mine) if (eq(it.get("itemId"), cat.get("id"))) chosen = it;
            out.add(projectItem(cat, chosen));
        }
        for (Map<String, Object> it : mine) if (s(it, "itemId").isEmpty()) out.add(projectItem(null, it));
        return out;
    }

    /** Replaces the shop's chosen items by projectJson; an item keeps its id when matched by itemId or gatherIdenty. */
    Object submitItems(Req r) {
        Map<String, Object> s = myShop(r);
        List<Map<String, Object>> sent;
        try {
            sent = Store.GSON.fromJson(r.p("projectJson"), new TypeToken<List<Map<String, Object>>>() {}.getType());
        } catch (RuntimeException e) {
            throw fail("项目数据格式错误");
        }
        if (sent == null) throw fail("项目数据格式错误");
        List<Map<String, Object>> old = store.where("shopItems", "shopId", s.get("id"));
        List<Map<String, Object>> keep = new ArrayList<>();
        for (Map<String, Object> p : sent) {
            String itemId = s(p, "itemId"), gather = s(p, "gatherIdenty");
            Map<String, Object> cat = itemId.isEmpty() ? null : store.get("catalogue", itemId);
            if (!itemId.isEmpty() && cat == null) throw fail("项目不存在：" + s(p, "itemName"));
            if (!isNum(s(p, "curPrice"))) throw fail("请填写" + s(p, "itemName") + "的价格");
            Map<String, Object> it = null;
            for (Map<String, Object> o : old) {
                if (cat != null ? eq(o.get("itemId"), itemId) : s(o, "itemId").isEmpty() && s(o, "gatherIdenty").equals(gather)) it = o;
            }
            if (it == null) it = store.add("shopItems", map("shopId", s.get("id")));
            it.put("itemId", cat == null ? "" : cat.get("id"));
            it.put("gatherIdenty", cat == null ? gather : "");
            it.put("itemName", cat == null ? s(p, "itemName") : s(cat, "itemName"));
            it.put("categoryId", cat == null ? 0L : l(cat, "categoryId"));
            it.put("itemType", cat == null ? 0L : 1L);
            it.put("curPrice", d(p, "curPrice"));
            it.put("oldPrice", isNum(s(p, "oldPrice")) ? d(p, "oldPrice") : d(p, "curPrice"));
            it.put("description", s(p, "description"));
            it.put("isRecommend", s(p, "isRecommend").equals("1") ? "1" : "0");
            keep.add(it);
        }
        for (Map<String, Object> o : old) if (!keep.contains(o)) store.all("shopItems").remove(o);
        return String.valueOf(keep.size());
    }

    Object recommended(Req r) {
        Map<String, Object> s = myShop(r);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> it : store.where("shopItems", "shopId", s.get("id"))) {
            if (!s(it, "isRecommend").equals("1")) continue;
            Map<String, Object> cat = store.get("catalogue", it.get("itemId"));
            items.add(map("shopItemId", s(it, "id"), "itemName", s(it, "itemName"), "curPrice", s(it, "curPrice"),
                    "oldPrice", s(it, "oldPrice"), "description", s(it, "description"), "isRecommend", "1",
                    "categoryName", cat == null ? "组合套餐" : s(cat, "categoryName")));
        }
        return map("shopItem", items, "state", (int) l(s, "workState"));
    }

    Object updateState(Req r) {
        Map<String, Object> s = myShop(r);
        if (!r.p("shopBusinessState").equals("0") && !r.p("shopBusinessState").equals("1")) throw fail("状态错误");
        s.put("workState", Long.parseLong(r.p("shopBusinessState")));
        return "";
    }

    Object submitAudit(Req r) {
        Map<String, Object> s = myShop(r);
        if (i(s, "reviewStatus") == 2) throw fail("店铺已通过审核");
        s.put("reviewStatus", 1L);
        s.put("reviewReads", 0L);
        return "";
    }

    Object myComments(Req r) {
        Map<String, Object> s = myShop(r);
        Map<String, Object> owner = store.get("users", s.get("ownerId"));
        return map("headimgurl", s(owner, "headimgurl"), "shopId", s(s, "id"), "shopName", s(s, "shopName"),
                "avgScore", score(s), "commentsList", comments(s, r));
    }

    Object developedShops(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : page(store.where("shops", "developerId", a.user(r).get("id")), r)) {
            out.add(map("img", s(s, "shopImgUrl"), "shopName", s(s, "shopName"), "detailedAddress", s(s, "detailedAddress"), "phone", s(s, "phone")));
        }
        return out;
    }
}
