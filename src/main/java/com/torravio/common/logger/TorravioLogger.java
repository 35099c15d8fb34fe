package com.torravio.common.logger;

import org.apache.log4j.Logger;

/**
 * The server's log, set up by log4j.properties.
 */
public class TorravioLogger {

    private static final Logger LOGGER = Logger.getLogger("com.torravio");

    public static Logger getLogger() {
        return LOGGER;
    }
}
