/*
 * Plain mutable record for one fee line of a student. Every value is kept as a string, so total
 * and balance must be parsed before any arithmetic, and nothing here checks that the balance stays
 * within the total. Fields start null and change only through their setters.
 */
package com.pridevio.avpglobal.models;

/**
 * One fee of a student: its head and term, date, total, balance and whether it can be paid online.
 */
public class FeeDetail {

    String feeDtsId;
    String title;
    String termDate;
    /**
     * A string flag, not a boolean, and this class never reads it, so the value that counts as
     * available is fixed wherever callers compare it.
     */
    String gatewayAvailable;
    String totalFee;
    String paymentStatus;
    String balance;

    public String getFeeDtsId() {
        return feeDtsId;
    }

    public void setFeeDtsId(String feeDtsId) {
        this.feeDtsId = feeDtsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTermDate() {
        return termDate;
    }

    public void setTermDate(String termDate) {
        this.termDate = termDate;
    }

    public String getGatewayAvailable() {
        return gatewayAvailable;
    }

    public void setGatewayAvailable(String gatewayAvailable) {
        this.gatewayAvailable = gatewayAvailable;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
