/*
 * Holds one card record read from a fastjson object or JSON text, with plain getters and setters.
 * parse fills id, number1, number2, create_time, active_dt and phone_count. It never reads phone,
 * which stays null until a setter or NetCardTool.updateCardInfo fills it.
 */
package com.melronia.carbot.netcard.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 名片bean
 */
public class CardBean {

    private int id;
    private String number1;


    private String number2;

    private String create_time;
    private String phone;
    private String active_dt;
    private List<String> phone_count;


    /**
     * Accepts a JSONObject or a JSON string; any other type, including null, returns null. Missing
     * fields leave id at 0, since getIntValue is used, and leave the strings null.
     */
    public static CardBean parse(Object data) {
        JSONObject car = null;
        if (data instanceof JSONObject) {
            car = (JSONObject) data;
        } else if (data instanceof String) {
            car = JSONObject.parseObject((String) data);
        }
        if ((null == car)) {
            return null;
        }
        CardBean bean = new CardBean();

        bean.id = car.getIntValue("id");
        bean.number1 = car.getString("number1");
        bean.number2 = car.getString("number2");
        bean.create_time = car.getString("create_time");
        bean.active_dt = car.getString("active_dt");
        String tempCount = car.getString("phone_count");
        // phone_count is never null after parse. It is filled only when the raw value is text
        // starting with "[": ["a","b"] gives two entries, while a plain value such as "3" or a
        // missing field leaves the list empty.
        bean.phone_count=new ArrayList<>();
        if(!TextUtils.isEmpty(tempCount)){
            if(tempCount.startsWith("[")){
                JSONArray objArray = JSONArray.parseArray(tempCount);
                for(int i=0;i<objArray.size();i++){
                    bean.phone_count.add(objArray.getString(i));
                }
            }
        }

        return bean;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber1() {
        return number1;
    }

    public void setNumber1(String number1) {
        this.number1 = number1;
    }

    public String getNumber2() {
        return number2;
    }

    public void setNumber2(String number2) {
        this.number2 = number2;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getActive_dt() {
        return active_dt;
    }

    public void setActive_dt(String active_dt) {
        this.active_dt = active_dt;
    }

    public List<String> getPhone_count() {
        return phone_count;
    }

    public void setPhone_count(List<String> phone_count) {
        this.phone_count = phone_count;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
