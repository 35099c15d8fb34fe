/*
 * Builds, for one company, a menu text for every language and role combination found in current
 * rows, and stores each text in a Trolemenu record. run opens a session and transaction through
 * the static Helper, loops over languages and then roles, and calls getMenus for each pair.
 * getMenus drives a four-level query descent (top levels, subsystems, levels inside a subsystem,
 * transactions), and each level fills the MenuJSON node its caller passed in, so the whole tree
 * exists before it is turned into text and saved by ingresaMenu. Every query filters fhasta by
 * ApplicationDates.getDefaultExpiryTimestamp(), and all of them use the single session that Helper
 * holds.
 */
package com.torravio.menu;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.safe.Trolemenu;
import com.torravio.hb.persistence.safe.TrolemenuKey;
import com.torravio.menujson.ItemTransaccion;
import com.torravio.menujson.MenuCompania;
import com.torravio.menujson.MenuJSON;
import com.torravio.menujson.MenuSubsistema;

import java.math.BigDecimal;
import java.sql.Clob;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * Runs as a Thread, but main and process call the generation directly on the calling thread.
 */
public class JsonMenuThread extends Thread {
	/**
	 * Only run and test read it, for the company number; the no-argument constructor leaves it
	 * null, and process does not use it.
	 */
	private Detail pDetail;
	/**
	 * Named-parameter keys shared by all the queries below, so each set call binds the matching
	 * ":fhasta", ":cia" or ":language" placeholder.
	 */
	private final String pFhasta="fhasta";
	private final String pCia="cia";
	private final String pLanguage="language";
	
	/**
	 * Returns rows of [cnivelmenu, descripcion] for top levels (cnivelmenu_padre is null), keeping
	 * only those whose count of child levels holding a menu-visible base transaction of the role
	 * and company is above zero; descripcion is null when the level has no text in the language.
	 */
	private static final String SQL_MENUS_PADRE =  "SELECT cnivelmenu, descripcion "+
													" FROM (SELECT distinct a1.cnivelmenu, "+
													"                       (SELECT b.descripcion "+
													"                          FROM tnivelesmenu b "+
													"                         WHERE b.csubsistema = a1.csubsistema "+
													"                           AND b.cnivelmenu = a1.cnivelmenu "+
													"                           AND b.cidioma = :language "+
													"                           AND b.fhasta = :fhasta) descripcion, "+
													"                       (SELECT count(f.cnivelmenu_padre) "+
													"                          FROM troleshorario              a, "+
													"                               tsubsistematransaccionesid d, "+
													"                               tnivelesmenuid             f "+
													"                         WHERE a.crol = :role "+
													"                           AND a.cpersona_compania = :cia "+
													"                           AND a.fhasta = :fhasta "+
													"                           AND d.csubsistema = a.csubsistema "+
													"                           AND d.ctransaccion = a.ctransaccion "+
													"                           AND d.versiontransaccion = a.versiontransaccion "+
													"                           AND d.presentarenmenu = '1' "+
													"                           AND d.formulariobase = '1' "+
													"                           AND f.csubsistema = a.csubsistema "+
													"                           AND f.cnivelmenu = d.cnivelmenu "+
													"                           AND f.cnivelmenu_padre = a1.cnivelmenu) num "+
													"         FROM tnivelesmenuid a1 "+
													"        WHERE a1.cnivelmenu_padre is null) data "+
													" WHERE num > 0 "+
													" ORDER by cnivelmenu";
	
	/**
	 * Lists each language code with at least one current menu-level text; run casts each row to
	 * String.
	 */
	private static final String SQL_LENGUAGES = "select distinct cidioma from tnivelesmenu where fhasta = :fhasta ";

	/**
	 * Lists each current role code in ascending order; the single column comes back as a plain
	 * Object, not an array.
	 */
	private static final String SQL_ROLES = "select distinct crol from troleshorario where fhasta = :fhasta order by crol";

