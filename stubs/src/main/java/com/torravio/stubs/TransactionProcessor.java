package com.torravio.stubs;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.dto.management.Detail;
import com.torravio.security.SecurityCommand;

/**
 * Stand-in for the server's transaction processor, which is not part of this project: it runs one
 * command on a Detail inside a session and transaction, as the server does, and prints the
 * Detail's MENU field.
 *
 * Arguments: COMMAND_CLASS COMPANY USER LANGUAGE ROLE [PARAMETER] [FIELD=VALUE]...
 */
public class TransactionProcessor {

    public static void main(String[] args) throws Exception {
        Detail detail = new Detail();
        detail.setCompany(Integer.valueOf(args[1]));
        detail.setUser(args[2]);
        detail.setLanguage(args[3]);
        detail.setRole(Integer.valueOf(args[4]));
        SecurityCommand command = (SecurityCommand) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        for (int i = 5; i < args.length; i++) {
            int equals = args[i].indexOf('=');
            if (equals < 0) {
                command.setParameter(args[i]);
            } else {
                detail.findFieldByNameCreate(args[i].substring(0, equals)).setValue(args[i].substring(equals + 1));
            }
        }
        System.out.println(process(command, detail).findFieldByNameCreate("MENU").getValue());
    }

    /**
     * Runs the command in a new session and transaction, rolled back when it fails.
     */
    public static Detail process(SecurityCommand command, Detail detail) throws Exception {
        Helper.setSession(HbSession.getInstance().getSession());
        Helper.beginTransaction();
        try {
            detail = command.execute(detail);
            Helper.commitTransaction();
            return detail;
        } catch (Exception e) {
            Helper.rollbackTransaction();
            throw e;
        } finally {
            Helper.closeSession();
        }
    }
}
