/*
 * Holds the license server's base address and its authorization endpoint URLs, each built by
 * appending a path to SERVER_URL. All of them are compile-time constants, so setServerUrl on the
 * client does not change them.
 */
package com.garvinex.licenseclient.pojo;

public class ConstantParams {
    /**
     * 核心服务接口地址 相关
     * */
    public static final String SERVER_URL = "http://license-server.example";


    public static final String SERVER_URL_AUTHORIZATION_LOGIN = SERVER_URL + "/authorization/login";
    public static final String SERVER_URL_AUTHORIZATION_LOGOUT = SERVER_URL + "/authorization/logout";
    public static final String SERVER_URL_AUTHORIZATION_APPLY = SERVER_URL + "/authorization/getAuthorization";
    public static final String SERVER_URL_AUTHORIZATION_INFO = SERVER_URL + "/authorization/getAuthorizationInfo";
    public static final String SERVER_URL_AUTHORIZATION_CANCLE = SERVER_URL + "/authorization/deleteAuthorization";

}
