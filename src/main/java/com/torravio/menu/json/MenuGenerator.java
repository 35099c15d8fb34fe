/*
 * Builds the menu JSON for the current user. It resolves the role list and the filler class name
 * from its inputs, instantiates that MenuFiller subclass by reflection, runs fillMenu and exposes
 * the result through the menu output field. Reflection failures are logged and leave menu
 * unassigned.
 */
package com.torravio.menu.json;

import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.processor.bijection.In;
import com.torravio.processor.bijection.Out;
import com.torravio.security.SecurityCommandNG;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * Clase principal de la generacion del menu en formato JSON
 * 
 */
public class MenuGenerator extends SecurityCommandNG {

    private static final long serialVersionUID = 1L;

    private static final String DEFAULT_MENU_FILLER_NAME = "Default";

    @In
    private Detail detail;

    @In(name = "FIT_PROFILES", required = false)
    private String profiles;

    /**
     * Nombre de un menu personalizado
     */
    @In(name = "_CUSTOM_MENU", required = false)
    private String customMenu;

    @Out
    private String menu;

    @Override
    public void execute() {

        // Without explicit profiles, the user's single role from detail becomes the role list.
        if (StringUtils.isBlank(profiles)) {
            profiles = String.valueOf(detail.getRole());
        }

        String menuFillerName = DEFAULT_MENU_FILLER_NAME;

        /**
         * Se obtiene el nombre del generador del menu desde el parametro
         */
        String parameter = getParameter();

        // The command parameter picks the filler only when no custom menu is requested; with a
        // custom menu the default filler is used, which reads URL-filtered entries.
        if (StringUtils.isNotBlank(parameter) && StringUtils.isBlank(customMenu)) {
            menuFillerName = parameter;
        }
        try {

            // Name "X" resolves to class com.torravio.menu.json.XMenuFiller, e.g. the default
            // gives DefaultMenuFiller; the class needs a public (Detail, String, String)
            // constructor.
            Class menuFillerClass = Class.forName("com.torravio.menu.json." + menuFillerName
                    + "MenuFiller");

            Constructor constructor = menuFillerClass.getConstructor(Detail.class, String.class, String.class);

            MenuFiller mf = (MenuFiller) constructor.newInstance(detail, profiles, customMenu);

            // Exceptions thrown by fillMenu itself are not caught here; InvocationTargetException
            // covers only failures inside the constructor.
            mf.fillMenu();

            menu = mf.getMenu();

        } catch (ClassNotFoundException cnfe) {
            TorravioLogger.getLogger().error("Problemas al cargar la clase para llenar el menu", cnfe);
        } catch (InstantiationException ex) {
            Logger.getLogger(MenuGenerator.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(MenuGenerator.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchMethodException ex) {
            Logger.getLogger(MenuGenerator.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            Logger.getLogger(MenuGenerator.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(MenuGenerator.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(MenuGenerator.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

}
