/*
 * Holds the server's base address and the relative paths of its configuration, account and VIP
 * endpoints as string constants.
 */
package com.velrizo.video.editing.entity;

public class ApiConfig {
    /**
     * Ends with a slash and the paths don't start with one, so simply joining the two strings
     * gives a full endpoint address.
     */
    public static final String baseUrl = "https://203.0.113.10/m/";

    public static final String queryConfigByKey = "api/queryConfigByKey";//按key获取配置

    public static final String login = "api/dologin";//登录

    public static final String register = "api/doRegister";//注册

    public static final String delAccount = "api/delAccount";//删除账号

    public static final String modifyPw = "api/updatePsw";//密码修改

    public static final String modifyVip = "api/updateVip";//会员修改

    public static final String queryVipPriceByKey = "api/queryVipPriceByKey";//按key查询VIP价格
}
