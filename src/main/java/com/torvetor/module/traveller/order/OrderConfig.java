/*
 * Empty class with no fields or methods.
 */
package com.torvetor.module.traveller.order;

public class OrderConfig {
}
