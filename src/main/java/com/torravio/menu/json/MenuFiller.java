/*
 * Builds a user's menu as a JSON string from rows that a subclass supplies. fillMenu turns the
 * structure rows into items keyed by menu code and links each to its parent. It then attaches
 * transaction rows or copies them into movement entries, adds the user's favourite transactions,
 * prunes entries left without content, and stores the text that getMenu returns. getMenu returns
 * null until fillMenu has run.
 */
package com.torravio.menu.json;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.person.Tperson;
import com.torravio.hb.persistence.person.TpersonKey;
import com.torravio.menujson.ItemTransaccion;
import com.torravio.menujson.MenuCompania;
import com.torravio.menujson.MenuJSON;
import com.torravio.menujson.MenuSubsistema;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;

/**
 * Esta clase permite llenar el menu de un usuario en un JSON
 * 
 */
public abstract class MenuFiller {

    /**
     * Keyed by the structure row's menu code, in query order; transaction rows are attached to
     * their parent but never put here.
     */
    protected final LinkedHashMap<String, MenuItem> items = new LinkedHashMap<String, MenuItem>();

    protected Detail detail;

    protected String profiles;

    protected String customMenu;

    protected String menu;

    public MenuFiller(Detail pDetail, String profiles, String customMenu) {
        this.detail = pDetail;
        this.profiles = profiles;
        this.customMenu = customMenu; // puede ser null
    }

    public void fillMenu() {

        Integer company = this.detail.getCompany();

        String companyName = getCompanyName(company);

        MenuCompania companyMenu = new MenuCompania(companyName, company.toString());

        // Top-level entries (no parent code) go straight onto the company menu. Children are
        // linked only after every row is in the map, so a child read before its parent still finds
        // it.
        processParentElements(company, companyMenu);

        // relacion padre-hijo
        processChildElements();

        // desde el subnivel de los movimientos
        processElementTransactions(company);

        // definir la misma lista de transacciones marcadas como favoritos
        processFavoriteTransactions(company, companyMenu);

        // limpiar "menus vacios"
        for (MenuItem item : items.values()) {
            // A non-transaction item with no children is removed from its parent's list in a
            // single pass in map order; top-level entries have no parent item and are handled by
            // the filter below.
            MenuJSON m = item.getJsonMenu();
            if (!(m instanceof ItemTransaccion) && m.getItems().isEmpty()) {
                MenuItem padre = getParent(item);
                if (padre != null) {
                    padre.getJsonMenu().getItems().remove(m);
                }
            }
        }

        // limpiar del menu todos los items sin transaccion definida
        CollectionUtils.filter(companyMenu.getItems(), new Predicate() {

            @Override
            public boolean evaluate(Object o) {
                MenuJSON m = (MenuJSON) o;
                if (m instanceof ItemTransaccion) {
                    ItemTransaccion it = (ItemTransaccion) m;
                    return StringUtils.isNotBlank(it.getSubsistema())
                            && StringUtils.isNotBlank(it.getTransaccion());
                }
                return !m.getItems().isEmpty();
            }

        });

        this.menu = companyMenu.toString();
    }

    private MenuItem getParent(MenuItem item) {
        String cmenu_padre = item.getParentCode();
        // A null parent code, or one not in the map, yields null, so the item stays unattached.
        return (cmenu_padre != null ? items.get(cmenu_padre) : null);
    }

