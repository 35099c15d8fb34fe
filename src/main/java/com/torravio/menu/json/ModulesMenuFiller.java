/*
 * Builds a company's menu from two native SQL queries run through Hibernate: one for the menu tree
 * nodes and one for the transactions that hang under them. Both methods read the system clock for
 * the day of week and an HHmm time, then bind the same filters: the roles split from the profiles
 * string, the detail's language, the company and one fixed expiry timestamp. Both queries return
 * rows with the same six columns: menu code, parent code, description, subsystem, transaction and
 * movement. Structure rows come back as a list, and transaction rows as a sorted set keyed on
 * subsystem plus transaction.
 */
package com.torravio.menu.json;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;

import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.hibernate.SQLQuery;

public class ModulesMenuFiller extends MenuFiller {

    /**
     * Hands all three arguments to the parent constructor; this class adds no fields of its own.
     */
    public ModulesMenuFiller(Detail pDetail, String pProfiles, String pCustomMenu) {
        super(pDetail, pProfiles, pCustomMenu);
    }

    /**
     * The first half pairs each top-level menu with each subsystem the roles may use at this
     * company, day and time. The child code is the menu code followed by the subsystem code, so
     * menu MAN and subsystem 04 give MAN04 under parent MAN. The second half adds the top-level
     * menus themselves. UNION also drops duplicate rows.
     */
    private static final String SQL_MENU_STRUCTURE = "SELECT DISTINCT\n"
            + "    tme.cmenu||trh.csubsistema AS CMENU,\n"
            + "    tme.cmenu       AS CMENU_PADRE,\n"
            + "    (\n"
            + "        SELECT\n"
            + "            descripcion\n"
            + "        FROM\n"
            + "            tsubsistema\n"
            + "        WHERE\n"
            + "            csubsistema=trh.csubsistema\n"
            + "        AND cidioma=:idioma\n"
            + "        AND fhasta=:fhasta\n"
            + "    )\n"
            + "    descripcion,\n"
            + "    NULL AS CSUBSISTEMA,\n"
            + "    NULL AS CTRANSACCION,\n"
            + "    0    AS MOVIMIENTO\n"
            + "FROM\n"
            + "    troleshorario trh,\n"
            + "    tmenuestructura tme\n"
            + "WHERE\n"
            + "    trh.crol IN (:roles)\n"
            + "AND trh.CPERSONA_COMPANIA=:cia\n"
            + "AND trh.FHASTA=:fhasta\n"
            + "AND trh.DIASEMANA=:dia\n"
            + "AND :hora BETWEEN trh.HORADESDE AND trh.HORAHASTA\n"
            + "AND tme.CMENU_PADRE IS NULL\n"
            + "UNION\n"
            + "SELECT\n"
            + "    tme.cmenu,\n"
            + "    tme.cmenu_padre,\n"
            + "    (\n"
            + "        SELECT\n"
            + "            descripcion\n"
            + "        FROM\n"
            + "            tmenu\n"
            + "        WHERE\n"
            + "            cmenu=tme.cmenu\n"
            + "        AND fhasta=:fhasta\n"
            + "        AND cidioma=:idioma\n"
            + "        AND cpersona_compania=:cia\n"
            + "    )    AS descripcion,\n"
            + "    NULL AS CSUBSISTEMA,\n"
            + "    NULL AS CTRANSACCION,\n"
            + "    0    AS MOVIMIENTO\n"
            + "FROM\n"
            + "    tmenuestructura tme\n"
            + "WHERE\n"
            + "    tme.cmenu_padre IS NULL\n"
            + "ORDER BY\n"
            + "    cmenu asc";

