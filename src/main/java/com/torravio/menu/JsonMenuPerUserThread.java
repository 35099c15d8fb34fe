/*
 * Builds a JSON menu tree for one user and company from the menu, transaction and role tables, and
 * stores its text in the Detail field MENU. executeRun reads the languages and the user's roles,
 * then rewrites the role token and dialect-specific functions into the query strings, which are
 * instance fields, so that rewrite has to happen before any menu query runs. getMenus reads the
 * top-level menus; codes below 7 are grouped by subsystem (getSubsystem, getItemsSubsystem,
 * getItems), and the rest are walked recursively by code prefix (getItemsTree,
 * getSubsistemaTransaccion). Descriptions are title-cased and HTML-escaped at each level, except
 * transaction names in tree nodes.
 */
package com.torravio.menu;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.menujson.ItemTransaccion;
import com.torravio.menujson.MenuCompania;
import com.torravio.menujson.MenuJSON;
import com.torravio.menujson.MenuSubsistema;

import java.util.List;

import org.hibernate.SQLQuery;

public class JsonMenuPerUserThread {

    /**
     * Input and output at once: supplies the company and user, and receives the MENU field that
     * getMenus sets.
     */
    private Detail pDetail;
    /**
     * Names of the named SQL parameters, except pRoles, which is the literal token "croles" that
     * redefinirQueries replaces inside the query text.
     */
    private static String pFhasta="fhasta";
    private static String pCia="cia";
    private static String pLanguage="language";
    private static String pUser="cuser";
    private static String pRoles="croles";
    /**
     * Compared with the toString() of the session's dialect to decide whether the queries are
     * rewritten for SQL Server.
     */
    private static String pSqlServerDialect="org.hibernate.dialect.SQLServerDialect";
    
    /**
     * Top-level menus: distinct two-character prefixes of the menu codes of transactions that one
     * of the user's roles has. Each prefix comes with its description, only active tmenuestructura
     * rows are kept, and the results are ordered by code.
     */
    private String sqlMenusPadre = "   SELECT x.cmenu_padre, x.descripcion FROM (SELECT tme.cmenu_Padre,     (SELECT descripcion FROM tmenu tm WHERE tm.cmenu=tme.cmenu_Padre and tm.cidioma=:language and tm.fhasta=:fhasta and tm.cpersona_compania=:cia     ) AS descripcion,     (SELECT tm2.activo FROM tmenuestructura tm2 WHERE tm2.cmenu=tme.cmenu_Padre and tm2.fhasta=:fhasta and tm2.cpersona_compania=:cia     ) AS activo FROM (SELECT DISTINCT SUBSTR(tmt.cmenu,1,2) AS cmenu_Padre FROM tmenutransacciones tmt JOIN troleshorario trh ON tmt.csubsistema        = trh.csubsistema_transaccion AND tmt.ctransaccion     =trh.ctransaccion AND tmt.versiontransaccion= trh.versiontransaccion AND tmt.fhasta           = :fhasta AND tmt.cpersona_compania  = :cia WHERE trh.crol = ANY (croles)  ) tme) x WHERE x.activo='1' ORDER BY x.cmenu_Padre";

