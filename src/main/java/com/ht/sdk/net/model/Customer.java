/*
 * One customer-service contact from the server: type says what kind it is ("qq", "tel" or
 * "qqgroup") and value holds the number or link. Gson fills the fields by name, from the game
 * config's contact list and from the customer-service request.
 */
package com.ht.sdk.net.model;

public class Customer {

    private String type;

    private String value;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Customer{type='" + type + "', value='" + value + "'}";
    }
}
