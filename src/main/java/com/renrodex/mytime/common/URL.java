/*
 * Gathers every server address the app requests as string constants. The app's own endpoints are
 * all HOST plus a name plus ".ajax", so moving the server means editing HOST alone. The map and
 * WeChat addresses are complete templates on their own hosts and don't use HOST. Each value is a
 * static final String built only from constants, so Java inlines it into every class that uses it
 * at compile time. A change here reaches those classes only when they are recompiled too.
 */
package com.renrodex.mytime.common;

/**
 * Server addresses used by MTApi. Every app call is a form POST to HOST + name + ".ajax";
 * the district lookup and the WeChat calls are templates whose upper-case words are replaced.
 */
public class URL {

    /**
     * Private, so callers only ever see the finished endpoint strings. It ends in a slash because
     * names are appended without one.
     */
    private static final String HOST = "http://interface.api.example:8082/mytime/";

    /**
     * Each constant's name equals the path segment it requests, spelling and case included.
     * Editing the string, not just the name, changes which endpoint the app calls.
     */
    public static final String acPostMesage = HOST + "acPostMesage.ajax";
    public static final String acPostMesageURL = HOST + "acPostMesageURL.ajax";
    public static final String afficheApi = HOST + "afficheApi.ajax";
    public static final String appIndexDataApi = HOST + "appIndexDataApi.ajax";
    public static final String bannerApi = HOST + "bannerApi.ajax";
    public static final String capture_code = HOST + "capture_code.ajax";
    public static final String CarDetailsApi = HOST + "CarDetailsApi.ajax";
    public static final String carfinanceApplyApi = HOST + "carfinanceApplyApi.ajax";
    public static final String carfinanceBannerApi = HOST + "carfinanceBannerApi.ajax";
    public static final String carfinanceListApi = HOST + "carfinanceListApi.ajax";
    public static final String CarIndexApi = HOST + "CarIndexApi.ajax";
    public static final String CarListApi = HOST + "CarListApi.ajax";
    public static final String cashApi = HOST + "cashApi.ajax";
    public static final String commodityDetailsApi = HOST + "commodityDetailsApi.ajax";
    public static final String commodityListApi = HOST + "commodityListApi.ajax";
    /**
     * This and the next constant differ only in the case of the first letter. They are separate
     * values that request separate paths, so swapping one for the other changes the endpoint.
     */
    public static final String createOrderApi = HOST + "createOrderApi.ajax";
    public static final String CreateOrderApi = HOST + "CreateOrderApi.ajax";
    public static final String createShareUrlApi = HOST + "createShareUrlApi.ajax";
    public static final String DetailsImgApi = HOST + "DetailsImgApi.ajax";
    public static final String earningsApi = HOST + "earningsApi.ajax";
    public static final String feedbackApi = HOST + "feedbackApi.ajax";
    public static final String getFenqi = HOST + "getFenqi.ajax";
    public static final String hotactivity = HOST + "hotactivity.ajax";
    public static final String HouseDetailsApi = HOST + "HouseDetailsApi.ajax";
    public static final String HouseIndexApi = HOST + "HouseIndexApi.ajax";
    public static final String HouseListApi = HOST + "HouseListApi.ajax";
    public static final String insCalculate = HOST + "insCalculate.ajax";
    public static final String itemlistapi = HOST + "itemlistapi.ajax";
    public static final String jifenRecordApi = HOST + "jifenRecordApi.ajax";
    public static final String login = HOST + "login.ajax";
    public static final String messageListApi = HOST + "messageListApi.ajax";
    public static final String monthSignInCountApi = HOST + "monthSignInCountApi.ajax";
    public static final String myCardVoucherApi = HOST + "myCardVoucherApi.ajax";
    public static final String MyDevelopmentShopApi = HOST + "MyDevelopmentShopApi.ajax";
    public static final String myShopCommentsApi = HOST + "myShopCommentsApi.ajax";
    public static final String mySubordinatesApi = HOST + "mySubordinatesApi.ajax";
    public static final String orderList = HOST + "orderList.ajax";
    public static final String paySuccessfulApi = HOST + "paySuccessfulApi.ajax";
    public static final String returnCommissionRecordApi = HOST + "returnCommissionRecordApi.ajax";
    public static final String saveCommentsApi = HOST + "saveCommentsApi.ajax";
    public static final String savePic = HOST + "savePic.ajax";
    public static final String shiFouDiYiCiDengLuApi = HOST + "shiFouDiYiCiDengLuApi.ajax";
    public static final String shippingAddressSaveApi = HOST + "shippingAddressSaveApi.ajax";
    public static final String shopCommentsApi = HOST + "shopCommentsApi.ajax";
    public static final String shopDetailsApi = HOST + "shopDetailsApi.ajax";
    public static final String shopImgsApi = HOST + "shopImgsApi.ajax";
    public static final String shopinfoapi = HOST + "shopinfoapi.ajax";
    public static final String shopinfoset = HOST + "shopinfoset.ajax";
    public static final String shopListApi = HOST + "shopListApi.ajax";
    public static final String shopRecommendedItemApi = HOST + "shopRecommendedItemApi.ajax";
    public static final String shopServiceProjectApi = HOST + "shopServiceProjectApi.ajax";
    public static final String shopSubmitAuditApi = HOST + "shopSubmitAuditApi.ajax";
    public static final String submitShopItem = HOST + "submitShopItem.ajax";
    public static final String updateMessageApi = HOST + "updateMessageApi.ajax";
    public static final String updateShopApi = HOST + "updateShopApi.ajax";
    public static final String upload = HOST + "upload.ajax";
    public static final String userExit = HOST + "userExit.ajax";
    public static final String userInfoApi = HOST + "userInfoApi.ajax";
    public static final String userinfoset = HOST + "userinfoset.ajax";
    public static final String userShippingAddressApi = HOST + "userShippingAddressApi.ajax";
    public static final String userSignInApi = HOST + "userSignInApi.ajax";
    public static final String whetherToSkipApi = HOST + "whetherToSkipApi.ajax";
    public static final String Yche = HOST + "Yche.ajax";
    /**
     * The endpoint constants above are in alphabetical order ignoring case, which makes a
     * duplicated or absent name easy to spot when adding one.
     */
    public static final String YfangApi = HOST + "YfangApi.ajax";

    /**
     * Whatever replaces KEYWORD lands in the query string as it is, so text that is not URL-safe,
     * such as Chinese district names, has to be encoded first.
     */
    public static final String getAreasId = "http://apis.map.example/ws/district/v1/search?keyword=KEYWORD&key=KEYS";
    /**
     * Lists the child districts of the district whose id replaces ID. KEYS is the same key
     * placeholder as in getAreasId.
     */
    public static final String getAreas = "http://apis.map.example/ws/district/v1/getchildren?id=ID&key=KEYS";
    /**
     * Trades an authorization code for an access token: APPID, SECRET and CODE are substituted,
     * while grant_type stays fixed at authorization_code.
     */
    public static final String weixinLogin = "http://api.weixin.example/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    /**
     * Needs both ACCESS_TOKEN and OPENID filled in, so it can only be requested once a token and
     * an open id are held.
     */
    public static final String weixinUser = "http://api.weixin.example/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
}
