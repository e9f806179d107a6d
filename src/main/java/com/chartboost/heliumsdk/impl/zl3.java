package com.chartboost.heliumsdk.impl;

import java.time.Period;

/**
 * An ISO 8601 period (such as P1W or P1M) as a number of days f: a year counts 365 days, a month
 * 30.
 */
public final class zl3 {
    public final int f;

    private zl3(int days) {
        f = days;
    }

    public static zl3 a(String iso8601) {
        Period period = Period.parse(iso8601);
        return new zl3(period.getYears() * 365 + period.getMonths() * 30 + period.getDays());
    }
}
