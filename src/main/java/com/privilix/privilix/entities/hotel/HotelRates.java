package com.privilix.privilix.entities.hotel;

import java.util.List;

/**
 * Prices of one hotel in the hotel list; low_rate is the cheapest offer.
 */
public class HotelRates {

    private String currency;
    private LowRate low_rate;
    private List<String> meals;

    public String getCurrency() {
        return currency;
    }

    public LowRate getLow_rate() {
        return low_rate;
    }

    public List<String> getMeals() {
        return meals;
    }

    public static class LowRate {

        private double approx_amount;

        public double getApprox_amount() {
            return approx_amount;
        }
    }
}
