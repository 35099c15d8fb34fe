package com.torravio.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GenerateJsonMenuTest extends MenuTestData {

    /**
     * Roles 1 and 3 of USUARIO01. Cuentas (01) is grouped by subsystem, its descriptions
     * capitalised, cut to 41 characters and escaped; 07 and 08 are trees whose movement levels
     * hang their transactions on their parent, as stored. History rows, other languages, and menu
     * transactions of another company or of no role of the user are left out.
     */
    @Test
    public void perUserMenu() throws Exception {
        assertEquals(json("{'name':'BANCO DEL VALLE S.A.','compania':'2','favoritos':[],'items':["
                + "{'name':'Cuentas','items':[{'name':'Cuentas','subsistema':'03','items':["
                + "{'name':'Apertura','items':[{'name':'Apertura de cuenta','subsistema':'03','transaccion':'2000','items':[]}]},"
                + "{'name':'Consultas','items':["
                + "{'name':'Consulta de cuentas de ahorro y corriente','subsistema':'03','transaccion':'0100','items':[]},"
                + "{'name':'Consulta de saldos y &uacute;ltimos movimientos','subsistema':'03','transaccion':'4000','items':[]}]}]}]},"
                + "{'name':'Operaci&oacute;n de caja','items':[{'name':'Ventanilla y caja peque&ntilde;a','items':["
                + "{'name':'DEPÓSITO EN EFECTIVO','subsistema':'04','transaccion':'2001','items':[]}]}]},"
                + "{'name':'Caja r&aacute;pida','items':["
                + "{'name':'RETIRO EN EFECTIVO','subsistema':'04','transaccion':'4001','items':[]}]}]}"),
                menu(new GenerateJsonMenu(), "USUARIO01"));
    }

    @Test
    public void userWithoutRoleGetsNoMenu() throws Exception {
        assertNull(menu(new GenerateJsonMenu(), "USUARIO02"));
    }

    @Test
    public void mainBuildsTheMenuOfUsuario01() throws Exception {
        JsonMenuPerUserThread.main(new String[0]);
    }
}
