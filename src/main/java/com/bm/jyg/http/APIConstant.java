/*
 * Holds the full addresses of the server endpoints the app calls, each a static final string built
 * by appending a path to BASE_URL. BASE_URL is read from the system property "jyg.base.url" when
 * the class initializes, and the built-in host is used if that property is unset. Every endpoint
 * string is concatenated from BASE_URL during that same initialization, so setting the property
 * after the class has loaded has no effect on any of them. BASE_URL is not a compile-time
 * constant, so these strings are never inlined into callers and always follow the property. The
 * download page is the one address not derived from BASE_URL. GET_REPORT_INFO and
 * GET_REPORT_INFO_UNDERHOUSE resolve to the same path, so either name reaches one endpoint.
 */
package com.bm.jyg.http;

/**
 * 接口常量类
 */
public class APIConstant {
    /**
     * 域名
     */
    public static final String BASE_URL = System.getProperty("jyg.base.url", "https://app.agency.example/talenteam/app");
    /*
     * 下载页地址
     */
    public static final String download = "https://app.agency.example/talenteam/h5/index_mobi.html";

    /**
     * 获取城市列表
     */
    public static final String CITY_LIST = BASE_URL
            + "/common/cityList.do";

    /**
     * 登录
     */
    public static final String LOGIN = BASE_URL + "/login/userLogin.do";

    /**
     * 登出
     */
    public static final String LOG_OUT = BASE_URL + "/agent/logout.do";

    /**
     * 用户注册
     */
    public static final String REGISTER = BASE_URL + "/agent/agentRegist.do";

    /**
     * 获取验证码
     */
    public static final String GET_AUTH_CODE = BASE_URL
            + "/common/getAuthCode.do";

    /**
     * 修改密码
     */
    public static final String CHANGE_PASSWD = BASE_URL
            + "/agent/updatePassword.do";

    /**
     * 忘记密码
     */
    public static final String RESET_PASSWD = BASE_URL
            + "/agent/resetPassWord.do";

    /**
     * 个人认证
     */
    public static final String PERSON = BASE_URL
            + "/agent/personApprove.do";

    /**
     * 企业认证
     */
    public static final String COMPANY = BASE_URL
            + "/agent/uploadAppUserBusinessCard.do";

    /**
     * 获取用户信息
     */
    public static final String GET_USER_INFO = BASE_URL
            + "/agent/getUserInfo.do";

    /**
     * 编辑个人资料
     */
    public static final String EDIT_PERSONAL_INFO = BASE_URL
            + "/agent/updateUserInfo.do";

    /**
     * The path is appended with no separator added, so BASE_URL must not end in a slash. If the
     * property were set to a host ending in "/", this constant and every other one would contain
     * "//agent/...". The same rule holds for all the endpoints built this way.
     */
    public static final String UPLOAD_PHOTO = BASE_URL
            + "/agent/updateUserImg.do";

    /*************************************
     * 首页相关接口
     ***************************************/

    /**
     * 获取楼盘城市
     */
    public static final String GET_CITY = BASE_URL
            + "/common/normalCityListForBuilding.do";

    /**
     * 获取楼盘列表
     */
    public static final String GET_HOUSE_LIST = BASE_URL
            + "/building/buildingList.do";

    /**
     * 获取楼盘详情
     */
    public static final String HOUSE_DETAIL = BASE_URL
            + "/building/buildingDetail.do";

    /**
     * 获取活动列表
     */
    public static final String GET_ACTIVITY_LIST = BASE_URL
            + "/activity/activitylist.do";

    /**
     * 获取活动详情
     */
    public static final String GET_ACTIVITY_DETAIL = BASE_URL
            + "/activity/activityDetail.do";

    /**
     * 获取消息
     */
    public static final String GET_MESSAGE = BASE_URL
            + "/message/agentMessageList.do";

    /**
     * 关于我们
     */
    public static final String ABOUT_US = BASE_URL
            + "/aboutUs/aboutUsDetail.do";