	/**
	 * Returns [csubsistema, descripcion] for subsystems other than '18' that have a menu-visible
	 * base transaction for the role and company under the given top level; the description comes
	 * from a scalar subquery and is null if no text exists in the language.
	 */
	private static final String SQL_SUBSYSTEMS_MENU =  "SELECT distinct a.csubsistema, "+
														"               (SELECT c.descripcion "+
														"                  FROM tsubsistema c "+
														"                 WHERE c.csubsistema = a.csubsistema "+
														"                   AND c.cidioma = :language "+
														"                   AND c.fhasta = :fhasta) "+
														" FROM troleshorario a, tsubsistematransaccionesid d, tnivelesmenuid f"+
														" WHERE a.crol = :role "+
														"  AND a.cpersona_compania = :cia "+
														"  AND a.fhasta = :fhasta "+
														"  AND d.csubsistema <> '18' "+
														"  AND d.csubsistema = a.csubsistema "+
														"  AND d.ctransaccion = a.ctransaccion "+
														"  AND d.versiontransaccion = a.versiontransaccion "+
														"  AND d.presentarenmenu = '1' "+
														"  AND d.formulariobase = '1' "+
														"  AND f.csubsistema = a.csubsistema "+
														"  AND f.cnivelmenu = d.cnivelmenu "+
														"  AND f.cnivelmenu_padre = :nivelPadre "+
														" ORDER by a.csubsistema";
	
	/**
	 * Returns levels under the top level for one subsystem with their text; DISTINCT covers the
	 * inner columns, including transaction and version, so one level can appear once per distinct
	 * pair, and getItemsSubsystem reads only the first two columns.
	 */
	private static final String SQL_ITEM_SUBSISTEMAS = "SELECT x.cnivelmenu, "+
														"       x.descripcion, "+
														"       x.ctransaccion, "+
														"       x.versiontransaccion "+
														" from (SELECT distinct f.cnivelmenu, "+
														"                        g.descripcion, "+
														"                        f.csubsistema, "+
														"                        f.ctransaccion, "+
														"                        f.versiontransaccion, "+
														"                        '1' "+
														"           FROM troleshorario              a, "+
														"                tsubsistemaid              b, "+
														"                tsubsistema                c, "+
														"                tsubsistematransaccionesid d, "+
														"                tsubsistematransacciones   e, "+
														"                tnivelesmenuid             f, "+
														"                tnivelesmenu               g "+
														"          WHERE a.crol = :role "+
														"            AND a.cpersona_compania = :cia "+
														"            AND a.fhasta = :fhasta "+
														"            AND a.csubsistema = b.csubsistema "+
														"            AND b.csubsistema = c.csubsistema "+
														"            AND c.cidioma = :language "+
														"            AND c.fhasta = :fhasta "+
														"            AND a.csubsistema = d.csubsistema "+
														"            AND a.ctransaccion = d.ctransaccion "+
														"            AND a.versiontransaccion = d.versiontransaccion "+
														"            AND d.presentarenmenu = '1' "+
														"            AND d.formulariobase = '1' "+
														"            AND d.csubsistema = e.csubsistema "+
														"            AND d.ctransaccion = e.ctransaccion "+
														"            AND d.versiontransaccion = e.versiontransaccion "+
														"            AND e.cidioma = :language "+
														"            AND e.fhasta = :fhasta "+
														"            AND d.csubsistema = f.csubsistema "+
														"            AND d.cnivelmenu = f.cnivelmenu "+
														"            AND f.csubsistema = g.csubsistema "+
														"            AND f.cnivelmenu = g.cnivelmenu "+
														"            AND g.cidioma = :language "+
														"            AND g.fhasta = :fhasta "+
														"            AND f.cnivelmenu_padre = :nivelPadre "+
														"            AND a.csubsistema = :csubsistema) x "+
														" ORDER by x.cnivelmenu";
	
	/**
	 * Returns [ctransaccion, descripcion] for the transactions at one level of one subsystem that
	 * the role holds for the company, sorted by their text in the language.
	 */
	private static final String SQL_ITEMS_FINALES =  "select tsi.ctransaccion, ts.descripcion "+
													 " from tsubsistematransaccionesid tsi, tsubsistematransacciones ts where tsi.cnivelMenu = :cnivelMenu "+
													 "  and tsi.csubsistema = :csubsistema "+
													 "  and tsi.presentarenmenu = '1' "+
													 "  and tsi.formulariobase = '1' "+
													 "  and exists (select 1 from troleshorario a where a.crol = :role and a.cpersona_compania = :cia "+
													 "              and a.fhasta = :fhasta and a.csubsistema = tsi.csubsistema "+
													 "              and a.ctransaccion = tsi.ctransaccion and a.versiontransaccion = tsi.versiontransaccion) "+
													 "  and ts.csubsistema = tsi.csubsistema " +
													 "  and ts.ctransaccion = tsi.ctransaccion " + 
													 "  and ts.versiontransaccion = tsi.versiontransaccion " +
													 "  and ts.fhasta = :fhasta " +
													 "  and ts.cidioma = :language order by ts.descripcion";
	
