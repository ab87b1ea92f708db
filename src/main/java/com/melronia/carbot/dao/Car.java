package com.melronia.carbot.dao;

import org.litepal.crud.LitePalSupport;

/**
 * A car of the user. The number is stored without its province character, so the plate is
 * province + number. The truck sizes are whole numbers as the add-car screen takes them.
 */
public class Car extends LitePalSupport {

    private String province;
    private String number;
    private String type;
    private String power;
    private int weight;
    private int load;
    private int length;
    private int width;
    private int height;
    private int axle;

    public Car() {
    }

    public Car(String province, String number, String type, String power, int weight, int load,
               int length, int width, int height, int axle) {
        this.province = province;
        this.number = number;
        this.type = type;
        this.power = power;
        this.weight = weight;
        this.load = load;
        this.length = length;
        this.width = width;
        this.height = height;
        this.axle = axle;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getLoad() {
        return load;
    }

    public void setLoad(int load) {
        this.load = load;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAxle() {
        return axle;
    }

    public void setAxle(int axle) {
        this.axle = axle;
    }
}
