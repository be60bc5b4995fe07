/*
 * Turns each app action into a form-parameter map and hands it to one shared OkHttpClientManager,
 * so callers supply only values and a RenroDexResult callback that receives the outcome
 * asynchronously. Every public method is static and builds a fresh HashMap<String, String>. Most
 * of them first add the signed-in user's id, read through getUserid, and leave it out when no user
 * is logged in. Plain requests go through postAsyn, postAsynCustom or getAsynCustom with an
 * endpoint from URL. File uploads take a separate path through the upload delegate, where a thrown
 * IOException becomes a toast. The only shared state is the two static references below.
 */
package com.renrodex.mytime.http;

import com.renrodex.mytime.common.URL;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UserUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no per-call state, so any method can be called from anywhere, before or after login, with
 * no setup call first.
 */
public class MTApi {

    /**
     * Fetched once when the class is initialised, so every non-upload request in this class goes
     * through this same reference.
     */
    protected static OkHttpClientManager mOkHttpmanager = OkHttpClientManager.getInstance();
    /**
     * Used only by PreUpImage and postMessageURL, which send a file's contents rather than a plain
     * form map.
     */
    protected static OkHttpClientManager.UploadDelegate upload = OkHttpClientManager.getUploadDelegate();

    /**
     * Returns the logged-in user's id, or an empty string when nobody is logged in. Callers test
     * the result with StringUtils.isEmpty, so an anonymous request carries no userId key at all
     * rather than a key with a blank value. The value is read from UserUtils on each call, so a
     * login or logout between two requests is seen at once.
     */
    private static String getUserid() {
        String user_id;
        if (UserUtils.isLogin()) {
            user_id = UserUtils.getUser().getUser_id();
        } else {
            user_id = "";
        }
        return user_id;
    }


    /**
     * Works the same way as getUserid but returns the stored user type string. Only orderList and
     * cashApi use it.
     */
    private static String getUserType() {
        String type;
        if (UserUtils.isLogin()) {
            type = UserUtils.getUser().getUser_type();
        } else {
            type = "";
        }
        return type;
    }


    //获取验证码
    public static void getVerifyCode(String mobilephone, RenroDexResult renroDexResult) {
        // Sends only the phone number, because a code is requested before any user is logged in,
        // so no userId is added.
        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", mobilephone);
        mOkHttpmanager.postAsyn(URL.capture_code, params, renroDexResult);
    }

    //登陆、微信及注册
    public static void loginUser(String userType, String mobilephone, String verificationCode,
                                 String odlUserId, String recommendMobilePhoneNumber, String headimgurl, String openandroid, String unionid,
                                 String sex, RenroDexResult renroDexResult) {
        // Puts all nine arguments unconditionally, including those a given login kind does not
        // use. HashMap accepts null values, so nothing is rejected here, and the server receives
        // every key for each of the login, WeChat and register flows.
        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", mobilephone);
        params.put("verificationCode", verificationCode);
        params.put("odlUserId", odlUserId);
        params.put("recommendMobilePhoneNumber", recommendMobilePhoneNumber);
        params.put("userType", userType);
        params.put("headimgurl", headimgurl);
        params.put("openandroid", openandroid);
        params.put("unionid", unionid);
        params.put("sex", sex);
        mOkHttpmanager.postAsyn(URL.login, params, renroDexResult);
    }

    //首页信息,我的信息
    public static void userInfoApi(RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        // When no user is logged in, an empty map is posted and the server gets no userId.
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        mOkHttpmanager.postAsyn(URL.userInfoApi, params, renroDexResult);
    }

    //编辑个人信息
    public static void userInfoSet(String shouji, String nickname, String headimgurl, String sex, String contactMobile, RenroDexResult renroDexResult) {
        // Each optional field is added only when non-empty, so an edit screen can send just the
        // fields that changed and leave the rest untouched on the request.
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(shouji))
            params.put("shouji", shouji);
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        if (!StringUtils.isEmpty(nickname))
            params.put("nickname", nickname);
        if (!StringUtils.isEmpty(headimgurl))
            params.put("headimgurl", headimgurl);

        // sex is the only field put without a check, so it is always present in the request, even
        // when blank.
        params.put("sex", sex);
        if (!StringUtils.isEmpty(contactMobile))
            params.put("contactMobile", contactMobile);