    /**
     * 版本升级
     */
    public static final String CHECK_UPDATE = BASE_URL
            + "/version/versionDetail.do";

    /**
     * 点击消息
     */
    public static final String CLICK_MESSAGE = BASE_URL
            + "/message/agentMessageDetail.do";

    /*
     * 排名
     */
    public static final String COMPANY_RANK = BASE_URL
            + "/robCustomers/companyRanking.do";

    /**
     * This is the per-agent ranking, built under the same robCustomers path as COMPANY_RANK just
     * above. Only the final segment differs, so a change to that shared prefix must be made in
     * both constants.
     */
    public static final String AGENTS_RANK = BASE_URL
            + "/robCustomers/agentRanking.do";

    /******************************** 我的报备 *******************************/

    /**
     * 我要报备获取信息
     */
    public static final String GET_REPORT_INFO = BASE_URL
            + "/orderReport/prepareOrderReport.do";


    /**
     * 我的报备获取信息
     */
    public static final String GET_REPORT_INFO_UNDERHOUSE = BASE_URL
            + "/orderReport/prepareOrderReport.do";

    /**
     * 我要报备
     */
    public static final String REPORT_CUSTOMER = BASE_URL
            + "/orderReport/submitOrderReport.do";

    /**
     * 我要报备我的报备
     */
    public static final String MY_REPORT = BASE_URL
            + "/orderReport/myOrderReport.do";

    /**
     * 审核报备列表
     */
    public static final String APPROVE_LIST = BASE_URL
            + "/Appove/getAppoveReportListInfo.do";

    /**
     * 店长操作
     */
    public static final String MANAGER_DETAILS = BASE_URL
            + "/orderReport/orderReportDetailForComfirm.do";

    /**
     * 店长确认
     */
    public static final String MANAGER_CONFIRM = BASE_URL
            + "/orderReport/orderReportcomfirm.do";
    /*****************************************************
     * 反馈意见
     ****************************************************/
    public static final String FEED_BACK = BASE_URL
            + "/feedBack/feedbackSubmit.do";

    /**
     * This removes one of the agent's order reports. It uses the orderReport path like the report
     * endpoints above, even though it is declared after the feedback entry.
     */
    public static final String DEL_MYREPORT = BASE_URL
            + "/orderReport/removeOrderReport.do";

    // 获取所有供选择的对应开发商列表
    public static final String GET_COMPANY_LIST = BASE_URL
            + "/commonUtil/companyList.do";

    // 获取所有供选择的对应店铺列表
    public static final String GET_STORE_LIST = BASE_URL
            + "/commonUtil/storeList.do";

    // 获取用户钱包信息
    public static final String MY_WALLET = BASE_URL
            + "/wallet/myWallet.do";

    /*************************************
     * 交易明细接口
     ***************************************/
    // 获取交易明细
    public static final String TRANSACTION_DETAIL = BASE_URL
            + "/wallet/transactionDetails.do";

    /*************************************
     * 绑定银行卡
     ***************************************/
    // 绑定银行卡
    public static final String BIND_BANK_CARD = BASE_URL
            + "/wallet/subMitNewBankCard.do";

    /*************************************
     * 删除银行卡
     ***************************************/
    // 删除银行卡
    public static final String REMOVE_BANK_CARD = BASE_URL
            + "/wallet/removeBankCard.do";

    /*************************************
     * 修改支付密码
     ***************************************/
    // 修改支付密码
    public static final String CHANGE_PAY_PWD = BASE_URL
            + "/wallet/updateCashOutPasswordPassword.do";

    /*************************************
     * 忘记支付密码
     ***************************************/
    // 忘记支付密码
    public static final String FORGET_PAY_PWD = BASE_URL
            + "/wallet/forgetCashOutPasswordPassword.do";

    /*************************************
     * 提现
     ***************************************/
    // 提现
    public static final String CASH_OUT = BASE_URL
            + "/wallet/cashOutAmt.do";
}