	/**
	 * Used by callers of run and test, since both read the company from pDetail.
	 */
	public JsonMenuThread(Detail pDetail){
		this.pDetail=pDetail;
	}
	
	/**
	 * Used by main before process, which does not need pDetail.
	 */
	public JsonMenuThread() throws Exception{
	}
	
	/**
	 * One transaction covers all language and role pairs, so an exception in any pair rolls back
	 * every menu written before it.
	 */
	public void run(){
		try{
			TorravioLogger.getLogger().warn("INICIA LA GENERACION DEL MENU");
			// The session must be set and the transaction begun before any query, because every
			// helper method reads Helper.getSession().
			Helper.setSession(HbSession.getInstance().getSession());
			Helper.beginTransaction();
			Integer company = pDetail.getCompany();
			List<Object> languages = getLanguages();
			if(!languages.isEmpty()){
				for(int i = 0; i < languages.size(); i++){					
					String language = (String) languages.get(i);
					// Roles are queried again for each language; within the same transaction the
					// list is the same each time.
					List<Object> roles = getRoles();	
					if(!roles.isEmpty()){					
						for(int j = 0; j < roles.size(); j++){
							// The native query returns crol as an Object; it is converted to
							// BigDecimal and narrowed with intValue, so a value like 3 becomes the
							// Integer 3.
							Integer role = ((BigDecimal) BeanManager.convertObject(roles.get(j), BigDecimal.class)).intValue();
							getMenus(company, role,language);					
						}
					}					
				}
			}
			Helper.commitTransaction();
			TorravioLogger.getLogger().warn("SCRIPT DE MENU GENRADO CORRECTAMENTE");
		}catch(Exception e){
			// Only the message is logged; the stack trace is printed after the rollback attempt.
			TorravioLogger.getLogger().error("NO SE PUDO GENERAR EL MENU:\n"+e.getMessage());
			try{
				Helper.rollbackTransaction();
			}catch(Exception e1){
				e1.printStackTrace();
			}			
			e.printStackTrace();
		}finally{
			// endStaticMenuThread waits on this object's monitor, so closeSession runs only after
			// another thread calls notify or notifyAll on it, or after the wait is interrupted.
			endStaticMenuThread();
			Helper.closeSession();
		}
	}
	
	/**
	 * Rows are single-column, so each element is the language code itself.
	 */
	private List<Object> getLanguages() throws Exception{
		SQLQuery sql = Helper.getSession().createSQLQuery(SQL_LENGUAGES);
	    sql.setTimestamp(pFhasta, ApplicationDates.getDefaultExpiryTimestamp());
	    return sql.list();
	}
	
	private List<Object> getRoles() throws Exception{
		SQLQuery sql = Helper.getSession().createSQLQuery(SQL_ROLES);
	    sql.setTimestamp(pFhasta, ApplicationDates.getDefaultExpiryTimestamp());
	    return sql.list();
	}
	