    /**
     * Parent codes are built from the transaction number's range plus the subsystem, so they match
     * the node codes from the structure query. For example, transaction 2500 in subsystem 04 falls
     * in 2000-3999 and gets parent MAN04. Rows whose internal flag equals 1 are left out, and a
     * row is kept only if an XML format of the bound type exists for it.
     */
    private static final String SQL_MENU_TRANSACTIONS = "SELECT\n"
            + "    NULL CMENU,\n"
            + "    case when tst.CTRANSACCION between 0 and 1999 then 'PAR' \n"
            + "         when tst.CTRANSACCION between 2000 and 3999 then 'MAN' \n"
            + "         when tst.CTRANSACCION between 4000 and 4999 then 'CON'\n"
            + "         when tst.CTRANSACCION between 5000 and 5999 then 'REP'\n"
            + "         when tst.CTRANSACCION between 6000 and 6999 then 'FIN'\n"
            + "        else 'UNK' end||trh.CSUBSISTEMA as CMENU_PADRE,\n"
            + "    tst.DESCRIPCION,\n"
            + "    tst.CSUBSISTEMA,\n"
            + "    tst.CTRANSACCION,\n"
            + "    0 AS MOVIMIENTO\n"
            + "FROM\n"
            + "    TSUBSISTEMATRANSACCIONES tst\n"
            + "JOIN TROLESHORARIO trh\n"
            + "ON\n"
            + "    tst.CSUBSISTEMA=trh.CSUBSISTEMA\n"
            + "AND tst.CTRANSACCION=trh.CTRANSACCION\n"
            + "AND tst.VERSIONTRANSACCION=trh.VERSIONTRANSACCION\n"
            + "AND tst.CIDIOMA=:idioma\n"
            + "AND trh.CPERSONA_COMPANIA=:cia\n"
            + "AND trh.DIASEMANA=:dia\n"
            + "AND :hora BETWEEN trh.HORADESDE AND trh.HORAHASTA\n"
            + "AND trh.CROL IN (:roles)\n"
            + "AND tst.FHASTA=:fhasta\n"
            + "AND trh.FHASTA=:fhasta\n"
            + "AND\n"
            + "    (\n"
            + "        SELECT\n"
            + "            interna\n"
            + "        FROM\n"
            + "            tsubsistematransaccionesid\n"
            + "        WHERE\n"
            + "            csubsistema=tst.csubsistema\n"
            + "        AND ctransaccion=tst.ctransaccion\n"
            + "        AND versiontransaccion=tst.versiontransaccion\n"
            + "    )\n"
            + "    <> 1\n"
            + "AND EXISTS\n"
            + "    (\n"
            + "        SELECT\n"
            + "            1\n"
            + "        FROM\n"
            + "            tformatoxml\n"
            + "        WHERE\n"
            + "            csubsistema=tst.csubsistema\n"
            + "        AND ctransaccion=tst.ctransaccion\n"
            + "        AND versiontransaccion=tst.versiontransaccion\n"
            + "        AND tipoformato=:formato\n"
            + "        AND fhasta=:fhasta\n"
            + "    ) order by descripcion desc";

    @Override
    public List<Object[]> findMenuStructure(Integer company) {
        Calendar ahora = Calendar.getInstance();
        // Calendar numbers days from 1 for Sunday to 7 for Saturday, and that number is compared
        // with DIASEMANA as it is.
        Integer dia = ahora.get(Calendar.DAY_OF_WEEK);
        // Pads the hour and minute to two digits each, so 9:05 becomes "0905" before it is checked
        // against HORADESDE and HORAHASTA.
        String hora = StringUtils.leftPad(String.valueOf(ahora.get(Calendar.HOUR_OF_DAY)), 2, "0")
                + StringUtils.leftPad(String.valueOf(ahora.get(Calendar.MINUTE)), 2, "0");

        SQLQuery q = Helper.createSQLQuery(SQL_MENU_STRUCTURE);
        q.setInteger("cia", company);
        q.setInteger("dia", dia);
        q.setString("hora", hora);
        q.setString("idioma", detail.getLanguage());
        // Splitting on commas turns "A,B" into two values for the IN list; spaces around the names
        // are kept.
        q.setParameterList("roles", profiles.split(","));
        // Every FHASTA filter in the query, including those in the subqueries, uses this one
        // timestamp.
        q.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        return q.list();
    }

    @Override
    public Set<Object[]> findMenuTransactions(Integer company) {
        Calendar ahora = Calendar.getInstance();
        Integer dia = ahora.get(Calendar.DAY_OF_WEEK);
        String hora = StringUtils.leftPad(String.valueOf(ahora.get(Calendar.HOUR_OF_DAY)), 2, "0")
                + StringUtils.leftPad(String.valueOf(ahora.get(Calendar.MINUTE)), 2, "0");

        SQLQuery q = Helper.createSQLQuery(SQL_MENU_TRANSACTIONS);
        q.setInteger("cia", company);
        q.setString("idioma", detail.getLanguage());
        q.setInteger("dia", dia);
        q.setString("hora", hora);
        // Only transactions that have a tformatoxml row with this exact format string are listed.
        q.setString("formato", "com.torravio.webpages.WebPage");
        q.setParameterList("roles", profiles.split(","));
        q.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        // Rows are ordered and de-duplicated by subsystem plus transaction code
        Set<Object[]> results = new TreeSet<>(new Comparator() {

            // The key is column 3 (subsystem) joined to column 4 (transaction), both cast to
            // String; for example, 04 and 2500 give "042500". Rows with equal keys count as the
            // same row, and the set is ordered by this key rather than by the query's description
            // order.
            @Override
            public int compare(Object o1, Object o2) {
                Object[] obj1 = (Object[]) o1;
                Object[] obj2 = (Object[]) o2;
                final String ctrans1 = ((String) obj1[3]).concat((String) obj1[4]);
                final String ctrans2 = ((String) obj2[3]).concat((String) obj2[4]);
                return ctrans1.compareTo(ctrans2);
            }
        });
        // TreeSet keeps the first row added for each key. Later rows with the same key are
        // ignored, so the row kept is the first one in the query's descending description order.
        results.addAll(q.list());
        return results;
    }

}
