package com.fennovel.smarthome.frame.entity;

/**
 * One payment record. payMethod 0 is WeChat, anything else Alipay; status 0 is unpaid.
 */
public class PayVoucherEntity {
    private String payTime;
    private String payTitle;
    private int markNum;
    private String amount;
    private int payMethod;
    private String productDetail;
    private String remark;
    private int status;

    public String getPayTime() {
        return payTime;
    }

    public String getPayTitle() {
        return payTitle;
    }

    public int getMarkNum() {
        return markNum;
    }

    public String getAmount() {
        return amount;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public String getProductDetail() {
        return productDetail;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }
}
