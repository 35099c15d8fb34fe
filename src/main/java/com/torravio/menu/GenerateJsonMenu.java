/*
 * Command that builds the user's JSON menu into the Detail through JsonMenuPerUserThread; the
 * reverse step returns the Detail unchanged.
 */
package com.torravio.menu;

import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.security.SecurityCommand;

public class GenerateJsonMenu extends SecurityCommand{

    public Detail execute(Detail pDetail) throws Exception {
        JsonMenuPerUserThread jsonMenu = new JsonMenuPerUserThread(pDetail);
        pDetail = jsonMenu.run();
        // Logged whenever run() returns, because run() catches and logs its own errors.
        TorravioLogger.getLogger().warn("MENU GENERADO CORRECTAMENTE");

        return pDetail;
    }

    public Detail executeReverse(Detail pDetail) throws Exception {
        return pDetail;
    }
}
