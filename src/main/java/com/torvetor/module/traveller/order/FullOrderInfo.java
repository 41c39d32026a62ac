/*
 * Empty class used as the payload type of the complete-order-info request; it declares no fields
 * to receive data.
 */
package com.torvetor.module.traveller.order;

public class FullOrderInfo {
}
