/*
 * Holds one delivery order as strings and is Serializable, so it can travel in an Intent extra;
 * the tests pass it to OrderDetailActivity under the key "order".
 */
package com.example.dabanet;

import java.io.Serializable;

public class Order implements Serializable {
    private String orderId;
    private String pickupAddress;
    private String deliveryAddress;
    private String price;
    private String status;

    public Order(String orderId, String pickupAddress, String deliveryAddress, String price, String status) {
        this.orderId = orderId;
        this.pickupAddress = pickupAddress;
        this.deliveryAddress = deliveryAddress;
        this.price = price;
        this.status = status;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status is the only field that can change after construction, so it can follow the order
     * through its steps.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
