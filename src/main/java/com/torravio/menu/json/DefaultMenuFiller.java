/*
 * Supplies the default menu's rows from SQL. findMenuStructure returns the company's active menu
 * structure entries, and findMenuTransactions returns the transactions the given roles may run at
 * the current weekday and time, each hung under its menu entry. Both queries return the same six
 * columns (menu code, parent code, description, subsystem, transaction, movement flag), which
 * MenuFiller turns into menu items. The inherited profiles and customMenu fields choose the roles
 * and the menu variant.
 */
package com.torravio.menu.json;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.hibernate.SQLQuery;

/**
 * Permite llenar el menu por defecto
 * 
 */
public class DefaultMenuFiller extends MenuFiller {

    /**
     * Placeholder {0} is filled by findMenuStructure with a URL condition. Subsystem and
     * transaction are NULL here, so the item type of these rows depends only on MOVIMIENTO. Only
     * rows whose expiry equals the default expiry timestamp are read.
     */
    private static final String SQL_MENU_STRUCTURE = ("SELECT "
            + "    e.CMENU, "
            + "    e.CMENU_PADRE, "
            + "    m.DESCRIPCION, "
            + "    NULL CSUBSISTEMA, "
            + "    NULL CTRANSACCION, "
            + "    e.MOVIMIENTO "
            + "FROM "
            + "    TMENUESTRUCTURA e LEFT OUTER JOIN TMENU m ON "
            + "    m.CMENU=e.CMENU AND m.CPERSONA_COMPANIA=e.CPERSONA_COMPANIA AND m.CIDIOMA=:idioma AND m.FHASTA=:fhasta "
            + "WHERE "
            + "    e.ACTIVO='1' AND e.CPERSONA_COMPANIA=:cia {0} AND e.FHASTA=:fhasta ORDER BY "
            + "    e.CMENU");

    /**
     * Each row is one transaction allowed for a role in :roles on weekday :dia with :hora between
     * the schedule's start and end. CMENU is NULL, CMENU_PADRE is the menu entry it belongs to,
     * and MOVIMIENTO is taken from that entry, not from the transaction.
     */
    private static final String SQL_MENU_TRANSACTIONS = "SELECT "
            + "   NULL CMENU, "
            + "   tme.CMENU CMENU_PADRE, "
            + "   ("
            + "       SELECT "
            + "           tst.DESCRIPCION "
            + "       FROM "
            + "           TSUBSISTEMATRANSACCIONES tst "
            + "       WHERE "
            + "           tst.CSUBSISTEMA=tmt.CSUBSISTEMA "
            + "       AND tst.CTRANSACCION=tmt.CTRANSACCION "
            + "       AND tst.VERSIONTRANSACCION=tmt.VERSIONTRANSACCION "
            + "       AND tst.FHASTA=:fhasta "
            + "       AND tst.CIDIOMA=:idioma "
            + "   ) "
            + "   DESCRIPCION, "
            + "   tmt.CSUBSISTEMA, "
            + "   tmt.CTRANSACCION, "
            + "   tme.MOVIMIENTO "
            + "FROM "
            + "   TMENUTRANSACCIONES tmt JOIN TROLESHORARIO trh ON "
            + "   tmt.CSUBSISTEMA=trh.CSUBSISTEMA AND tmt.CTRANSACCION=trh.CTRANSACCION AND tmt.VERSIONTRANSACCION=trh.VERSIONTRANSACCION AND tmt.CPERSONA_COMPANIA=trh.CPERSONA_COMPANIA AND trh.DIASEMANA=:dia AND :hora BETWEEN trh.HORADESDE AND trh.HORAHASTA AND trh.CROL IN (:roles) AND tmt.FHASTA=:fhasta AND trh.FHASTA=:fhasta JOIN TMENUESTRUCTURA tme ON "
            + "   tme.CMENU=tmt.CMENU AND tme.CPERSONA_COMPANIA=tmt.CPERSONA_COMPANIA AND tme.ACTIVO='1' AND tme.FHASTA=:fhasta "
            + "WHERE tmt.CPERSONA_COMPANIA=:cia";

    public DefaultMenuFiller(Detail pDetail, String profiles, String customMenu) {
        super(pDetail, profiles, customMenu);
    }

    @Override
    public List<Object[]> findMenuStructure(Integer company) {
        // With a custom menu name, only entries whose URL equals it are read; otherwise only
        // entries with no URL are read, so the default and custom menus do not mix.
        String sql = MessageFormat.format(SQL_MENU_STRUCTURE, StringUtils.isNotEmpty(customMenu) ? "AND e.URL=:url"
                : "AND e.URL IS NULL");
        SQLQuery q = Helper.createSQLQuery(sql);
        q.setInteger("cia", company);
        q.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        q.setString("idioma", detail.getLanguage());
        // url is bound only when the clause that uses it was inserted.
        if (StringUtils.isNotEmpty(customMenu)) {
            q.setString("url", customMenu);
        }
        return q.list();
    }

    @Override
    public Set<Object[]> findMenuTransactions(Integer company) {
        // This uses Calendar numbering, 1 for Sunday through 7 for Saturday, and
        // TROLESHORARIO.DIASEMANA must use the same numbering.
        // The day and the time are read from one moment.
        Calendar ahora = Calendar.getInstance();
        Integer dia = ahora.get(Calendar.DAY_OF_WEEK);
        // Hour and minute are zero-padded and joined into a fixed-width value, e.g. 9:05 gives
        // "0905" and 14:30 gives "1430".
        String hora = StringUtils.leftPad(
                String.valueOf(ahora.get(Calendar.HOUR_OF_DAY)),
                2, "0")
                + StringUtils.leftPad(
                        String.valueOf(ahora.get(Calendar.MINUTE)), 2, "0");

        SQLQuery q = Helper.createSQLQuery(SQL_MENU_TRANSACTIONS);

        q.setInteger("cia", company);
        q.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        q.setString("idioma", detail.getLanguage());
        q.setInteger("dia", dia);
        q.setString("hora", hora);
        // A comma-separated list such as "3,7" binds as the two roles "3" and "7"; no trimming is
        // done, so "3, 7" yields " 7".
        q.setParameterList("roles", profiles.split(","));

        // Orders rows by subsystem code followed by transaction code. A row whose joined codes
        // equal one already added is dropped, even if it sits under another menu entry, so a
        // transaction granted through several roles or schedules appears once and the first row
        // returned is kept.
        Set<Object[]> results = new TreeSet(new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                Object[] obj1 = (Object[]) o1;
                Object[] obj2 = (Object[]) o2;
                String ctrans1 = ((String) obj1[3]).concat((String) obj1[4]);
                String ctrans2 = ((String) obj2[3]).concat((String) obj2[4]);
                return ctrans1.compareTo(ctrans2);
            }
        });

        results.addAll(q.list());

        return results;

    }

}