    /**
     * Only fhasta is bound here, so every language with a menu row at the default expiry date is
     * returned, whatever the company.
     */
    private static final String SQL_LENGUAGES = "select distinct cidioma from tmenu where fhasta = :fhasta ";
    /**
     * Subsystems of the role's transactions whose menu has a parent code starting with cmenuPadre;
     * subsystem '18' is always excluded.
     */
    private String sqlSubsystemsMenu = "SELECT DISTINCT tmt.csubsistema, (SELECT ts.descripcion FROM tsubsistema ts WHERE ts.csubsistema=tmt.csubsistema AND ts.cidioma=:language AND fhasta          =:fhasta ) AS DESCRIPCION FROM tmenutransacciones tmt, troleshorario trh WHERE tmt.cmenu = ANY (SELECT CMENU FROM tmenuestructura WHERE fhasta         =:fhasta AND cpersona_compania=:cia AND cmenu_padre LIKE(:cmenuPadre ||'%') ) AND tmt.csubsistema       = trh.csubsistema_transaccion AND tmt.ctransaccion      =trh.ctransaccion AND tmt.versiontransaccion=trh.versiontransaccion AND tmt.fhasta           = :fhasta AND tmt.cpersona_compania =   :cia AND trh.crol              = ANY (croles) AND tmt.csubsistema<>'18' ORDER BY tmt.csubsistema";
    /**
     * Five-character menu prefixes inside one subsystem whose tmenuestructura parent equals
     * cmenu_Padre exactly, sorted by description.
     */
    private String sqlItemSubsistemas = "SELECT tmm.cmenu, (SELECT descripcion FROM tmenu tm WHERE tm.cmenu=tmm.cmenu AND tm.cidioma=:language AND tm.fhasta=:fhasta AND tm.cpersona_compania=:cia ) AS descripcion FROM (SELECT DISTINCT SUBSTR(tmt.cmenu,1,5) AS cmenu, tmt.csubsistema FROM tmenutransacciones tmt, troleshorario trh WHERE tmt.cmenu = ANY (SELECT cmenu FROM tmenu WHERE cidioma        =:language AND fhasta           =:fhasta AND cpersona_compania=:cia ) AND tmt.csubsistema    = trh.csubsistema_transaccion AND tmt.ctransaccion      =trh.ctransaccion AND tmt.versiontransaccion=trh.versiontransaccion AND tmt.fhasta            = :fhasta AND tmt.cpersona_compania = :cia AND trh.crol              = ANY (croles) AND tmt.csubsistema=:csubsistema ) tmm WHERE tmm.cmenu = ANY (SELECT cmenu FROM tmenuestructura WHERE cmenu_padre    =:cmenu_Padre AND fhasta           =:fhasta AND cpersona_compania=:cia ) ORDER BY descripcion";
    /**
     * Takes length(cmenuPadre)+2 characters of each transaction's menu code: parent "07" yields
     * children such as "0701". A transaction filed directly under "07" yields "07" itself, which
     * getItemsTree reads as the parent's own transactions. Also returns each node's activo and
     * movimiento flags.
     */
    private String sqlItemTree = "SELECT tme.cmenu_Padre, (SELECT descripcion FROM tmenu tm WHERE tm.cmenu=tme.cmenu_Padre AND tm.cidioma=:language AND tm.fhasta=:fhasta AND tm.cpersona_compania=:cia ) AS descripcion, (select tm2.activo from tmenuestructura tm2 where tm2.cmenu=tme.cmenu_Padre and tm2.fhasta=:fhasta and tm2.cpersona_compania=:cia) as activo, (SELECT tm3.movimiento FROM tmenuestructura tm3 WHERE tm3.cmenu=tme.cmenu_Padre AND tm3.fhasta=:fhasta AND tm3.cpersona_compania=:cia ) AS movimiento FROM  (SELECT DISTINCT SUBSTR(tmt.cmenu,1,length(:cmenuPadre)+2) AS cmenu_Padre FROM tmenutransacciones tmt JOIN troleshorario trh ON tmt.csubsistema        = trh.csubsistema_transaccion AND tmt.ctransaccion      =trh.ctransaccion AND tmt.versiontransaccion=trh.versiontransaccion AND tmt.fhasta            = :fhasta AND tmt.cpersona_compania = :cia WHERE tmt.cmenu           = ANY  (SELECT cmenu  FROM tmenu  WHERE tmenu.cmenu    =tmt.cmenu  AND cidioma          =:language  AND fhasta           =:fhasta  AND cpersona_compania=:cia   ) AND trh.crol = ANY (croles)  ) tme WHERE SUBSTR(tme.cmenu_padre,1,length(:cmenuPadre))=:cmenuPadre ORDER BY tme.cmenu_Padre";
    /**
     * Shared by getItems and getSubsistemaTransaccion; like the queries above, it keeps only the
     * company's transactions that one of the roles in "croles" has.
     */
    private String sqlTransaccionesMenu = "SELECT tmt.csubsistema, tmt.ctransaccion, ( SELECT     tst.descripcion FROM     tsubsistematransacciones tst WHERE     tst.csubsistema=tmt.csubsistema AND tst.ctransaccion=tmt.ctransaccion AND tst.versiontransaccion=tmt.versiontransaccion AND tst.cidioma=:language AND tst.fhasta=:fhasta ) AS descripcion FROM tmenutransacciones tmt WHERE     tmt.cmenu=:cmenu     AND tmt.fhasta=:fhasta AND tmt.cpersona_compania=:cia AND EXISTS (SELECT 1 FROM troleshorario trh WHERE trh.csubsistema_transaccion=tmt.csubsistema AND trh.ctransaccion=tmt.ctransaccion AND trh.versiontransaccion=tmt.versiontransaccion AND trh.crol = ANY (croles))";

