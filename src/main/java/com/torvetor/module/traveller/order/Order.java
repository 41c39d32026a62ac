/*
 * Serializable holder of a single order id.
 */
package com.torvetor.module.traveller.order;

import java.io.Serializable;

public class Order implements Serializable {

    private static final long serialVersionUID = 1;

    public int order_id;
}
