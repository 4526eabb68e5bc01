package com.mobile.auth.gatewayauth.model;

// Stand-in for the auth SDK's result bean, read from its JSON messages through fastjson.
public class TokenRet {

    private String code;
    private String token;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