    public JsonMenuPerUserThread(Detail pDetail) {
        this.pDetail = pDetail;
    }
    
    /**
     * Starts with an empty Detail, which receives MENU; only main uses this, through process().
     */
    public JsonMenuPerUserThread() throws Exception {
        this(new Detail());
    }
    /**
     * Any exception is logged and swallowed, so on failure the caller gets the same Detail back
     * with no new MENU value.
     */
    public Detail run() {
    	
        try {
            TorravioLogger.getLogger().info("INICIA LA GENERACION DEL MENU");
            executeRun();
            TorravioLogger.getLogger().info("SCRIPT DE MENU GENERADO CORRECTAMENTE");
        } catch (Exception e) {
            TorravioLogger.getLogger().error("NO SE PUDO GENERAR EL MENU:\n" + e.getMessage());
            TorravioLogger.getLogger().error(e, e);
        }
        return pDetail;
    }
    
    /**
     * Roles and the dialect check are redone for each language, but the query rewrite only takes
     * effect on the first pass. MENU is overwritten on every pass, and SQL_LENGUAGES has no ORDER
     * BY, so the row order from the database decides which language is kept.
     */
    private void executeRun() throws Exception {
        Integer company = pDetail.getCompany();
        List<Object> languages= getLanguages();
        if (!languages.isEmpty()) {
            for (int i = 0;i < languages.size(); i++) {
                String language= (String) languages.get(i);
                String cuser= getUser();
                // With an empty user name, no roles are read and no menu is built.
                if (!cuser.isEmpty()) {
                    String crols= getRolesUsuario(cuser);
                    // Must precede getMenus: until this call the queries still hold the literal
                    // "croles" token.
                    redefinirQueries(crols, pSqlServerDialect.equals(HbSession.getInstance().getDialect().toString()));
                    getMenus(company, language);
                }
            }
        }
    }
    
    private List<Object> getLanguages() throws Exception {
        SQLQuery sql = Helper.getSession().createSQLQuery(SQL_LENGUAGES);
        // fhasta
        sql.setTimestamp(pFhasta,
                ApplicationDates.getDefaultExpiryTimestamp());
        // Rows are single cidioma values; executeRun casts each one to String.
        return sql.list();
    }

    private String getUser() throws Exception {
        return pDetail.getUser();
    }
    
