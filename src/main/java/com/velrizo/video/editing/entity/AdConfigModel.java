/*
 * Holds a server response: a status code checked against the three constants, a message, a
 * string-to-string map and two integer settings. All of them are read and written through plain
 * getters and setters.
 */
package com.velrizo.video.editing.entity;

import java.util.Map;

public class AdConfigModel {

    public static final int SUCCESSCODE = 200;      //成功
    public static final int USEREXISTCODE = 1;      //用户已存在
    public static final int ERRORCODE = 0;          //失败

    /**
     * An integer setting that gets no meaning here; it stays 0 until set.
     */
    private int closeAd;

    /**   code == 200 成功
     code == 1   失败,用户已存在;
     code == 0   失败;
     *
     */
    private int code;

    private String msg;

    /**
     * Stays null until setObj is called, so readers must handle a missing map.
     */
    private Map<String,String> obj;

    private int vacation;

    public int getCloseAd() {
        return closeAd;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getVacation() {
        return vacation;
    }

    public void setCloseAd(int closeAd) {
        this.closeAd = closeAd;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setObj(Map<String, String> obj) {
        this.obj = obj;
    }

    public void setVacation(int vacation) {
        this.vacation = vacation;
    }
}
