package com.torvetor.module.traveller.config;

/**
 * The server's settings of a trip.
 */
public class TripConfig {
}
