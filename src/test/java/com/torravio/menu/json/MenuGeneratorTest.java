/*
 * Tests MenuGenerator through the processor, as MenuTestData.menu runs it, comparing the MENU JSON
 * for USUARIO01 of company 2. The tests cover the default filler with its favourites, FIT_PROFILES
 * replacing the Detail's role 1 with a comma-separated role list, _CUSTOM_MENU keeping only one
 * URL's entries, the Modules filler grouping by code range, and an unknown filler producing no
 * MENU field.
 */
package com.torravio.menu.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torravio.menu.MenuTestData;

import org.junit.Test;

public class MenuGeneratorTest extends MenuTestData {

    /**
     * Role 1's menu: REPORTES, with no transaction, is pruned; the movement node APERTURA carries
     * its own transaction; the inactive favourite 2000 is left out.
     */
    @Test
    public void defaultMenu() throws Exception {
        // Favourites come before the tree, and names are upper case with accented letters kept as
        // they are rather than as HTML entities.
        assertEquals(json("{'name':'BANCO DEL VALLE S.A.','compania':'2','favoritos':["
                + "{'name':'CONSULTA DE SALDOS Y ÚLTIMOS MOVIMIENTOS','subsistema':'03','transaccion':'4000','items':[]},"
                + "{'name':'DEPÓSITO EN EFECTIVO','subsistema':'04','transaccion':'2001','items':[]}],"
                + "'items':[{'name':'CUENTAS','items':[{'name':'CONSULTAS','items':["
                + "{'name':'CONSULTA DE CUENTAS DE AHORRO Y CORRIENTES DEL CLIENTE','subsistema':'03','transaccion':'0100','items':[]},"
                + "{'name':'CONSULTA DE SALDOS Y ÚLTIMOS MOVIMIENTOS','subsistema':'03','transaccion':'4000','items':[]}]},"
                + "{'name':'APERTURA','subsistema':'03','transaccion':'2000','items':[]}]},"
                + "{'name':'OPERACIÓN DE CAJA','items':[{'name':'VENTANILLA Y CAJA PEQUEÑA','items':["
                + "{'name':'DEPÓSITOS','subsistema':'04','transaccion':'2001','items':[]}]}]}]}"),
                menu(new MenuGenerator(), "USUARIO01"));
    }

    @Test
    public void profilesReplaceTheDetailRole() throws Exception {
        // With role 3 alone, 4000 opens the first item list and 0100 is absent, while APERTURA
        // stays in the menu with subsistema and transaccion both null.
        String menu = menu(new MenuGenerator(), "USUARIO01", "FIT_PROFILES=3");
        assertTrue(menu.contains(json("'items':[{'name':'CONSULTA DE SALDOS Y ÚLTIMOS MOVIMIENTOS','subsistema':'03','transaccion':'4000'")));
        assertFalse(menu.contains(json("'transaccion':'0100'")));
        assertTrue(menu.contains(json("{'name':'APERTURA','subsistema':null,'transaccion':null,'items':[]}")));
    }

    @Test
    public void transactionOfTwoRolesIsKeptOnce() throws Exception {
        String menu = menu(new MenuGenerator(), "USUARIO01", "FIT_PROFILES=1,3");
        // Cutting at the first "items" key drops everything before it, including the first
        // favourite's code; in the rest, 4000 must occur once, as its first and last positions are
        // equal.
        String items = menu.substring(menu.indexOf(json("'items'")));
        assertEquals(items.indexOf(json("'4000'")), items.lastIndexOf(json("'4000'")));
    }

    /**
     * Only the entries of the URL, with the default filler: the parameter is ignored.
     */
    @Test
    public void customMenu() throws Exception {
        MenuGenerator generator = new MenuGenerator();
        generator.setParameter("Modules");
        // Only the CAJA RÁPIDA entry of that URL remains, holding 4001 under the menu's name
        // RETIROS.
        String menu = menu(generator, "USUARIO01", "_CUSTOM_MENU=/caja-rapida", "FIT_PROFILES=3");
        assertTrue(menu.endsWith(json("'items':[{'name':'CAJA RÁPIDA','items':["
                + "{'name':'RETIROS','subsistema':'04','transaccion':'4001','items':[]}]}]}")));
    }

    /**
     * Transactions hang under their code range and subsystem; the internal 2002 and 6000, with no
     * web page, are left out, and FINANCIERO and REPORTES are pruned.
     */
    @Test
    public void modulesMenu() throws Exception {
        MenuGenerator generator = new MenuGenerator();
        generator.setParameter("Modules");
        // Names here come from the transaction descriptions, not the menu labels: DEPÓSITO EN
        // EFECTIVO appears instead of DEPÓSITOS as in defaultMenu.
        String menu = menu(generator, "USUARIO01", "FIT_PROFILES=1,3,5");
        // The code range picks the group: 4000 and 4001 fall under CONSULTAS, 2000 and 2001 under
        // MANTENIMIENTO, and 0100 under PARAMETROS, each then split by subsystem.
        assertTrue(menu.endsWith(json("'items':[{'name':'CONSULTAS','items':["
                + "{'name':'CUENTAS','items':[{'name':'CONSULTA DE SALDOS Y ÚLTIMOS MOVIMIENTOS','subsistema':'03','transaccion':'4000','items':[]}]},"
                + "{'name':'CAJA','items':[{'name':'RETIRO EN EFECTIVO','subsistema':'04','transaccion':'4001','items':[]}]}]},"
                + "{'name':'MANTENIMIENTO','items':["
                + "{'name':'CUENTAS','items':[{'name':'APERTURA DE CUENTA','subsistema':'03','transaccion':'2000','items':[]}]},"
                + "{'name':'CAJA','items':[{'name':'DEPÓSITO EN EFECTIVO','subsistema':'04','transaccion':'2001','items':[]}]}]},"
                + "{'name':'PARAMETROS','items':[{'name':'CUENTAS','items':["
                + "{'name':'CONSULTA DE CUENTAS DE AHORRO Y CORRIENTES DEL CLIENTE','subsistema':'03','transaccion':'0100','items':[]}]}]}]}")));
    }

    @Test
    public void unknownFillerLeavesNoMenu() throws Exception {
        MenuGenerator generator = new MenuGenerator();
        // A filler name that matches nothing leaves no MENU field, so menu returns null rather
        // than an empty menu.
        generator.setParameter("Unknown");
        assertNull(menu(generator, "USUARIO01"));
    }
}