	/**
	 * Builds and stores the menu for one company, role and language; when no top level qualifies,
	 * nothing is written and any stored Trolemenu for that key stays as it was.
	 */
	@SuppressWarnings("unchecked")
	private void getMenus(Integer company, Integer role,String language) throws Exception{
		SQLQuery sql = Helper.getSession().createSQLQuery(SQL_MENUS_PADRE);		
		sql.setInteger("role", role);
		sql.setInteger(pCia, company);
		sql.setTimestamp(pFhasta, ApplicationDates.getDefaultExpiryTimestamp());
		sql.setString(pLanguage, language);
		List<Object> menusPadre = sql.list();
		if(!menusPadre.isEmpty()){
			// The company name is looked up once per combination and placed in the root node.
			String nombreCompania = nombreCompania(company);
			MenuCompania menuCompania= new MenuCompania(nombreCompania, company.toString());
			for(int i =0; i < menusPadre.size(); i++){
				Object[] obj = (Object[]) menusPadre.get(i);
				String nivelPadre = (String) obj[0];
				String description = (String) obj[1];
				// Null text becomes "" without escaping; otherwise it is lowercased with the first
				// letter raised, so "CONSULTAS GENERALES" becomes "Consultas generales", and then
				// escaped.
				if (description == null){
					description = "";					
				} else{					
					if(!description.equals("")){						
						description = description.toLowerCase();
						description = description.substring(0, 1).toUpperCase() + description.substring(1, description.length());						
					}	
					description = escapaCaracteres(description);
				}
				MenuJSON menuJsonHijo = new MenuJSON(description);
				// The child node is filled before it is added, so menuCompania receives a complete
				// subtree.
				getSubsystem(company, role, language, nivelPadre, menuJsonHijo);
				menuCompania.getItems().add(menuJsonHijo);
			}
			// The stored text is exactly what menuCompania.toString() returns for the finished
			// tree.
			String codigoMenu = menuCompania.toString();
			ingresaMenu(company, role, language,  codigoMenu);
		}
	}

	/**
	 * Adds one MenuSubsistema per subsystem row to scriptSubsistemas, so the caller's node is
	 * changed in place.
	 */
	@SuppressWarnings("unchecked")
	private void getSubsystem(Integer company, Integer role, String language, String nivelPadre,
							  MenuJSON scriptSubsistemas) throws Exception {
		SQLQuery sql = Helper.getSession().createSQLQuery(SQL_SUBSYSTEMS_MENU);	
		sql.setString(pLanguage, language);
		sql.setTimestamp(pFhasta, ApplicationDates.getDefaultExpiryTimestamp());
		sql.setInteger("role", role);
		sql.setInteger(pCia, company);
		sql.setString("nivelPadre", nivelPadre);
		List<Object> subsistemasMenu = sql.list();
		if(!subsistemasMenu.isEmpty()){
			for(int i =0; i < subsistemasMenu.size(); i++){
				Object[] obj = (Object[]) subsistemasMenu.get(i);
				String nivelSubsistema = (String) obj[0];
				String description = (String) obj[1];
				// Same text handling as in getMenus: null gives "", otherwise lowercase, capital
				// first letter, then escape.
				if (description == null){
					description = "";					
				} else {					
					if(!description.equals("")){						
						description = description.toLowerCase();
						description = description.substring(0, 1).toUpperCase() + description.substring(1, description.length());						
					}
					description = escapaCaracteres(description);
				}
				
				// The subsystem code is kept in the node next to its text, and the same code is
				// passed below as csubsistema.
				MenuSubsistema scriptSubsistemasAux = new MenuSubsistema(description, nivelSubsistema);
				// The top level code nivelPadre, not the subsystem code, is the parent filter for
				// the next query.
				getItemsSubsystem(company, role, language, nivelPadre, nivelSubsistema, scriptSubsistemasAux);
				scriptSubsistemas.getItems().add(scriptSubsistemasAux);
			}	
		}
		
	}

	/**
	 * Adds one MenuJSON per level row under the top level for a single subsystem, then fills each
	 * one with its transactions.
	 */
	@SuppressWarnings("unchecked")
	private void getItemsSubsystem(Integer company, Integer role, String language, String nivelPadre, String csubsistema,
			MenuJSON itemsSubsistemas) throws Exception {		
		SQLQuery sql = Helper.getSession().createSQLQuery(SQL_ITEM_SUBSISTEMAS);
		sql.setInteger("role", role);
		sql.setInteger(pCia, company);
		sql.setTimestamp(pFhasta, ApplicationDates.getDefaultExpiryTimestamp());
		sql.setString(pLanguage, language);
		sql.setString("nivelPadre", nivelPadre);
		sql.setString("csubsistema", csubsistema);
		List<Object> itemsSubsistemasMenu = sql.list();
		if(!itemsSubsistemasMenu.isEmpty()){
			for(int i =0; i < itemsSubsistemasMenu.size(); i++){
				Object[] obj = (Object[]) itemsSubsistemasMenu.get(i);
				String nivelMenu = (String) obj[0];
				String description = (String) obj[1];
				// Same normalization as the other levels before the text enters the node.
				if (description == null){
					description = "";					
				} else {					
					if(!description.equals("")){						
						description = description.toLowerCase();
						description = description.substring(0, 1).toUpperCase() + description.substring(1, description.length());						
					}
					description = escapaCaracteres(description);
				}
				MenuJSON itemsSubsistemasAux = new MenuJSON(description);
				// The level code of this row becomes the cnivelMenu filter in getItems.
				getItems(company, role, language, nivelMenu, csubsistema,itemsSubsistemasAux);
				itemsSubsistemas.getItems().add(itemsSubsistemasAux);
			}						
		}
	}