    private void getMenus(Integer company, String language) throws Exception {
       
            // All the sub-queries below bind the same company, language and default expiry date,
            // so one menu tree stays within a single company and language.
            SQLQuery sql = Helper.getSession().createSQLQuery(sqlMenusPadre);
            // cia
            sql.setInteger(pCia, company);
            // fhasta
            sql.setTimestamp(pFhasta,
                    ApplicationDates.getDefaultExpiryTimestamp());
            sql.setString(pLanguage, language);

            List<Object> menusPadre = sql.list();

            // With no top-level menus, MENU is left as it was.
            if (!menusPadre.isEmpty()) {
                String nombreCompania= nombreCompania(company);
                MenuCompania menuCompania= new MenuCompania(nombreCompania, company.toString());
                for (int i = 0;i < menusPadre.size(); i++) {
                    Object[] obj = (Object[]) menusPadre.get(i);
                    String nivelPadre = (String) obj[0];
                    String description = (String) obj[1];
                    if (description == null) {
                        description = "";
                    } else {
                        // Lowercases and then capitalises the first letter: "CUENTAS POR COBRAR"
                        // becomes "Cuentas por cobrar". The empty-string check keeps substring(0,
                        // 1) from failing.
                        if (!"".equals(description)) {
                            description = description.toLowerCase();
                            description = description.substring(0, 1).toUpperCase()
                                    + description.substring(1, description.length());
                        }
                        description= escapaCaracteres(description);
                    }
                    
                    MenuJSON menuJsonHijo=new MenuJSON(description);
                    
                    // los menus padre menores a 7 se agrupan por subsistema, el resto se arma como arbol
                    if(Integer.parseInt(nivelPadre)<7){
                        getSubsystem(company, language, nivelPadre, menuJsonHijo);
                    } else {
                        getItemsTree(company, language, nivelPadre, menuJsonHijo);
                    }
                    
                    menuCompania.getItems().add(menuJsonHijo);
                }
                String jsonMenu=menuCompania.toString();
                
                // Each call sets the MENU field's value to the whole company tree serialised by
                // MenuCompania.toString().
                pDetail.findFieldByNameCreate("MENU").setValue(jsonMenu);
            }
    }
    
    /**
     * Subsystems come back ordered by code.
     */
    private void getSubsystem(Integer company, String language, String nivelPadre, MenuJSON scriptSubsistemas) throws Exception {
        // Each subsystem row becomes a MenuSubsistema whose children are the menu entries of that
        // subsystem under the same top-level parent.
        SQLQuery sql = Helper.getSession().createSQLQuery(sqlSubsystemsMenu);
            // fhasta
            sql.setTimestamp(pFhasta,
                    ApplicationDates.getDefaultExpiryTimestamp());
            // cia
            sql.setInteger(pCia, company);
            // etiqueta padre
            sql.setString("cmenuPadre", nivelPadre);
            // language
            sql.setString(pLanguage, language);

            List<Object> subsistemasMenu = sql.list();
            
            if (!subsistemasMenu.isEmpty()) {
                MenuSubsistema scriptSubsistemasAux;
                for (int i = 0;i < subsistemasMenu.size(); i++) {
                    Object[] obj = (Object[]) subsistemasMenu.get(i);
                    String nivelSubsistema = (String) obj[0];
                    String description = (String) obj[1];
                    if (description == null) {
                        description = "";
                    } else {
                        if (!"".equals(description)) {
                            description = description.toLowerCase();
                            description = description.substring(0, 1).toUpperCase()
                                    + description.substring(1, description.length());
                        }
                        description= escapaCaracteres(description);
                    }
                    
                    scriptSubsistemasAux = new MenuSubsistema(description, nivelSubsistema);
                    
                    // Passes the top-level code, not the subsystem code, as cmenu_Padre, so
                    // entries are matched by both the parent and the subsystem.
                    getItemsSubsystem(company, language, nivelPadre, nivelSubsistema, scriptSubsistemasAux);
                    
                    scriptSubsistemas.getItems().add(scriptSubsistemasAux);
                }
            }
    }
    
    /**
     * Adds one MenuJSON per five-character menu code and fills it with that menu's transactions.
     */
    private void getItemsSubsystem(Integer company, String language, String nivelPadre, String csubsistema, MenuJSON itemsSubsistemas) throws Exception {
        SQLQuery sql = Helper.getSession().createSQLQuery(sqlItemSubsistemas);
            // cia
            sql.setInteger(pCia, company);
            // fhasta
            sql.setTimestamp(pFhasta,
                    ApplicationDates.getDefaultExpiryTimestamp());
            // language
            sql.setString(pLanguage, language);
            // csubsistema
            sql.setString("csubsistema", csubsistema);
            // cmenuPadre
            sql.setString("cmenu_Padre", nivelPadre);

            List<Object> itemsSubsistemasMenu = sql.list();
            
            if (!itemsSubsistemasMenu.isEmpty()) {
                MenuJSON itemsSubsistemasAux;
                for (int i = 0;i < itemsSubsistemasMenu.size(); i++) {
                    Object[] obj = (Object[]) itemsSubsistemasMenu.get(i);
                    String nivelMenu = (String) obj[0];
                    String description = (String) obj[1];
                    if (description == null) {
                        description = "";
                    } else {
                        if (!"".equals(description)) {
                            description = description.toLowerCase();
                            description = description.substring(0, 1).toUpperCase()
                                    + description.substring(1, description.length());
                        }
                        description= escapaCaracteres(description);
                    }
                    
                    itemsSubsistemasAux = new MenuJSON(description);
                    
                    // The five-character code is matched exactly against tmt.cmenu in
                    // sqlTransaccionesMenu, so only transactions filed under exactly that code are
                    // listed.
                    getItems(company, language, nivelMenu, itemsSubsistemasAux);
                    
                    itemsSubsistemas.getItems().add(itemsSubsistemasAux);
                }
            }
    }
    