    private String getCompanyName(Integer cpersona) {
        TpersonKey k = new TpersonKey(cpersona, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        Tperson per = (Tperson) Helper.getBean(Tperson.class, k);
        return per.getNombrelegal();
    }

    public abstract List<Object[]> findMenuStructure(Integer company);

    public abstract Set<Object[]> findMenuTransactions(Integer company);

    private void processParentElements(Integer company, MenuCompania companyMenu) {
        for (Object[] obj : findMenuStructure(company)) {
            MenuItem item = new MenuItem(obj);
            items.put(String.valueOf(obj[0]), item);
            if (item.getParentCode() == null) {
                companyMenu.getItems().add(item.getJsonMenu());
            }
        }
    }

    private void processChildElements() {
        for (MenuItem item : items.values()) {
            MenuItem padre = getParent(item);
            if (padre != null) {
                padre.getJsonMenu().getItems().add(item.getJsonMenu());
            }
        }
    }

    /**
     * Transaction rows are never stored in the items map; each is either merged into its parent or
     * added below it.
     */
    private void processElementTransactions(Integer company) {
        for (Object[] obj : findMenuTransactions(company)) {
            MenuItem item = new MenuItem(obj);
            MenuItem padre = getParent(item);
            if (padre != null) {
                // The movement flag here comes from the parent structure entry. A structure row
                // with MOVIMIENTO "1" is built as an ItemTransaccion, so the casts hold, and the
                // entry takes the transaction's codes. If several transactions point to one
                // movement entry, the last in subsystem-then-transaction order wins.
                if (item.isMovement()) {
                    ((ItemTransaccion) padre.getJsonMenu()).setSubsistema(
                            ((ItemTransaccion) item.getJsonMenu()).getSubsistema());
                    ((ItemTransaccion) padre.getJsonMenu()).setTransaccion(
                            ((ItemTransaccion) item.getJsonMenu()).getTransaccion());
                } else {
                    padre.getJsonMenu().getItems().add(item.getJsonMenu());
                }
            }
        }
    }

    private void processFavoriteTransactions(Integer company, MenuCompania companyMenu) {

        // Reads the user's active favourites for the company, joined to the transaction catalogue
        // by subsystem, transaction and version at the default expiry timestamp; these are not
        // filtered by role or schedule.
        UtilHB util = new UtilHB(
                "select " +
                        "o.pk.csubsistema, " +
                        "o.pk.ctransaccion, " +
                        "q.descripcion " +
                        "from " +
                        "Tusercompanytransactions o, " +
                        "Transaction q " +
                        "where " +
                        "o.pk.cpersona_compania=:cia and " +
                        "o.pk.cusuario=:user and " +
                        "o.pk.fhasta=:fhasta and " +
                        "q.pk.fhasta=:fhasta and " +
                        "o.pk.csubsistema=q.pk.csubsistema and " +
                        "o.pk.ctransaccion=q.pk.ctransaccion and " +
                        "o.pk.versiontransaccion=q.pk.versiontransaccion and " +
                        "o.activo=:active");
        util.setInteger("cia", company);
        util.setString("user", this.detail.getUser());
        util.setString("active", "1");
        util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        List<Object[]> ltuct = util.getList(false);

        List<MenuJSON> lFavorites = new ArrayList<MenuJSON>();

        for (Object[] tuct : ltuct) {
            String subsystem = (String) tuct[0];
            String transaction = (String) tuct[1];
            String description = (String) tuct[2];
            MenuJSON favMenu = new ItemTransaccion(description.toUpperCase(), subsystem,
                    transaction);
            lFavorites.add(favMenu);
        }

        // The favourites list, with upper-cased labels, replaces whatever the company menu held.
        companyMenu.setFavoritos(lFavorites);

    }

    public String getMenu() {
        return menu;
    }

    @Data
    @EqualsAndHashCode(doNotUseGetters = false)
    private static class MenuItem {
        private final String parentCode;
        private final boolean movement;
        private final MenuJSON jsonMenu;

        public MenuItem(Object[] obj) {
            String name, subs, tran, mov;

            parentCode = (obj[1] == null ? null : String.valueOf(obj[1]));

            // A NULL description, possible through the outer join, becomes the text "null".
            name = String.valueOf(obj[2]);
            subs = (obj[3] == null ? null : String.valueOf(obj[3]));
            tran = (obj[4] == null ? null : String.valueOf(obj[4]));
            mov = (obj[5] == null ? null : String.valueOf(obj[5]));
            // Only "1" marks a movement; NULL or any other value means false.
            movement = (mov == null ? false : mov.equals("1"));

            // A folder row with no subsystem becomes a MenuJSON, and a row with a subsystem but no
            // transaction becomes a MenuSubsistema. A movement entry or any row with a transaction
            // becomes an ItemTransaccion, and movement entries start with null codes.
            if (tran == null && !movement) {
                if (subs != null) {
                    jsonMenu = new MenuSubsistema(name, subs);
                } else {
                    jsonMenu = new MenuJSON(name);
                }
            } else {
                jsonMenu = new ItemTransaccion(name, subs, tran);
            }
        }
    }

}