	/**
	 * Fills the leaves: each row becomes an ItemTransaccion with its text, subsystem and
	 * transaction code, in the order the query sorts by text.
	 */
	@SuppressWarnings("unchecked")
	private void getItems(Integer company, Integer role, String language, String cnivelMenu, String csubsistema, MenuJSON scriptItems)
			throws Exception {
		SQLQuery sql = Helper.getSession().createSQLQuery(SQL_ITEMS_FINALES);
		sql.setInteger("role", role);
		sql.setInteger(pCia, company);
		sql.setString("cnivelMenu", cnivelMenu);
		sql.setString("csubsistema", csubsistema);
		sql.setTimestamp(pFhasta, ApplicationDates.getDefaultExpiryTimestamp());
		sql.setString(pLanguage, language);
		List<Object> items = sql.list();
		if(!items.isEmpty()){
			for(int i =0; i < items.size(); i++){
				Object[] obj = (Object[]) items.get(i);
				String ctransaccion = (String) obj[0];
				String description = (String) obj[1];
				// Null text stays "" and skips the length cut and escaping.
				if (description == null){
					description = "";
				} else {
					if(!description.equals("")){						
						description = description.toLowerCase();
						description = description.substring(0, 1).toUpperCase() + description.substring(1, description.length());						
					}
					// The cut to 41 characters applies to the raw text, before escaping, so the
					// stored text can be longer. For example, each "ó" adds 7 characters when it
					// becomes "&oacute;".
					if(description.length() > 41){
						description = description.substring(0, 41);
					}
					description = escapaCaracteres(description);
				}
				// The transaction version is not carried into the leaf; only subsystem and
				// transaction codes are.
				scriptItems.getItems().add(new ItemTransaccion(description, csubsistema, ctransaccion));
			}
		}
		
	}
	
	/**
	 * Writes or replaces the menu text for the key made of role, company, language and the default
	 * expiry timestamp.
	 */
	private void ingresaMenu(Integer company, Integer role, String language, String menudata) throws Exception {

		TrolemenuKey trolemenuKey;

		trolemenuKey = new TrolemenuKey(role, company, language, ApplicationDates.getDefaultExpiryTimestamp());
		// A null result means no row exists yet; the new record also takes the database timestamp
		// as its second constructor argument.
		Trolemenu trolemenu = (Trolemenu) Helper.getBean(Trolemenu.class, trolemenuKey);
		if (trolemenu == null) {
			trolemenu = new Trolemenu(trolemenuKey, ApplicationDates.getInstance().getDataBaseTimestamp());
		}
		// The string is converted to a Clob through BeanManager before being set as menudata.
		Clob data= (Clob) BeanManager.convertObject(menudata, Clob.class);	
		trolemenu.setMenudata(data);
		// The change stays in the open transaction; run or process commits it.
		Helper.saveOrUpdate(trolemenu);
	}
	