    /**
     * Leaf level: every permitted transaction of the menu code becomes an ItemTransaccion carrying
     * subsystem and transaction codes.
     */
    private void getItems(Integer company, String language, String cnivelMenu, MenuJSON scriptItems) throws Exception {
        SQLQuery sql = Helper.getSession().createSQLQuery(sqlTransaccionesMenu);

            // cmenu
            sql.setString("cmenu", cnivelMenu);
            // fhasta
            sql.setTimestamp(pFhasta,
                    ApplicationDates.getDefaultExpiryTimestamp());
            // language
            sql.setString(pLanguage, language);
            // cia
            sql.setInteger(pCia, company);

            List<Object> items = sql.list();
            

            if (!items.isEmpty()) {
                for (int i = 0;i < items.size(); i++) {
                    Object[] obj = (Object[]) items.get(i);
                    String csubsistema = (String) obj[0];
                    String ctransaccion = (String) obj[1];
                    String description = (String) obj[2];
                    if (description == null) {
                        description = "";
                    } else {
                        if (!"".equals(description)) {
                            description = description.toLowerCase();
                            description = description.substring(0, 1).toUpperCase()
                                    + description.substring(1, description.length());
                        }
                        // Truncation comes before escaping, so the stored text can exceed 41
                        // characters; a single "&" becomes "&amp;".
                        if(description.length()>41) {
                            description = description.substring(0, 41);
                        }
                        description= escapaCaracteres(description);
                    }
                    
                    scriptItems.getItems().add(new ItemTransaccion(description, csubsistema, ctransaccion));
                }
            }
    }
    
    /**
     * Recurses down the code hierarchy two characters at a time, adding submenus and transactions
     * to itemsAnteriores.
     */
    private void getItemsTree(Integer company, String language, String nivelPadre, MenuJSON itemsAnteriores) throws Exception {
        SQLQuery sql = Helper.getSession().createSQLQuery(sqlItemTree);
            // cia
            sql.setInteger(pCia, company);
            // fhasta
            sql.setTimestamp(pFhasta, ApplicationDates.getDefaultExpiryTimestamp());
            // language
            sql.setString(pLanguage, language);
            // cmenuPadre
            sql.setString("cmenuPadre", nivelPadre);

            List<Object> itemsSubsistemasMenu = sql.list();

            if (!itemsSubsistemasMenu.isEmpty()) {
                MenuJSON itemsSubsistemasAux;
                for (int i = 0;i < itemsSubsistemasMenu.size(); i++) {
                    Object[] obj = (Object[]) itemsSubsistemasMenu.get(i);
                    String nivelMenu = (String) obj[0];
                    String description = (String) obj[1];
                    String activo= (String) obj[2];
                    String movimiento= (String) obj[3];
                    // The row equal to the parent stands for transactions filed directly on the
                    // parent code; they are attached to the current node without checking activo.
                    if(nivelMenu.equals(nivelPadre)){
                        getSubsistemaTransaccion(company, nivelMenu, itemsAnteriores, language);
                    } else if ("1".equals(activo)) {
                        if (description == null) {
                            description = "";
                        } else {
                            if (!"".equals(description)) {
                                description = description.toLowerCase();
                                description = description.substring(0, 1).toUpperCase()
                                        + description.substring(1, description.length());
                            }
                            description = escapaCaracteres(description);
                        }
                        
                        
                        // A child with movimiento "1" is not given a submenu: its transactions go
                        // straight into the current node, and the formatted description is not
                        // used.
                        if ("1".equals(movimiento)) {
                            getSubsistemaTransaccion(company, nivelMenu, itemsAnteriores, language);
                        } else {
                            itemsSubsistemasAux = new MenuJSON(description);
                            // Recursion ends when a level returns no rows.
                            getItemsTree(company, language, nivelMenu, itemsSubsistemasAux);
                            itemsAnteriores.getItems().add(itemsSubsistemasAux);
                        }
                    }
                }
            }
    }
    
