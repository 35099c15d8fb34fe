package com.torravio.common;

import java.sql.Timestamp;

/**
 * The dates every table shares: FHASTA holds DEFAULT_EXPIRY_TIMESTAMP on the current row.
 */
public class ApplicationDates {

    public static final Timestamp DEFAULT_EXPIRY_TIMESTAMP = Timestamp.valueOf("2999-12-31 00:00:00");

    private static final ApplicationDates INSTANCE = new ApplicationDates();

    public static ApplicationDates getInstance() {
        return INSTANCE;
    }

    public static Timestamp getDefaultExpiryTimestamp() {
        return DEFAULT_EXPIRY_TIMESTAMP;
    }

    /**
     * The database's current time, read in the current session.
     */
    public Timestamp getDataBaseTimestamp() {
        return (Timestamp) Helper.createSQLQuery("SELECT SYSDATE FROM DUAL").uniqueResult();
    }
}
