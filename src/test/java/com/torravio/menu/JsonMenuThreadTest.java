/*
 * Integration tests of JsonMenuThread against the H2 example data. Before each test, all rows of
 * TROLESMENU are deleted, and afterwards the current rows of company 2 in ES are read back over
 * plain JDBC. The thread is run three ways: as a real thread that must reach WAITING and end once
 * notified, through test() inside a transaction on a Helper session the test opens, and through
 * main.
 */
package com.torravio.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.dto.management.Detail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;

public class JsonMenuThreadTest extends MenuTestData {

    /**
     * The request the thread is built from; its company is set to 2 before each test.
     */
    private final Detail company2 = new Detail();

    @Before
    public void deleteStoredMenus() throws Exception {
        company2.setCompany(2);
        try (Connection c = connection()) {
            // Clearing every stored menu means the roles found afterwards come only from the test
            // that just ran.
            c.createStatement().executeUpdate("DELETE FROM TROLESMENU");
        }
    }

    /**
     * The current rows of company 2 in ES: by role, the creation timestamp and the menu.
     */
    private static Map<Integer, String> storedMenus() throws Exception {
        Map<Integer, String> menus = new TreeMap<Integer, String>();
        try (Connection c = connection(); ResultSet rs = c.createStatement().executeQuery(
                "SELECT CROL, FDESDE, MENUDATA FROM TROLESMENU WHERE CPERSONA_COMPANIA = 2 AND CIDIOMA = 'ES'"
                        + " AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'")) {
            while (rs.next()) {
                // Joining FDESDE with the menu text lets one map comparison check both, and the
                // TreeMap keeps roles ordered so keySet prints as [1, 3].
                menus.put(rs.getInt(1), rs.getTimestamp(2) + " " + rs.getString(3));
            }
        }
        return menus;
    }

    /**
     * Role 5 has only a transaction not shown in the menu, so it gets no row. A level lists only the
     * role's transactions that are shown in the menu and are base forms: not 6000 for role 3.
     */
    @Test
    public void threadStoresOneMenuPerRoleAndWaitsToBeWoken() throws Exception {
        JsonMenuThread thread = new JsonMenuThread(company2);
        thread.start();
        // Polls every 20 ms until the thread waits or dies, so a thread that ended early fails the
        // next assertion instead of hanging the test.
        while (thread.isAlive() && thread.getState() != Thread.State.WAITING) {
            thread.join(20);
        }
        assertTrue(thread.isAlive());
        // notify needs the thread's monitor, otherwise it throws IllegalMonitorStateException;
        // this wakes a wait on the thread object.
        synchronized (thread) {
            thread.notify();
        }
        // Gives the woken thread at most 10 seconds to finish.
        thread.join(10000);
        assertFalse(thread.isAlive());

        Map<Integer, String> menus = storedMenus();
        assertEquals("[1, 3]", menus.keySet().toString());
        assertTrue(menus.get(1).endsWith(json("'items':[{'name':'Operaciones','items':[{'name':'Cuentas','subsistema':'03','items':"
                + "[{'name':'Cuentas de clientes','items':[{'name':'Apertura de cuenta','subsistema':'03','transaccion':'2000','items':[]},"
                + "{'name':'Consulta de cuentas de ahorro y corriente','subsistema':'03','transaccion':'0100','items':[]},"
                + "{'name':'Consulta de saldos y &uacute;ltimos movimientos','subsistema':'03','transaccion':'4000','items':[]}]}]},"
                + "{'name':'Caja','subsistema':'04','items':[{'name':'Caja peque&ntilde;a y ventanilla','items':["
                + "{'name':'Dep&oacute;sito en efectivo','subsistema':'04','transaccion':'2001','items':[]}]}]}]}]}")));
        assertFalse(menus.get(3).contains("6000"));
    }

    /**
     * The second call replaces the menu of the existing rows and keeps their creation timestamp.
     */
    @Test
    public void testUpdatesTheStoredRow() throws Exception {
        // test() runs on the calling thread's Helper session, so the test opens one and wraps each
        // call in its own transaction.
        Helper.setSession(HbSession.getInstance().getSession());
        Helper.beginTransaction();
        new JsonMenuThread(company2).test();
        Helper.commitTransaction();
        Map<Integer, String> first = storedMenus();
        try (Connection c = connection()) {
            // Overwrites the stored menus outside Hibernate, so equal results later show that the
            // second call wrote the menus again.
            c.createStatement().executeUpdate("UPDATE TROLESMENU SET MENUDATA = 'antiguo'");
        }
        Helper.beginTransaction();
        new JsonMenuThread(company2).test();
        Helper.commitTransaction();
        Helper.closeSession();
        // Equal maps mean the same roles, the same FDESDE and the menu text rebuilt over the value
        // antiguo.
        assertEquals(first, storedMenus());
    }

    @Test
    public void mainStoresTheMenuOfRole1() throws Exception {
        // main is given no Detail by the test, and only role 1's row is expected from it.
        JsonMenuThread.main(new String[0]);
        Map<Integer, String> menus = storedMenus();
        assertEquals("[1]", menus.keySet().toString());
        assertTrue(menus.get(1).contains(json("'items':[{'name':'Operaciones'")));
    }
}