    /**
     * Unlike getItems, this adds descriptions as the query returns them, with no title-casing,
     * truncation or escaping, and a null description stays null.
     */
    private void getSubsistemaTransaccion(Integer company, String cmenu, MenuJSON itemsAnteriores, String language) throws Exception {
        SQLQuery sql = Helper.getSession().createSQLQuery(sqlTransaccionesMenu);

            // cmenu
            sql.setString("cmenu", cmenu);
            // fhasta
            sql.setTimestamp(pFhasta,
                    ApplicationDates.getDefaultExpiryTimestamp());
            // language
            sql.setString(pLanguage, language);
            // cia
            sql.setInteger(pCia, company);

            List<Object> items = sql.list();            
            String csubsistema = "00";
            String ctransaccion = "0000";
            String descripcion= "SIN DESCRIPCION";
            if (!items.isEmpty()) {
                for (int i = 0;i < items.size(); i++) {
                    Object[] obj = (Object[]) items.get(i);
                    csubsistema = (String) obj[0];
                    ctransaccion = (String) obj[1];
                    descripcion = (String) obj[2];
                    itemsAnteriores.getItems().add(new ItemTransaccion(descripcion, csubsistema, ctransaccion));
                }
            } 
    }
    
    /**
     * If several rows match, the last one in the loop is returned; with no row, the result is "NO
     * SE ENCONTRO".
     */
    private String nombreCompania(Integer cpersona) throws Exception{
        SQLQuery sql = Helper.getSession().createSQLQuery("select nombrelegal from tpersona where cpersona = :cpersona and fhasta = :fhasta");
        //cpersona
            sql.setInteger("cpersona", cpersona);
            //fhasta
            sql.setTimestamp(pFhasta, ApplicationDates.getDefaultExpiryTimestamp());

            List<String> items = sql.list();
            String nombreCompania= "NO SE ENCONTRO";
            if (!items.isEmpty()) {

                for (int i = 0;i < items.size(); i++) {
                    nombreCompania = items.get(i);
                }
            }
        return nombreCompania;
    }
    
