/*
 * Holds the hole-punching proxy settings as plain fields with setters only. Nothing here reads
 * them back, and account, password and resource can only be set together.
 */
package com.beltenor.p2pproxy;

/**
 * <p>打洞代理配置参数，native层读取其字段
 */
public class ProxySettings {
    // 打洞服务器地址
    private String host;
    // 打洞服务器域
    private String domain;
    // 登录账号
    private String account;
    private String password;
    private String resource;

    public void setHost(String host) {
        this.host = host;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * @param account  账号 JID
     * @param password 密码
     * @param resource 资源名
     */
    public void setAccount(String account, String password, String resource) {
        this.account = account;
        this.password = password;
        this.resource = resource;
    }
}
