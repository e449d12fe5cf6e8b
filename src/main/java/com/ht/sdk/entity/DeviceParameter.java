/*
 * Carries a snapshot of device and environment details (identifiers, hardware names, network,
 * system versions, user agent, emulator flag) as a mutable bean with one getter and one setter per
 * field and no checks. Every string field starts as null except os, which starts as "android", and
 * the boolean starts as false. Callers fill it through the setters and read it back through the
 * getters or through toString, which prints all seventeen fields.
 */
package com.ht.sdk.entity;

public class DeviceParameter {

    private String brand;
    private String display;
    private String imei;
    private String ip;
    private String manufacturer;
    private String model;
    /**
     * netWorkName and network are two separate fields with their own accessors, so setting one
     * never changes the other.
     */
    private String netWorkName;
    private String network;
    private String phonenum;
    private String oaid;
    private String systemsdkversion;
    private String systemversion;
    private String ua;
    private String uuid;
    private String uid;
    /**
     * Exposed through isEmulator() and setEmulator(boolean), so bean-style introspection sees a
     * property named emulator rather than isEmulator.
     */
    private boolean isEmulator;
    /**
     * Preset so os is non-null even when setOs is never called; setOs can still replace it with
     * any value, including null.
     */
    private String os = "android";

    public String getBrand() {
        return brand;
    }

    public String getDisplay() {
        return display;
    }

    public String getImei() {
        return imei;
    }

    public String getIp() {
        return ip;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getNetWorkName() {
        return netWorkName;
    }

    public String getNetwork() {
        return network;
    }

    public String getOaid() {
        return oaid;
    }

    public String getOs() {
        return os;
    }

    public String getPhonenum() {
        return phonenum;
    }


    public String getSystemsdkversion() {
        return systemsdkversion;
    }

    public String getSystemversion() {
        return systemversion;
    }


    public String getUa() {
        return ua;
    }


    public String getUid() {
        return uid;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isEmulator() {
        return isEmulator;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setEmulator(boolean emulator) {
        isEmulator = emulator;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }


    public void setNetWorkName(String netWorkName) {
        this.netWorkName = netWorkName;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }


    public void setSystemsdkversion(String systemsdkversion) {
        this.systemsdkversion = systemsdkversion;
    }

    public void setSystemversion(String systemversion) {
        this.systemversion = systemversion;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }


    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Lists the fields in its own order, not declaration order. Unset strings print as 'null'
        // inside quotes and isEmulator prints unquoted. Identifier values such as imei and
        // phonenum appear in full in the output.
        return "DeviceParameter{" +
                "oaid='" + oaid + '\'' +
                ", imei='" + imei + '\'' +
                ", uuid='" + uuid + '\'' +
                ", model='" + model + '\'' +
                ", brand='" + brand + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", display='" + display + '\'' +
                ", network='" + network + '\'' +
                ", netWorkName='" + netWorkName + '\'' +
                ", ip='" + ip + '\'' +
                ", systemversion='" + systemversion + '\'' +
                ", isEmulator=" + isEmulator +
                ", phonenum='" + phonenum + '\'' +
                ", systemsdkversion='" + systemsdkversion + '\'' +
                ", os='" + os + '\'' +
                ", ua='" + ua + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