        mOkHttpmanager.postAsyn(URL.userinfoset, params, renroDexResult);
    }

    //列表接口
    public static void shopListApi(int pageNo, String city, double lng, double lat, String searchKeyword, String sorting,
                                   String sortingType, String itemType, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        // pageNo is sent as its decimal text, for example 3 becomes "3".
        params.put("pageNo", String.valueOf(pageNo));
        params.put("city", city);
        // Page size is fixed at "10" and the caller cannot change it.
        params.put("pageSize", "10");
        // String.valueOf on a double gives text such as "116.4". An unset location of 0 is still
        // sent, as "0.0", because lng and lat are put without any check.
        params.put("lng", String.valueOf(lng));
        params.put("lat", String.valueOf(lat));
        params.put("searchKeyword", searchKeyword);
        params.put("sorting", sorting);
        params.put("sortingType", sortingType);
        params.put("itemType", itemType);
        mOkHttpmanager.postAsyn(URL.shopListApi, params, renroDexResult);
    }

    //商家入驻上传
    public static void PreUpImage(String path, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        // getName keeps only the last path segment, so "/sdcard/DCIM/a.jpg" becomes "a.jpg". That
        // is the file name passed to the upload. No file is opened at this point.
        String ImageName = new File(path).getName();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        // A failure that upload.postAsyn throws synchronously is reported only through the toast.
        // The catch block does not call renroDexResult, so the caller's callback gets no news of
        // this failure from here.
        try {
            upload.postAsyn(URL.upload, ImageName, path, params, renroDexResult, null);
        } catch (IOException e) {
            ToastUtils.toast("上传失败，请重试！");
        }
    }

    //商家详情
    public static void shopDetailsApi(String shopId, double lat, double lng, final RenroDexResult renroDexResult) {
        // Sends no userId, so the same details request is made whether or not anyone is logged in.
        Map<String, String> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        mOkHttpmanager.postAsyn(URL.shopDetailsApi, params, renroDexResult);
    }

    //商家服务项目
    public static void shopServiceProjectApi(String shopId, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        params.put("shopId", shopId);
        mOkHttpmanager.postAsyn(URL.shopServiceProjectApi, params, renroDexResult);
    }

    //商家评论
    public static void shopCommentsApi(String shopId, final int pageNo, RenroDexResult renroDexResult) {
        // Public comment pages carry no userId. Compare myShopCommentsApi, which sends the user id
        // to get only that user's comments.
        Map<String, String> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("pageNo", String.valueOf(pageNo));
        mOkHttpmanager.postAsyn(URL.shopCommentsApi, params, renroDexResult);
    }

    //我的评论
    public static void myShopCommentsApi(final int pageNo, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        params.put("pageNo", String.valueOf(pageNo));
        mOkHttpmanager.postAsyn(URL.myShopCommentsApi, params, renroDexResult);
    }

    //商家评论新建
    public static void saveCommentsApi(String label, String orderId, String content, String score, final RenroDexResult renroDexResult) {
        // label, orderId, content and score are passed through as given, with no emptiness check.
        // Any validation has to happen in the caller.
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        params.put("label", label);
        params.put("orderId", orderId);
        params.put("content", content);
        params.put("score", score);
        mOkHttpmanager.postAsyn(URL.saveCommentsApi, params, renroDexResult);
    }

    //意见反馈
    public static void feedbackApi(String contactPhone, String content, final RenroDexResult renroDexResult) {
        // content and contactPhone are always put, even when blank. Only userId depends on the
        // login state.
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        params.put("content", content);
        params.put("contactPhone", contactPhone);

        mOkHttpmanager.postAsyn(URL.feedbackApi, params, renroDexResult);
    }

    //客户端主页数据
    public static void appIndexDataApi(String city, RenroDexResult renroDexResult) {
        // city is the only parameter, and it is put even when null or empty.
        Map<String, String> params = new HashMap<>();
        params.put("city", city);
        mOkHttpmanager.postAsyn(URL.appIndexDataApi, params, renroDexResult);
    }

    //订单列表
    public static void orderList(int pageNo, RenroDexResult renroDexResult) {
        // Along with userId this sends the raw user type string from getUserType. cashApi, by
        // contrast, maps that type to a digit.
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        if (!StringUtils.isEmpty(getUserType()))
            params.put("userType", getUserType());
        params.put("pageNo", String.valueOf(pageNo));
        mOkHttpmanager.postAsyn(URL.orderList, params, renroDexResult);
    }

    //退出登陆
    public static void userExit(RenroDexResult renroDexResult) {
        // Logging out sends only the user id. When nobody is logged in, an empty map is posted.
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        mOkHttpmanager.postAsyn(URL.userExit, params, renroDexResult);
    }

    //查询banner数据
    public static void bannerApi(RenroDexResult renroDexResult) {
        // Posts an empty map, so the result depends only on the endpoint.
        Map<String, String> params = new HashMap<>();
        mOkHttpmanager.postAsyn(URL.bannerApi, params, renroDexResult);
    }

    //查询公告
    public static void afficheApi(RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        mOkHttpmanager.postAsyn(URL.afficheApi, params, renroDexResult);
    }

    //创建订单
    public static void CreateOrderApi(String shopitemid,
                                      String commodityId,
                                      String priceWay,
                                      String paymentAmount,
                                      String note,
                                      String shopId,
                                      String myVoucherId,
                                      RenroDexResult renroDexResult) {
        // Every field except userId is optional and omitted when empty, so one method serves
        // orders that carry a shop item, a commodity or neither.
        Map<String, String> params = new HashMap<>();

        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        if (!StringUtils.isEmpty(shopitemid))
            params.put("shopItemId", shopitemid);
        if (!StringUtils.isEmpty(priceWay))
            params.put("priceWay", priceWay);
        if (!StringUtils.isEmpty(commodityId))
            params.put("commodityId", commodityId);
        if (!StringUtils.isEmpty(paymentAmount))
            params.put("paymentAmount", paymentAmount);
        if (!StringUtils.isEmpty(note))
            params.put("note", note);
        if (!StringUtils.isEmpty(shopId))
            params.put("shopId", shopId);
        // A voucher id of "0" is treated like an empty one and dropped, so "0" acts as "no voucher
        // selected". For example, "0" sends no myVoucherId key, while "15" sends myVoucherId=15.
        if (!StringUtils.isEmpty(myVoucherId) && !"0".equals(myVoucherId))
            params.put("myVoucherId", myVoucherId);

        mOkHttpmanager.postAsyn(URL.createOrderApi, params, renroDexResult);
    }

    //支付(核销||支付成功轮询接口)
    public static void paySuccessfulApi(RenroDexResult renroDexResult) {
        // Carries only userId and no order reference. With nobody logged in, an empty map is
        // posted.
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());

        mOkHttpmanager.postAsyn(URL.paySuccessfulApi, params, renroDexResult);
    }


    //判断是否跳过登陆页面
    public static void whetherToSkipApi(RenroDexResult renroDexResult) {
        // No parameters at all, so the answer cannot depend on who is logged in.
        Map<String, String> params = new HashMap<>();
        mOkHttpmanager.postAsyn(URL.whetherToSkipApi, params, renroDexResult);
    }


    //是否第一次登陆
    public static void shiFouDiYiCiDengLuApi(String mobilePhone, RenroDexResult renroDexResult) {
        // Keyed only by phone number, so it can run before login or registration.
        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", mobilePhone);
        mOkHttpmanager.postAsyn(URL.shiFouDiYiCiDengLuApi, params, renroDexResult);
    }

    //用户收货地址
    public static void userShippingAddressApi(RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        mOkHttpmanager.postAsyn(URL.userShippingAddressApi, params, renroDexResult);
    }

    //新增和修改收货地址
    public static void shippingAddressSaveApi(String id, String province, String city, String district, String detailedAddress,
                                              String name, String phone, RenroDexResult renroDexResult) {
        // One call handles both create and update. The only difference in the request is whether
        // id is present, because an empty id is left out.
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        if (!StringUtils.isEmpty(id))
            params.put("id", id);
        // All address fields are put unconditionally, so a partly filled form still sends every
        // key.
        params.put("city", city);
        params.put("province", province);
        params.put("district", district);
        params.put("detailedAddress", detailedAddress);
        params.put("name", name);
        params.put("phone", phone);
        mOkHttpmanager.postAsyn(URL.shippingAddressSaveApi, params, renroDexResult);
    }

    //商品列表
    public static void commodityListApi(String commodityType, RenroDexResult renroDexResult) {
        // commodityType is always put. userId is added only when a user is logged in.
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        params.put("commodityType", commodityType);
        mOkHttpmanager.postAsyn(URL.commodityListApi, params, renroDexResult);
    }


    //积分记录
    public static void jifenRecordApi(int pageNo, RenroDexResult renroDexResult) {
        // jifenRecordApi, messageListApi, mySubordinatesApi and returnCommissionRecordApi all send
        // pageNo on every call, page 0 included.
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        params.put("pageNo", String.valueOf(pageNo));
        mOkHttpmanager.postAsyn(URL.jifenRecordApi, params, renroDexResult);
    }


    //获取消息列表
    public static void messageListApi(int pageNo, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        params.put("pageNo", String.valueOf(pageNo));
        mOkHttpmanager.postAsyn(URL.messageListApi, params, renroDexResult);
    }

    //下级信息查询 1.我的推荐 2 我的收益
    public static void mySubordinatesApi(String type, int pageNo, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        // type is passed through as given; the comment above lists 1 and 2 as its values.
        params.put("type", type);
        params.put("pageNo", String.valueOf(pageNo));
        mOkHttpmanager.postAsyn(URL.mySubordinatesApi, params, renroDexResult);
    }

    //获取我的开发商家列表
    public static void MyDevelopmentShopApi(int pageNo, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        // A pageNo of 0 leaves the key out, unlike the other paging calls. For example, 0 sends no
        // pageNo and 2 sends "2".
        if (pageNo != 0)
            params.put("pageNo", String.valueOf(pageNo));
        mOkHttpmanager.postAsyn(URL.MyDevelopmentShopApi, params, renroDexResult);
    }


    //消息详情
    public static void updateMessageApi(String id, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        // The message id is always put, even when empty. userId is added only for a logged-in
        // user.
        params.put("id", id);
        mOkHttpmanager.postAsyn(URL.updateMessageApi, params, renroDexResult);
    }


    //商品详情
    public static void commodityDetailsApi(String commodityId, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        // Sends no userId, so the details request is the same for every viewer.
        params.put("commodityId", commodityId);
        mOkHttpmanager.postAsyn(URL.commodityDetailsApi, params, renroDexResult);
    }


    //创建下载地址二维码
    public static void createShareUrlApi(RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        // The only parameter is userId. When no user is logged in, the request is empty.
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        mOkHttpmanager.postAsyn(URL.createShareUrlApi, params, renroDexResult);
    }


    //分e期轮播图
    public static void carfinanceBannerApi(RenroDexResult renroDexResult) {
        // Posts an empty map, like bannerApi, but to its own endpoint.
        Map<String, String> params = new HashMap<>();
        mOkHttpmanager.postAsyn(URL.carfinanceBannerApi, params, renroDexResult);
    }


    //收益
    public static void earningsApi(RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        mOkHttpmanager.postAsyn(URL.earningsApi, params, renroDexResult);
    }


    //卡券信息
    public static void myCardVoucherApi(RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        mOkHttpmanager.postAsyn(URL.myCardVoucherApi, params, renroDexResult);
    }

    //用户每日签到和用户签到统计日历
    public static void monthSignInCountApi(RenroDexResult renroDexResult) {
        // Both sign-in calls carry only userId. An anonymous call posts an empty map.
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        mOkHttpmanager.postAsyn(URL.monthSignInCountApi, params, renroDexResult);
    }

    //用户点击签到
    public static void userSignInApi(RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        mOkHttpmanager.postAsyn(URL.userSignInApi, params, renroDexResult);
    }


    /*********************商家管理***********************/
    //商家信息查询
    public static void shopInfoApi(RenroDexResult renroDexResult) {
        // This section's calls read the logged-in user's id, as the other user calls do. Nothing
        // here checks that the user is a business account.
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        mOkHttpmanager.postAsyn(URL.shopinfoapi, params, renroDexResult);
    }


    //修改商家信息
    public static void shopInfoSet(String shopName, String province, String city, String district,
                                   String detailedAddress, String starttiem,
                                   String endtime, String shopContacts, String phone, String businessLicenseImg, String imgUrls,
                                   RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        // Adds the fixed pair a=android, which submitShopItem sends as well. The other methods
        // here do not.
        params.put("a", "android");
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        params.put("shopName", shopName);
        params.put("province", province);
        params.put("city", city);
        params.put("district", district);
        params.put("detailedAddress", detailedAddress);
        // The parameters starttiem and endtime are sent under the keys startBusinessHours and
        // endBusinessHours.
        params.put("startBusinessHours", starttiem);
        params.put("endBusinessHours", endtime);
        params.put("shopContacts", shopContacts);

        params.put("phone", phone);
        // The licence image and the image list travel as single strings, which the caller has
        // already formatted. imgUrls goes under the key shopImgs.
        params.put("businessLicenseImg", businessLicenseImg);
        params.put("shopImgs", imgUrls);
        mOkHttpmanager.postAsyn(URL.shopinfoset, params, renroDexResult);
    }


    //商家我的项目管理
    public static void itemListApi(RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());

        mOkHttpmanager.postAsyn(URL.itemlistapi, params, renroDexResult);
    }


    //发布或者修改商品
    public static void submitShopItem(String projectJson, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "android");
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        // The whole project is one string value. Building the JSON is entirely the caller's job.
        params.put("projectJson", projectJson);
        mOkHttpmanager.postAsyn(URL.submitShopItem, params, renroDexResult);
    }


    //商家推荐商品(商家审核项目提交)
    public static void shopRecommendedItemApi(RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());

        mOkHttpmanager.postAsyn(URL.shopRecommendedItemApi, params, renroDexResult);
    }


    //商家提交审核接口
    public static void shopSubmitAuditApi(RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());

        mOkHttpmanager.postAsyn(URL.shopSubmitAuditApi, params, renroDexResult);
    }


    //更改商家营业状态
    public static void updateShopApi(int shopBusinessState, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        // Concatenating with "" turns the int into its decimal text, for example 1 becomes "1".
        params.put("shopBusinessState", shopBusinessState + "");
        mOkHttpmanager.postAsyn(URL.updateShopApi, params, renroDexResult);
    }

    //提现
    public static void cashApi(String bankCard, String realName, String amount, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        // The stored type is mapped to a digit: CustomerLogin becomes "0" and BusinessLogin
        // becomes "1". Any other non-empty type, like an empty one, sends no userType key.
        // getUserType is read again for each comparison, so each test sees the current login
        // state.
        if (!StringUtils.isEmpty(getUserType())) {
            if (getUserType().equals("CustomerLogin")) {
                params.put("userType", "0");
            } else if (getUserType().equals("BusinessLogin")) {
                params.put("userType", "1");
            }

        }
        params.put("bankCard", bankCard);//银行卡号
        params.put("realName", realName);//真实姓名
        params.put("amount", amount);//提现金额
        mOkHttpmanager.postAsyn(URL.cashApi, params, renroDexResult);
    }


    //商家图片集合
    public static void shopImgsApi(String shopId, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        // Sends only shopId, with no user context.
        params.put("shopId", shopId);
        mOkHttpmanager.postAsyn(URL.shopImgsApi, params, renroDexResult);
    }


    /*************************分e期*****************************/
    //查询分e期车商列表
    public static void carfinanceListApi(RenroDexResult renroDexResult) {
        // Posts an empty map; the dealer list does not depend on the user.
        Map<String, String> params = new HashMap<>();
        mOkHttpmanager.postAsyn(URL.carfinanceListApi, params, renroDexResult);
    }

    //分e期申请
    public static void carfinanceApplyApi(String name, String sex, String carItemId, String amount,
                                          String phone, String loansPurpose, String note, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        // All seven application fields are put unconditionally, so blank form fields still arrive
        // as keys.
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        params.put("name", name);
        params.put("sex", sex);
        params.put("carItemId", carItemId);
        params.put("amount", amount);
        params.put("phone", phone);
        params.put("loansPurpose", loansPurpose);
        params.put("note", note);
        mOkHttpmanager.postAsyn(URL.carfinanceApplyApi, params, renroDexResult);
    }


    //提成记录
    public static void returnCommissionRecordApi(int pageNo, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        params.put("pageNo", String.valueOf(pageNo));
        mOkHttpmanager.postAsyn(URL.returnCommissionRecordApi, params, renroDexResult);
    }

    //返回来分期产品
    public static void getFenqi(RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        // The user id goes under the key "uid" here, as in savePic, insCalculate, toComment,
        // toPraise and postMessage, while most other calls use "userId". Keep each key as it is
        // when changing these methods.
        if (!StringUtils.isEmpty(getUserid()))
            params.put("uid", getUserid());
        mOkHttpmanager.postAsyn(URL.getFenqi, params, renroDexResult);
    }


    //创建保险订单
    public static void CreateOrderApiForInsure(String type,//0 新车 ||1 二手车
                                               String insuranceid,//车列表id
                                               String orderAmount,//全款购车首付 非全款月供 分期首付
                                               String carType,//0非全款购车 1全款购车 2分期购车
                                               String totalAmount,//新车(全款价格) 二手车（（批发价+零售价）除以2）
                                               String firstPay,//新车(首付价格 非全款必传) 二手车（车首付）
                                               String jiaoqiangxian,//交强险选项
                                               String chechuanshui,//车船税选项
                                               String payWay,//0支付宝 ||1 微信
                                               String payType,//支付类型  1余额 2余额+第三方
                                               String insuranceBuyId,//保险产品Id
                                               RenroDexResult renroDexResult) {
        // Only userId and type are added regardless of the other fields. Every other argument is
        // dropped when empty, so the parameter comments above decide which fields matter for each
        // carType.
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        params.put("type", type);//0 新车 ||1 二手车
        // orderType is fixed at "4" for insurance orders. CreateOrderApiForCarHouse fills
        // orderType from its caller and adds the cid or hid key only for "2" or "3".
        params.put("orderType", "4");
        if (!StringUtils.isEmpty(insuranceid))
            params.put("insuranceid", insuranceid);
        if (!StringUtils.isEmpty(orderAmount))
            params.put("orderAmount", orderAmount);
        if (!StringUtils.isEmpty(carType))
            params.put("carType", carType);
        if (!StringUtils.isEmpty(totalAmount))
            params.put("totalAmount", totalAmount);
        if (!StringUtils.isEmpty(firstPay))
            params.put("firstPay", firstPay);
        if (!StringUtils.isEmpty(jiaoqiangxian))
            params.put("jiaoqiangxian", jiaoqiangxian);
        if (!StringUtils.isEmpty(chechuanshui))
            params.put("chechuanshui", chechuanshui);
        if (!StringUtils.isEmpty(payWay))
            params.put("payWay", payWay);
        if (!StringUtils.isEmpty(payType))
            params.put("payType", payType);
        if (!StringUtils.isEmpty(insuranceBuyId))
            params.put("insuranceBuyId", insuranceBuyId);

        // Uses the constant URL.CreateOrderApi, which is a different name from the
        // URL.createOrderApi used by CreateOrderApi and CreateOrderApiForCarHouse.
        mOkHttpmanager.postAsyn(URL.CreateOrderApi, params, renroDexResult);
    }


    //车险身份认证
    public static void savePic(String xszPath,//行驶证路径
                               String jszPath,//驾驶证路径
                               RenroDexResult renroDexResult) {
        // Both paths are sent as plain parameter strings. No file content is read or uploaded
        // here, unlike PreUpImage and postMessageURL.
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("uid", getUserid());
        params.put("jszPath", jszPath);
        params.put("xszPath", xszPath);
        mOkHttpmanager.postAsyn(URL.savePic, params, renroDexResult);
    }


    //计算保险
    public static void insCalculate(String carType,//carttpe 0非全款购车 1全款购车 2分期购车
                                    String totalAmount,//车验价 结束价  总车价   二手车价格
                                    String jiaoQiangXian,//交强险
                                    String cheChuanShui,//车船税
                                    RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("uid", getUserid());
        // carType is always put, while the amount and the two tax options are left out when empty.
        params.put("carType", carType);
        if (!StringUtils.isEmpty(totalAmount))
            params.put("totalAmount", totalAmount);
        if (!StringUtils.isEmpty(jiaoQiangXian))
            params.put("jiaoQiangXian", jiaoQiangXian);
        if (!StringUtils.isEmpty(cheChuanShui))
            params.put("cheChuanShui", cheChuanShui);
        mOkHttpmanager.postAsyn(URL.insCalculate, params, renroDexResult);
    }

    /*********************************车，房************************************/
    //返回车首页热销、新车等数据
    public static void CarIndexApi(RenroDexResult renroDexResult) {
        // CarIndexApi and HouseIndexApi both post empty maps to their own endpoints.
        Map<String, String> params = new HashMap<>();
        mOkHttpmanager.postAsyn(URL.CarIndexApi, params, renroDexResult);
    }

    //返回房首页热销数据
    public static void HouseIndexApi(RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        mOkHttpmanager.postAsyn(URL.HouseIndexApi, params, renroDexResult);
    }

    //车列表数据
    public static void CarListApi(int pageNo,
                                  String type,//0热销 1新品
                                  String city,
                                  String county, String maxPrice, String minPrice,
                                  String level, String label, String search, String brand, String ifrecommended, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        // Only pageNo is always sent. Each filter is omitted when empty, so a blank filter adds no
        // key to the request.
        params.put("pageNo", String.valueOf(pageNo));
        if (!StringUtils.isEmpty(type))
            params.put("type", type);
        if (!StringUtils.isEmpty(city))
            params.put("city", city);
        if (!StringUtils.isEmpty(maxPrice))
            params.put("maxPrice", maxPrice);
        if (!StringUtils.isEmpty(minPrice))
            params.put("minPrice", minPrice);
        if (!StringUtils.isEmpty(level))
            params.put("level", level);
        if (!StringUtils.isEmpty(label))
            params.put("label", label);
        if (!StringUtils.isEmpty(search))
            params.put("search", search);
        if (!StringUtils.isEmpty(brand))
            params.put("brand", brand);
        // county is checked last but goes into the same map. The order of puts has no effect on a
        // HashMap.
        if (!StringUtils.isEmpty(county))
            params.put("county", county);
        if (!StringUtils.isEmpty(ifrecommended))
            params.put("ifrecommended", ifrecommended);

        mOkHttpmanager.postAsyn(URL.CarListApi, params, renroDexResult);
    }

    //房列表数据
    public static void HouseListApi(int pageNo,
                                    String type,//0热销 1新品
                                    String city,
                                    String county,
                                    String maxPrice, String minPrice,
                                    String level, String label,
                                    String search, String ifrecommended, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        // Uses the same filter handling as CarListApi, except there is no brand filter.
        params.put("pageNo", String.valueOf(pageNo));
        if (!StringUtils.isEmpty(type))
            params.put("type", type);
        if (!StringUtils.isEmpty(city))
            params.put("city", city);
        if (!StringUtils.isEmpty(maxPrice))
            params.put("maxPrice", maxPrice);
        if (!StringUtils.isEmpty(minPrice))
            params.put("minPrice", minPrice);
        if (!StringUtils.isEmpty(level))
            params.put("level", level);
        if (!StringUtils.isEmpty(label))
            params.put("label", label);
        if (!StringUtils.isEmpty(search))
            params.put("search", search);
        if (!StringUtils.isEmpty(county))
            params.put("county", county);
        if (!StringUtils.isEmpty(ifrecommended))
            params.put("ifrecommended", ifrecommended);

        mOkHttpmanager.postAsyn(URL.HouseListApi, params, renroDexResult);
    }

    //车详情数据
    public static void CarDetailsApi(String cid, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        // cid is put as given, with no emptiness check and no userId.
        params.put("cid", cid);

        mOkHttpmanager.postAsyn(URL.CarDetailsApi, params, renroDexResult);
    }

    //房详情数据
    public static void HouseDetailsApi(String hid, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        // Like CarDetailsApi, this sends only the id, here under the key hid.
        params.put("hid", hid);

        mOkHttpmanager.postAsyn(URL.HouseDetailsApi, params, renroDexResult);
    }

    //详情更多图片数据
    public static void DetailsImgApi(String id,//0车详情ID 1房详情ID
                                     String type, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        // type picks the key for the id. For example, type "0" with id "12" sends cdid=12, and
        // type "1" sends hdid=12. Any other type, null included, sends no id but still sends type.
        // Calling equals on the literal avoids a NullPointerException when type is null.
        if ("0".equals(type))
            params.put("cdid", id);
        else if ("1".equals(type))
            params.put("hdid", id);
        params.put("type", type);
        mOkHttpmanager.postAsyn(URL.DetailsImgApi, params, renroDexResult);
    }

    //添加车预约
    public static void Yche(String cid, String cname, String name, String phone,
                            RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        // userId is sent when present, while the car and contact fields are always put, blank or
        // not.
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        params.put("cid", cid);
        params.put("cname", cname);
        params.put("name", name);
        params.put("phone", phone);
        mOkHttpmanager.postAsyn(URL.Yche, params, renroDexResult);
    }

    //添加房预约
    public static void YfangApi(String hid, String cname, String name, String phone, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        // Same shape as Yche, but keyed by hid.
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        params.put("hid", hid);
        params.put("cname", cname);
        params.put("name", name);
        params.put("phone", phone);
        mOkHttpmanager.postAsyn(URL.YfangApi, params, renroDexResult);
    }

    //车房创建订单
    public static void CreateOrderApiForCarHouse(String id, String orderType, String payType, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());


        // payType and orderType are each dropped when empty.
        if (!StringUtils.isEmpty(payType))
            params.put("payType", payType);
        if (!StringUtils.isEmpty(orderType))
            params.put("orderType", orderType);

        // orderType picks which key carries the id. "2" sends it as cid and "3" sends it as hid.
        // Any other value, empty included, drops the id. This request shares URL.createOrderApi
        // with CreateOrderApi.
        if ("2".equals(orderType))
            params.put("cid", id);
        else if ("3".equals(orderType))
            params.put("hid", id);

        mOkHttpmanager.postAsyn(URL.createOrderApi, params, renroDexResult);
    }

    //获取微信token
    public static void getWeixinToken(String appid, String secret, String code, RenroDexResult renroDexResult) {
        // The endpoint is built by replacing the APPID, SECRET and CODE placeholders in the URL
        // template, with no URL encoding done here. String.replace throws a NullPointerException
        // if any argument is null. The replacements run in order, so text inserted by an earlier
        // replace is also scanned by the later ones. The empty map goes to postAsynCustom rather
        // than postAsyn.
        String url = URL.weixinLogin.replace("APPID", appid).replace("SECRET", secret).replace("CODE", code);
        Map<String, String> params = new HashMap<>();
        mOkHttpmanager.postAsynCustom(url, params, renroDexResult);
    }

    //查询微信用户信息
    public static void getWeixinUser(String access_token, String openid, RenroDexResult renroDexResult) {
        // Fills ACCESS_TOKEN first and then OPENID in the template, with the same null and
        // ordering rules as getWeixinToken.
        String url = URL.weixinUser.replace("ACCESS_TOKEN", access_token).replace("OPENID", openid);
        Map<String, String> params = new HashMap<>();
        mOkHttpmanager.postAsynCustom(url, params, renroDexResult);
    }


    public static void getAreasId(String keyword, RenroDexResult renroDexResult) {
        // KEYWORD is filled with the caller's text and KEYS with the fixed literal shown. This is
        // a GET request, so there is no parameter map. A keyword that contains the text KEYS would
        // itself be altered by the second replace.
        String url = URL.getAreasId.replace("KEYWORD", keyword).replace("KEYS", "YOUR_MAP_KEY");
        mOkHttpmanager.getAsynCustom(url, renroDexResult);
    }

    public static void getAreas(String id, final RenroDexResult renroDexResult) {
        // Same as getAreasId, with the ID placeholder taking the caller's id.
        String url = URL.getAreas.replace("ID", id).replace("KEYS", "YOUR_MAP_KEY");
        mOkHttpmanager.getAsynCustom(url, renroDexResult);
    }

    /************ 社区 ******************/
    public static void getDynamic(int pageNo, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        // userId is added only when a user is logged in and has a non-empty id. This request posts
        // to a literal endpoint instead of a URL constant, as do the next three community calls.
        if (UserUtils.isLogin() && !StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        params.put("pageNo", String.valueOf(pageNo));

        mOkHttpmanager.postAsyn("http://interface.api.example:8082/mytime//community/postsIndexApi.ajax", params, renroDexResult);
    }

    public static void getDynamicDetail(String aid, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (UserUtils.isLogin() && !StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());

        // aid is always put; no check is made on it.
        params.put("aid", aid);

        mOkHttpmanager.postAsyn("http://interface.api.example:8082/mytime//community/postDetailApi.ajax", params, renroDexResult);
    }

    /**
     * 评论
     *
     * @param aid        文章id
     * @param content    评论内容
     */
    public static void toComment(String aid, String content, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (UserUtils.isLogin() && !StringUtils.isEmpty(getUserid()))
            params.put("uid", getUserid());

        // The commenter is sent as uid, not userId. An anonymous call carries only aid and
        // content.
        params.put("aid", aid);
        params.put("content", content);

        mOkHttpmanager.postAsyn("http://interface.api.example:8082/mytime//community/comment.ajax", params, renroDexResult);
    }

    /**
     * 点赞
     *
     * @param aid        文章id
     * @param isPraise   是否点赞
     */
    public static void toPraise(String aid, boolean isPraise, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (UserUtils.isLogin() && !StringUtils.isEmpty(getUserid()))
            params.put("uid", getUserid());

        params.put("aid", aid);
        // The praise flag is sent under the key "boolean" as the text "true" or "false".
        params.put("boolean", String.valueOf(isPraise));

        mOkHttpmanager.postAsyn("http://interface.api.example:8082/mytime//community/praise.ajax", params, renroDexResult);
    }

    public static void gethotactivity(int pageNo, int cid, final RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (UserUtils.isLogin() && !StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());
        // Both ints are sent as their decimal text, for example cid 7 becomes "7".
        params.put("cid", String.valueOf(cid));
        params.put("pageNo", String.valueOf(pageNo));
        mOkHttpmanager.postAsyn(URL.hotactivity, params, renroDexResult);
    }

    /**
     * @param content    内容
     * @param filePath   图片路径，附加在请求地址的查询串中
     */
    public static void postMessage(String content, String filePath, int maxIndex, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        if (UserUtils.isLogin() && !StringUtils.isEmpty(getUserid()))
            params.put("uid", getUserid());
        params.put("content", content);
        params.put("maxIndex", String.valueOf(maxIndex));

        // filePath is appended after "?" exactly as given, so it must already be in query-string
        // form; for example "img=a.jpg" yields URL.acPostMesage + "?img=a.jpg". An empty filePath
        // leaves a bare trailing "?". content and maxIndex go in the form map.
        mOkHttpmanager.postAsyn(URL.acPostMesage + "?" + filePath, params, renroDexResult);
    }

    /**
     * 上传图片
     *
     * @param imgpath   图片路径
     */
    public static void postMessageURL(String imgpath, RenroDexResult renroDexResult) {
        Map<String, String> params = new HashMap<>();
        // Upload follows the same path as PreUpImage but uses the URL.acPostMesageURL endpoint.
        // Here userId is added only when UserUtils also reports a login.
        String ImageName = new File(imgpath).getName();

        if (UserUtils.isLogin() && !StringUtils.isEmpty(getUserid()))
            params.put("userId", getUserid());

        // As in PreUpImage, a synchronous IOException produces a toast only, and renroDexResult is
        // not called from this catch block.
        try {
            upload.postAsyn(URL.acPostMesageURL, ImageName, imgpath, params, renroDexResult, null);
        } catch (IOException e) {
            ToastUtils.toast("上传失败，请重试！");
        }

    }
}
