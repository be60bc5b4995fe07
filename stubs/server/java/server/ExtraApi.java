// The stand-in server's car, house, insurance, finance, community and third-party (district, WeChat) calls.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer.Req;

import static server.Api.*;

class ExtraApi {
    private final Api a;
    private final Store store;

    ExtraApi(Api api) {
        a = api;
        store = api.store;
        a.on("CarIndexApi", r -> index("car", "cars", "brand"));
        a.on("HouseIndexApi", r -> index("house", "houses", "city"));
        a.on("CarListApi", r -> thingList("cars", r));
        a.on("HouseListApi", r -> thingList("houses", r));
        a.on("CarDetailsApi", r -> details("cars", "car", r.p("cid")));
        a.on("HouseDetailsApi", r -> details("houses", "house", r.p("hid")));
        a.on("DetailsImgApi", this::detailsImgs);
        a.on("Yche", r -> appoint(r, "cars", r.p("cid")));
        a.on("YfangApi", r -> appoint(r, "houses", r.p("hid")));
        a.on("getAreasId", this::areasId);
        a.on("getAreas", this::areas);
        a.on("getFenqi", this::fenqi);
        a.on("insCalculate", this::calculate);
        a.on("savePic", this::savePic);
        a.on("carfinanceBannerApi", r -> s(store.config(), "financeBanner"));
        a.on("carfinanceListApi", r -> store.all("financeProducts"));
        a.on("carfinanceApplyApi", this::financeApply);
        a.on("postsIndexApi", this::posts);
        a.on("postDetailApi", this::postDetail);
        a.on("comment", this::comment);
        a.on("praise", this::praise);
        a.on("hotactivity", this::hotActivities);
        a.on("acPostMesage", this::newPost);
        // Any code gets a token here, with a fixed expires_in and an openid that depends only on
        // the code, so the same code always maps to the same user; the WeChat OAuth endpoint
        // instead rejects an invalid or already used code with an error.
        a.on("weixinLogin", r -> new Raw(map("access_token", "token-" + r.p("code"), "expires_in", 7200,
                "openid", "wx" + Integer.toHexString(r.p("code").hashCode()), "scope", "snsapi_userinfo", "unionid", "")));
        // Every openid gets the same nickname, sex 1 and head image in this stub, unlike the
        // WeChat user-info call, which returns the profile of the user the token and openid belong
        // to.
        a.on("weixinUser", r -> new Raw(map("openid", r.p("openid"), "nickname", "微信用户", "sex", 1, "headimgurl", abs("img/wx_head.png"), "unionid", "")));
    }

    // ---------------------------------------------------------------- car and house

    /** Banners and activities of the index; tj = the recommended ones; popular = one tile per brand (car) or city (house) among them. */
    Object index(String of, String kind, String groupKey) {
        List<Map<String, Object>> banner = new ArrayList<>(), activity = new ArrayList<>(), tj = new ArrayList<>();
        for (Map<String, Object> b : store.where("indexBanners", "of", of))
            banner.add(map("title", s(b, "title"), "url", s(b, "url"), "imgPath", s(b, "imgPath")));
        for (Map<String, Object> b : store.where("indexActivities", "of", of))
            activity.add(map("imgUrl", s(b, "imgUrl"), "url", s(b, "url")));
        Map<String, Map<String, Object>> popular = new LinkedHashMap<>();
        for (Map<String, Object> t : store.all(kind)) {
            if (i(t, "recommended") != 1) continue;
            tj.add(map("imgUrl", s(t, "imgurl"), "title", s(t, "name"), "productId", s(t, "id")));
            String g = s(t, groupKey);
            if (!g.isEmpty() && !popular.containsKey(g)) popular.put(g, map("imgUrl", s(t, "imgurl"), "title", g));
        }
        return map("banner", banner, "activity", activity, "tj", tj, "popular", new ArrayList<>(popular.values()));
    }

