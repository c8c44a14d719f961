/*
 * Plain data holder for one service offered for purchase. amount, duration, refid and servicename
 * have getters and setters, while dv can only be set.
 */
package com.neusoft.tmcpaysdk.pay;

/**
 * One purchasable service of the packagemeta reply.
 */
public class TMCPackage {

    private String amount;
    private String duration;
    private String dv;
    private String refid;
    private String servicename;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * dv has no getter, so this class never hands it back out.
     */
    public void setDv(String dv) {
        this.dv = dv;
    }

    public String getRefid() {
        return refid;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }

    public String getServicename() {
        return servicename;
    }

    public void setServicename(String servicename) {
        this.servicename = servicename;
    }
}
