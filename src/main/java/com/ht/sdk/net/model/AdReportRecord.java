/*
 * Mutable record for one ad report: a numeric ad id, device identifiers, an input type id, three
 * boxed Integer fields reg, act and pay, user ids, and the data sent with the report and its
 * result text. Only plain getters and setters touch the fields, so whoever fills the record
 * decides which values are present. Boxed fields stay null until set, while adId, a primitive,
 * reads 0.
 */
package com.ht.sdk.net.model;

public class AdReportRecord {
    /**
     * Boxed Integer, like reg and pay, so null tells an unset value apart from 0, which adId
     * cannot do.
     */
    private Integer act;
    private int adId;
    private String imei;
    /**
     * Long rather than long, so it stays null until setInputTypeId is called.
     */
    private Long inputTypeId;
    private String oaid;
    private Integer pay;
    private Integer reg;
    private String reportData;
    private String reportResult;
    private String uid;
    private String uuid;

    public Integer getAct() {
        return act;
    }

    public int getAdId() {
        return adId;
    }

    public String getImei() {
        return imei;
    }

    public Long getInputTypeId() {
        return inputTypeId;
    }

    public String getOaid() {
        return oaid;
    }

    public Integer getPay() {
        return pay;
    }

    public Integer getReg() {
        return reg;
    }

    public String getReportData() {
        return reportData;
    }

    public String getReportResult() {
        return reportResult;
    }

    public String getUid() {
        return uid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAct(Integer act) {
        this.act = act;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setInputTypeId(Long inputTypeId) {
        this.inputTypeId = inputTypeId;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setPay(Integer pay) {
        this.pay = pay;
    }

    public void setReg(Integer reg) {
        this.reg = reg;
    }

    public void setReportData(String reportData) {
        this.reportData = reportData;
    }

    public void setReportResult(String reportResult) {
        this.reportResult = reportResult;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of every field; all string fields except uid are wrapped in
        // single quotes, and null values print as the text null.
        return "AdReportRecord{" +
                ", adId=" + adId +
                ", imei='" + imei + '\'' +
                ", uuid='" + uuid + '\'' +
                ", oaid='" + oaid + '\'' +
                ", inputTypeId=" + inputTypeId +
                ", reg=" + reg +
                ", act=" + act +
                ", pay=" + pay +
                ", uid=" + uid +
                ", reportResult='" + reportResult + '\'' +
                ", reportData='" + reportData + '\'' +
                '}';
    }
}
