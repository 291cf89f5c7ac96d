package com.fendaria.screenrecord.models;

/**
 * POJO of the Earnings object
 */
public class Earnings {


    /**
     * Integer rather than int, so a missing value stays null instead of 0.
     */
    private Integer winnings_paid;
    // solde total
    private Integer total_gains;


    /**
     * get the winningPaid
     * @return Integer
     */
    public Integer getWinningsPaid() {
        return winnings_paid;
    }

    /**
     * get the totalGains
     * @return Integer
     */
    public Integer getTotalGains() {
        return total_gains;
    }
}