	/**
	 * Metodo que debe parar los hilos
	 */
	public synchronized void endStaticMenuThread() {
		// wait needs this object's monitor, which the synchronized modifier provides; an
		// InterruptedException is printed and the method then returns.
		try {
			wait();// mando a dormir al hilo
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns the legal name of the company at the expiry date, or "NO SE ENCONTRO" when no row
	 * matches; with several rows, the loop leaves the last one.
	 */
	@SuppressWarnings("unchecked")
	private String nombreCompania(Integer cpersona) throws Exception {
		SQLQuery sql = Helper
				.getSession()
				.createSQLQuery(
						"select nombrelegal from tpersona where cpersona = :cpersona and fhasta = :fhasta");
		sql.setInteger("cpersona", cpersona);
		sql.setTimestamp(pFhasta, ApplicationDates.getDefaultExpiryTimestamp());
		// The cast to List<String> assumes nombrelegal comes back as text.
		List<String> items = sql.list();
		String nombreCompania = "NO SE ENCONTRO";
		if (!items.isEmpty()) {
			for (int i = 0; i < items.size(); i++) {
				nombreCompania = items.get(i);
			}
		}
		return nombreCompania;
	}
	
	/**
	 * Runs the same loops as run but neither sets a session nor begins or commits, so the caller
	 * must have set a session and begun a transaction on Helper first.
	 */
	public void test() throws Exception{
		Integer company = pDetail.getCompany();
		List<Object> languages = getLanguages();
		if(!languages.isEmpty()){
			for(int i = 0; i < languages.size(); i++){					
				String language = (String) languages.get(i);
				List<Object> roles = getRoles();	
				if(!roles.isEmpty()){					
					for(int j = 0; j < roles.size(); j++){
						Integer role = ((BigDecimal) BeanManager.convertObject(roles.get(j), BigDecimal.class)).intValue();
						getMenus(company, role,language);
					}
				}			
			}
		}
	}
	
	// Reemplaza caracteres especiales por sus entidades
	private String escapaCaracteres(String descripcion) throws Exception{
		// Null and "" are returned unchanged; for example "Días & horas" becomes "D&iacute;as
		// &amp; horas".
		if (descripcion != null && descripcion.compareTo("") != 0){
			// The ampersand is replaced first; otherwise the entities added below, such as
			// "&aacute;", would be escaped again to "&amp;aacute;".
			descripcion = descripcion.replaceAll("&", "&amp;");
			// replaceAll takes a regular expression, but none of these patterns holds a special
			// character, so each one matches the literal text.
			descripcion = descripcion.replaceAll("á", "&aacute;");
			descripcion = descripcion.replaceAll("é", "&eacute;");
			descripcion = descripcion.replaceAll("í", "&iacute;");
			descripcion = descripcion.replaceAll("ó", "&oacute;");
			descripcion = descripcion.replaceAll("ú", "&uacute;");
			descripcion = descripcion.replaceAll("Á", "&Aacute;");
			descripcion = descripcion.replaceAll("É", "&Eacute;");
			descripcion = descripcion.replaceAll("Í", "&Iacute;");
			descripcion = descripcion.replaceAll("Ó", "&Oacute;");
			descripcion = descripcion.replaceAll("Ú", "&Uacute;");
			// Grave-accented ì and ò map to the acute entities, so "ì" and "í" give the same
			// output.
			descripcion = descripcion.replaceAll("ì", "&iacute;");
			descripcion = descripcion.replaceAll("ò", "&oacute;");
			descripcion = descripcion.replaceAll("ñ", "&ntilde;");
			descripcion = descripcion.replaceAll("Ñ", "&Ntilde;");
			descripcion = descripcion.replaceAll("ü", "&uuml;");
			descripcion = descripcion.replaceAll("Ü", "&Uuml;");
			// Angle brackets and double quotes are escaped after the letters; their entities hold
			// no characters that later steps would change.
			descripcion = descripcion.replaceAll("<", "&lt;");
			descripcion = descripcion.replaceAll(">", "&gt;");
			descripcion = descripcion.replaceAll("\"", "&quot;");
		}
		return descripcion;
	}
	
	/**
	 * Generates a single fixed company, role and language combination in its own transaction,
	 * without pDetail. On an error the transaction is rolled back; the session is closed either way.
	 */
	public void process() throws Exception {
		// Uses company 2, role 1 and language "ES", so only that one Trolemenu key is written.
		System.out.println("Iniciando proceso");
		Helper.setSession(HbSession.getInstance().getSession());
		Helper.beginTransaction();		
		try{
			this.getMenus(2, 1, "ES");
			Helper.commitTransaction();
		}catch(Exception e){
			// The exception is thrown again after the rollback, so the caller sees the failure and
			// the final message is not printed.
			Helper.rollbackTransaction();
			throw e;
		}finally{
			Helper.closeSession();
		}
		System.out.println("Finalizando proceso");
	}
	
	/**
	 * Calls process directly on the main thread; start is not called, so run and its final wait do
	 * not happen here.
	 */
	public static void main(String[] args) throws Exception {
		JsonMenuThread prueba = new JsonMenuThread();
		prueba.process();		
	}
	
}
