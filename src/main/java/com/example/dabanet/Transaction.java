/*
 * Mutable bean for one entry of the transaction list. It has only the implicit no-argument
 * constructor, so id and amount start at 0 and the strings start at null until the setters fill
 * them. Unlike Order it is not Serializable, so it cannot be put into an Intent extra as it
 * stands.
 */
package com.example.dabanet;

public class Transaction {
    private int id;
    private double amount;
    private String date;
    private String type;
    private String otherPartyName;
    private String profileImage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOtherPartyName() {
        return otherPartyName;
    }

    public void setOtherPartyName(String otherPartyName) {
        this.otherPartyName = otherPartyName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }
}