    /** Filters: type = list type, city (house "pop" sends a city too), county, min/maxPrice (car minPrice, house averagePrice), level = body type, label, search, brand, ifrecommended. */
    Object thingList(String kind, Req r) {
        boolean car = kind.equals("cars");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : store.all(kind)) {
            if (!r.p("type").isEmpty() && !s(t, "listType").equals(r.p("type"))) continue;
            if (!r.p("city").isEmpty() && !s(t, "city").equals(r.p("city"))) continue;
            if (!r.p("county").isEmpty() && !s(t, "county").equals(r.p("county"))) continue;
            if (!r.p("level").isEmpty() && !s(t, "type").equals(r.p("level"))) continue;
            if (!r.p("label").isEmpty() && !("," + s(t, "label") + ",").contains("," + r.p("label") + ",")) continue;
            if (!r.p("brand").isEmpty() && !s(t, "brand").equals(r.p("brand"))) continue;
            if (r.p("ifrecommended").equals("1") && i(t, "recommended") != 1) continue;
            String kw = r.p("search");
            if (!kw.isEmpty() && !(s(t, "name") + s(t, "brand") + s(t, "address") + s(t, "county")).contains(kw)) continue;
            String price = s(t, car ? "minPrice" : "averagePrice");
            if (isNum(r.p("minPrice")) && (!isNum(price) || d(price) < d(r.p("minPrice")))) continue;
            if (isNum(r.p("maxPrice")) && (!isNum(price) || d(price) > d(r.p("maxPrice")))) continue;
            Map<String, Object> row = map("id", s(t, "id"), "imgurl", s(t, "imgurl"), "name", s(t, "name"), "type", i(t, "type"),
                    "label", s(t, "label"), "youhui", s(t, "youhui"), "county", s(t, "county"));
            if (car) row.put("minPrice", fmt(d(t, "minPrice") / 10000.0));
            else row.put("averagePrice", s(t, "averagePrice"));
            rows.add(row);
        }
        return page(rows, r);
    }

    Object details(String kind, String key, String id) {
        Map<String, Object> t = store.get(kind, id);
        if (t == null) throw fail(key.equals("car") ? "车源不存在" : "房源不存在");
        Map<String, Object> bean = new LinkedHashMap<>(t);
        bean.remove("imgs");
        bean.remove("details");
        bean.put("type", i(t, "type"));
        if (t.containsKey("status")) bean.put("status", i(t, "status"));
        bean.put("label", s(t, "label"));
        if (!car(key)) bean.put("averagePrice", s(t, "averagePrice"));
        List<Map<String, Object>> imgs = new ArrayList<>();
        for (Object o : list(t.get("details"))) {
            @SuppressWarnings("unchecked") Map<String, Object> g = (Map<String, Object>) o;
            imgs.add(map("id", s(g, "id"), "img", s(g, "img"), "name", s(g, "name")));
        }
        return map(key, bean, key + "DetailsImg", imgs, key + "Img", list(t.get("imgs")));
    }

    private static boolean car(String key) {
        return key.equals("car");
    }

    /** The photos of one detail group (cdid of a car when type 0, hdid of a house when type 1). */
    Object detailsImgs(Req r) {
        boolean car = !r.p("type").equals("1");
        String id = car ? r.p("cdid") : r.p("hdid");
        for (Map<String, Object> t : store.all(car ? "cars" : "houses")) {
            for (Object o : list(t.get("details"))) {
                @SuppressWarnings("unchecked") Map<String, Object> g = (Map<String, Object>) o;
                if (eq(g.get("id"), id)) return list(g.get("images"));
            }
        }
        throw fail("图片不存在");
    }

    Object appoint(Req r, String kind, String id) {
        Map<String, Object> t = store.get(kind, id);
        if (t == null) throw fail("预约对象不存在");
        if (r.p("name").isEmpty() || !r.p("phone").matches("1\\d{10}")) throw fail("请填写姓名和正确的手机号");
        Map<String, Object> u = a.userOpt(r);
        store.add("appointments", map("userId", u == null ? "" : u.get("id"), kind.equals("cars") ? "cid" : "hid", t.get("id"),
                "cname", r.p("cname").isEmpty() ? s(t, "name") : r.p("cname"), "name", r.p("name"), "phone", r.p("phone"), "time", now()));
        return "";
    }

    // ---------------------------------------------------------------- district lookup (raw body, like the map service)

    /** The named query field, else the first field that is not the map key. */
    static String arg(Req r, String name) {
        if (!r.p(name).isEmpty()) return r.p(name);
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getValue().trim().isEmpty() && !e.getValue().equals("YOUR_MAP_KEY")) return e.getValue().trim();
        }
        return "";
    }

    Object areasId(Req r) {
        String kw = arg(r, "keyword");
        List<Object> hits = new ArrayList<>();
        for (Map<String, Object> ar : store.all("areas")) {
            String city = s(ar, "city");
            if (!kw.isEmpty() && (city.contains(kw) || kw.contains(city.replace("市", ""))))
                hits.add(map("id", s(ar, "id"), "fullname", city, "location", map("lat", d(ar, "lat"), "lng", d(ar, "lng"))));
        }
        List<Object> result = new ArrayList<>();
        result.add(hits);
        return new Raw(map("status", 0, "message", "query ok", "result", result));
    }

    Object areas(Req r) {
        Map<String, Object> ar = store.get("areas", arg(r, "id"));
        List<Object> children = new ArrayList<>();
        if (ar != null) {
            int n = 1;
            for (Object dn : list(ar.get("districts"))) children.add(map("id", s(ar, "id").substring(0, 4) + String.format("%02d", n++), "fullname", text(dn)));
        }
        List<Object> result = new ArrayList<>();
        result.add(children);
        return new Raw(ar == null ? map("status", 363, "message", "id not found", "result", result) : map("status", 0, "message", "query ok", "result", result));
    }

    // ---------------------------------------------------------------- insurance and finance

    /** Instalment rule: total = totalAmount + 交强险 + 车船税; first payment 30%; the rest plus a 6% fee in 12 equal monthly payments. */
    static double[] plan(double total, double jq, double cc) {
        double sum = total + jq + cc;
        double first = round2(sum * 0.3);
        return new double[]{round2(sum), first, round2((sum - first) * 1.06 / 12)};
    }

    Object calculate(Req r) {
        if (!isNum(r.p("totalAmount")) || d(r.p("totalAmount")) <= 0) throw fail("请输入正确的金额");
        double[] p = plan(d(r.p("totalAmount")), d(r.p("jiaoQiangXian")), d(r.p("cheChuanShui")));
        return map("totalAmount", fmt(p[0]), "firstPay", fmt(p[1]), "instalments", fmt(p[2]));
    }

    static Map<String, Object> activePlan(Store store, Object userId) {
        for (Map<String, Object> p : store.where("insurances", "userId", userId)) {
            if (i(p, "instalments") != 1) continue;
            for (Object o : list(p.get("repays"))) if (i(asMap(o), "status") == 0) return p;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    Object fenqi(Req r) {
        Map<String, Object> u = a.user(r);
        Map<String, Object> p = activePlan(store, u.get("id"));
        Map<String, Object> buy = null;
        List<Map<String, Object>> repays = new ArrayList<>();
        if (p != null) {
            int paid = 0;
            String next = "";
            for (Object o : list(p.get("repays"))) {
                Map<String, Object> rp = asMap(o);
                if (i(rp, "status") == 1) paid++;
                else if (next.isEmpty()) next = s(rp, "repayTime");
                repays.add(map("repay", i(rp, "repay"), "repayAmount", d(rp, "repayAmount"), "repayTimeStr", s(rp, "repayTime"), "status", i(rp, "status")));
            }
            double each = d(p, "eachAmount");
            // The down payment is the plan's first order; a seed plan has none and was paid before.
            Map<String, Object> down = store.first("orders", "insuranceId", p.get("id"));
            double downPaid = down == null || l(down, "paid") == 1 ? d(p, "downPayment") : 0;
            buy = map("id", i(p, "id"), "totalAmount", d(p, "totalAmount"), "downPayment", d(p, "downPayment"), "eachAmount", each,
                    "repayTotalAmount", round2(downPaid + paid * each), "surplusTotalAmount", round2((repays.size() - paid) * each),
                    "lastRepayTimeStr", next);
        }
        return map("pic", abs(s(store.config(), "insurancePic")), "httpUrl", s(store.config(), "insuranceUrl"),
                "insuranceBuy", buy, "insuranceRepayList", repays);
    }

    /**
     * An insurance order (orderType 4). type 1 buys: payWay 1 = a 12-month plan by the rule of
     * plan() (the order is the first payment), otherwise the whole amount at once. type 2 pays
     * the next open instalment of insuranceBuyId, which stays open: no payment callback reaches
     * the stand-in, so the order (like every order) is unpaid. The order keeps the payType sent
     * (1 balance, 2 balance plus third party).
     */
    static double insuranceOrder(Api a, Map<String, Object> u, Req r, Map<String, Object> o) {
        o.put("kind", "insurance");
        o.put("payType", r.p("payType"));
        o.put("shopName", "车险");
        o.put("shopLogo", s(a.store.config(), "insurancePic"));
        if (r.p("type").equals("2")) {
            Map<String, Object> p = a.store.get("insurances", r.p("insuranceBuyId"));
            if (p == null || !eq(p.get("userId"), u.get("id"))) throw fail("保险订单不存在");
            for (Object x : list(p.get("repays"))) {
                Map<String, Object> rp = asMap(x);
                if (i(rp, "status") == 0) {
                    o.put("insuranceId", p.get("id"));
                    o.put("itemName", "车险分期 第" + i(rp, "repay") + "期");
                    return d(rp, "repayAmount");
                }
            }
            throw fail("已全部还清");
        }
        if (!isNum(r.p("totalAmount")) || d(r.p("totalAmount")) <= 0) throw fail("请输入正确的金额");
        boolean instal = r.p("payWay").equals("1");
        if (instal && activePlan(a.store, u.get("id")) != null) throw fail("您已有未还清的分期");
        double[] p = plan(d(r.p("totalAmount")), d(r.p("jiaoqiangxian")), d(r.p("chechuanshui")));
        Map<String, Object> buy = map("userId", u.get("id"), "carType", r.p("carType"), "totalAmount", p[0], "time", now(),
                "instalments", instal ? 1L : 0L, "downPayment", instal ? p[1] : p[0], "eachAmount", instal ? p[2] : 0.0);
        List<Object> repays = new ArrayList<>();
        if (instal) {
            Calendar c = Calendar.getInstance();
            for (int k = 1; k <= 12; k++) {
                c.add(Calendar.MONTH, 1);
                repays.add(map("repay", (long) k, "repayAmount", p[2], "repayTime", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), "status", 0L));
            }
        }
        buy.put("repays", repays);
        a.store.add("insurances", buy);
        o.put("insuranceId", buy.get("id"));
        o.put("itemName", instal ? "车险分期首付" : "车险全款");
        return instal ? p[1] : p[0];
    }

    Object savePic(Req r) {
        Map<String, Object> u = a.user(r);
        if (r.p("xszPath").isEmpty() || r.p("jszPath").isEmpty()) throw fail("请上传行驶证和驾驶证照片");
        store.add("licences", map("userId", u.get("id"), "xszPath", r.p("xszPath"), "jszPath", r.p("jszPath"), "time", now()));
        return "";
    }

    Object financeApply(Req r) {
        if (store.get("financeProducts", r.p("carItemId")) == null) throw fail("金融产品不存在");
        if (r.p("name").isEmpty() || r.p("phone").isEmpty() || !isNum(r.p("amount"))) throw fail("请将申请信息填写完整");
        Map<String, Object> u = a.userOpt(r);
        Map<String, Object> app = map("userId", u == null ? "" : u.get("id"), "time", now());
        for (String k : new String[]{"name", "sex", "carItemId", "amount", "phone", "loansPurpose", "note"}) app.put(k, r.p(k));
        store.add("financeApplications", app);
        return "";
    }

    // ---------------------------------------------------------------- community

    static String ago(String time) {
        long min = (System.currentTimeMillis() - date(time).getTime()) / 60000;
        if (min < 1) return "刚刚";
        if (min < 60) return min + "分钟前";
        if (min < 24 * 60) return (min / 60) + "小时前";
        return (min / 60 / 24) + "天前";
    }

    String praiseNames(Map<String, Object> post) {
        StringBuilder sb = new StringBuilder();
        for (Object id : list(post.get("praises"))) {
            if (sb.length() > 0) sb.append("、");
            sb.append(s(store.get("users", id), "nickname"));
        }
        return sb.toString();
    }

    List<String> imgs(Map<String, Object> post) {
        List<String> out = new ArrayList<>();
        for (Object p : list(post.get("imgs"))) out.add(abs(text(p)));
        return out;
    }

    Map<String, Object> post(String aid) {
        Map<String, Object> p = store.get("posts", aid);
        if (p == null) throw fail("动态不存在");
        return p;
    }

    Object posts(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : page(sortNew(store.all("posts")), r)) {
            Map<String, Object> u = store.get("users", p.get("userId"));
            List<Map<String, Object>> cs = new ArrayList<>();
            for (Object o : list(p.get("comments"))) {
                Map<String, Object> c = asMap(o);
                cs.add(map("content", s(c, "content"), "createStr", s(c, "time"), "nickName", s(store.get("users", c.get("userId")), "nickname")));
            }
            String t = s(p, "time");
            out.add(map("activityid", i(p, "id"), "ago", ago(t), "content", s(p, "content"), "createdStr1", t.substring(0, 10),
                    "createdStr2", t.substring(11, 16), "startTime", t, "endTime", "", "praiseNames", praiseNames(p),
                    "publicerName", s(u, "nickname"), "publicerPhone", s(u, "phone"), "publicerPic", abs(s(u, "headimgurl")),
                    "comments", cs, "imgList", new ArrayList<>(), "imgPathList", imgs(p)));
        }
        return map("postsList", out);
    }

    Object postDetail(Req r) {
        Map<String, Object> p = post(r.p("aid"));
        Map<String, Object> u = store.get("users", p.get("userId"));
        List<Map<String, Object>> cs = new ArrayList<>();
        for (Object o : list(p.get("comments"))) {
            Map<String, Object> c = asMap(o);
            Map<String, Object> cu = store.get("users", c.get("userId"));
            cs.add(map("context", s(c, "content"), "created", s(c, "time"), "publicerName", s(cu, "nickname"),
                    "publicerPhone", s(cu, "phone"), "publicerPic", abs(s(cu, "headimgurl"))));
        }
        String t = s(p, "time");
        return map("ago", ago(t), "content", s(p, "content"), "createdStr2", t.substring(11, 16), "imgCount", imgs(p).size(),
                "praiseNames", praiseNames(p), "publicerName", s(u, "nickname"), "publicerPhone", s(u, "phone"),
                "publicerPic", abs(s(u, "headimgurl")), "totalPraise", list(p.get("praises")).size(), "comments", cs, "imgPathList", imgs(p));
    }

    Object comment(Req r) {
        Map<String, Object> u = a.user(r);
        Map<String, Object> p = post(r.p("aid"));
        if (r.p("content").isEmpty()) throw fail("请输入评论内容");
        List<Object> cs = list(p.get("comments"));
        cs.add(map("userId", u.get("id"), "content", r.p("content"), "time", now()));
        p.put("comments", cs);
        return "";
    }

    /** The flag "boolean" means like ("true" adds the user's praise) or unlike ("false" removes it). */
    Object praise(Req r) {
        Map<String, Object> u = a.user(r);
        Map<String, Object> p = post(r.p("aid"));
        List<Object> ps = list(p.get("praises"));
        Object hit = null;
        for (Object id : ps) if (eq(id, u.get("id"))) hit = id;
        if (hit != null && !r.p("boolean").equals("true")) ps.remove(hit);
        else if (hit == null && r.p("boolean").equals("true")) ps.add(u.get("id"));
        p.put("praises", ps);
        return String.valueOf(ps.size());
    }

    Object hotActivities(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> h : page(sortNew(store.where("hotActivities", "cid", r.p("cid"))), r)) {
            Map<String, Object> u = store.get("users", h.get("userId"));
            String t = s(h, "time");
            out.add(map("title", s(h, "title"), "catTitle", s(h, "catTitle"), "address", s(h, "address"), "content", s(h, "content"),
                    "startTime", s(h, "startTime"), "endTime", s(h, "endTime"), "createdStr1", t.substring(0, 10), "createdStr2", t.substring(11, 16),
                    "expenses", s(h, "expenses"), "maxNum", i(h, "maxNum"), "minNum", i(h, "minNum"), "pubicerId", i(h, "userId"),
                    "publicerPhone", s(u, "phone"), "publicerPic", abs(s(u, "headimgurl")), "role", s(h, "role"), "imgList", list(h.get("imgs"))));
        }
        return map("avoList", out, "catList", new ArrayList<>());
    }

    /** A new post; its images are the values of the query string appended to the URL (paths from acPostMesageURL). */
    Object newPost(Req r) {
        Map<String, Object> u = a.user(r);
        if (r.p("content").isEmpty()) throw fail("请输入内容");
        List<Object> imgs = new ArrayList<>();
        for (String pair : r.query.split("&")) {
            String v = pair.contains("=") ? pair.substring(pair.indexOf('=') + 1) : pair;
            try {
                v = java.net.URLDecoder.decode(v, "UTF-8");
            } catch (Exception ignored) {
            }
            if (!v.isEmpty() && !pair.startsWith("uid=") && !pair.startsWith("content=") && !pair.startsWith("maxIndex=")) imgs.add(v);
        }
        Map<String, Object> p = store.add("posts", map("userId", u.get("id"), "content", r.p("content"), "time", now(),
                "imgs", imgs, "praises", new ArrayList<>(), "comments", new ArrayList<>()));
        return String.valueOf(p.get("id"));
    }
}
