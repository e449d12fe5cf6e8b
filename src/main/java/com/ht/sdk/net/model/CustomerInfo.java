/*
 * The customer-service contacts handed to the user centre. SystemService builds it after the
 * request and adds the received contacts to getData, so the list exists, empty and modifiable, as
 * soon as the object is made.
 */
package com.ht.sdk.net.model;

import java.util.ArrayList;
import java.util.List;

public class CustomerInfo {

    private final List<Customer> data = new ArrayList<>();

    public List<Customer> getData() {
        return data;
    }
}
