/*
 * Declares an empty type with no fields or behaviour.
 */
package com.torvetor.module.traveller.reward;

public class RewardStatus {
}