    /**
     * Returns the user's active role codes joined by commas, for direct insertion into the SQL
     * text in place of "croles".
     */
    private String getRolesUsuario(String cusuario) throws Exception {
        SQLQuery sql = Helper.getSession().createSQLQuery("select crol from tcompaniausuariosroles where cusuario = :cuser and fhasta = :fhasta and activado='1'");
        //cuser
            sql.setString(pUser, cusuario);
            //fhasta
            sql.setTimestamp(pFhasta, ApplicationDates.getDefaultExpiryTimestamp());
            List<Double> items = sql.list();
            String roles = "";
            if (!items.isEmpty()) {

                for (int i = 0;i < items.size(); i++) {
                    // Each value is appended through its toString(), so two rows r1 and r2 give
                    // "r1,r2,".
                    roles = roles.concat(items.get(i) + ",");
                }
            }
            // Removes the trailing comma. With no rows, lastIndexOf returns -1 and substring
            // throws StringIndexOutOfBoundsException, which run() catches and logs.
            return roles.substring(0, roles.lastIndexOf(','));
    }
    
    
    // Adapta las consultas al dialecto de SQL Server y sustituye la lista de roles del usuario
    private void redefinirQueries(String roles, boolean useSqlServerQuery){
        
        // SQL Server spellings: SUBSTR becomes substring/SUBSTRING, length becomes len, and the ||
        // concatenation becomes +.
        if(useSqlServerQuery){
        	 sqlItemTree=sqlItemTree.replace("SUBSTR","substring").replace("length","len");
             sqlItemSubsistemas=sqlItemSubsistemas.replace("SUBSTR(","SUBSTRING(");
             sqlSubsystemsMenu=sqlSubsystemsMenu.replace("||","+");
             sqlMenusPadre=sqlMenusPadre.replace("SUBSTR(tmt.cmenu,1,2)","SUBSTRING(tmt.cmenu,1,2)");
        }
        
        // After the first call no "croles" token is left in the fields, so later calls keep the
        // roles from the first call.
        sqlItemTree=sqlItemTree.replace(pRoles, roles);
        
        sqlItemSubsistemas=sqlItemSubsistemas.replace(pRoles, roles);
        
        sqlSubsystemsMenu=sqlSubsystemsMenu.replace(pRoles, roles);
        
        sqlMenusPadre=sqlMenusPadre.replace(pRoles, roles);
        
        sqlTransaccionesMenu=sqlTransaccionesMenu.replace(pRoles, roles);
    }
    
    
    /**
     * Null or empty input is returned unchanged.
     */
    private String escapaCaracteres(String descripcion) throws Exception{
        if(descripcion != null && descripcion.compareTo("")!=0){
            // Runs first so the ampersands of the entities added below are not escaped again:
            // "Pagos & cobros" becomes "Pagos &amp; cobros".
            descripcion=descripcion.replaceAll("&","&amp;");
            
            descripcion=descripcion.replaceAll("\u00e1","&aacute;");
            descripcion=descripcion.replaceAll("\u00e9","&eacute;");
            descripcion=descripcion.replaceAll("\u00ed","&iacute;");
            descripcion=descripcion.replaceAll("\u00f3","&oacute;");
            descripcion=descripcion.replaceAll("\u00fa","&uacute;");
            
            descripcion=descripcion.replaceAll("\u00c1","&Aacute;");
            descripcion=descripcion.replaceAll("\u00c9","&Eacute;");
            descripcion=descripcion.replaceAll("\u00cd","&Iacute;");
            descripcion=descripcion.replaceAll("\u00d3","&Oacute;");
            descripcion=descripcion.replaceAll("\u00da","&Uacute;");
            
            // The grave-accented ì and ò are mapped to the acute entities &iacute; and &oacute;.
            descripcion=descripcion.replaceAll("\u00ec","&iacute;");
            descripcion=descripcion.replaceAll("\u00f2","&oacute;");
            descripcion=descripcion.replaceAll("\u00f1","&ntilde;");
            descripcion=descripcion.replaceAll("\u00d1","&Ntilde;");
            descripcion=descripcion.replaceAll("\u00fc","&uuml;");
            descripcion=descripcion.replaceAll("\u00dc","&Uuml;");
            
            // Angle brackets and double quotes are escaped last; the entities inserted above
            // contain none of them.
            descripcion=descripcion.replaceAll("<","&lt;");
            descripcion=descripcion.replaceAll(">","&gt;");
            descripcion=descripcion.replaceAll("\"","&quot;");
        }
        return descripcion;
    }
    
    /**
     * Opens its own session and transaction and builds the menu for fixed values: user
     * "USUARIO01", company 2 and language "ES". On an error the transaction is rolled back; the
     * session is closed either way.
     */
    public void process() throws Exception {
        Helper.setSession(HbSession.getInstance().getSession());
        Helper.beginTransaction();
        try {
            // Runs a single pass with no loop over languages; the rewrite still has to come before
            // getMenus.
            redefinirQueries(getRolesUsuario("USUARIO01"), pSqlServerDialect.equals(HbSession.getInstance().getDialect().toString()));
            getMenus(2, "ES");
            Helper.commitTransaction();
        } catch (Exception e) {
            Helper.rollbackTransaction();
            throw e;
        } finally {
            Helper.closeSession();
        }
    }

    /**
     * Runs process() with the no-argument constructor, so the menu lands in a Detail that nothing
     * reads afterwards.
     */
    public static void main(String[] args) throws Exception{
        JsonMenuPerUserThread prueba = new JsonMenuPerUserThread();
        prueba.process();
        
    }
}
