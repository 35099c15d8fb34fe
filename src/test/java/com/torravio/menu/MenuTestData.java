package com.torravio.menu;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.security.SecurityCommand;
import com.torravio.stubs.TransactionProcessor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.BeforeClass;

/**
 * Loads the schema and the example data into the test database once, and runs commands as the
 * processor does.
 */
public abstract class MenuTestData {

    private static boolean loaded;

    @BeforeClass
    public static synchronized void load() throws Exception {
        if (!loaded) {
            try (Connection c = connection(); Statement s = c.createStatement()) {
                s.execute("RUNSCRIPT FROM 'src/main/resources/schema.sql' CHARSET 'UTF-8'");
                s.execute("RUNSCRIPT FROM 'stubs/example-data.sql' CHARSET 'UTF-8'");
            }
            loaded = true;
        }
    }

    protected static Connection connection() throws SQLException {
        return DriverManager.getConnection(System.getProperty("hibernate.connection.url"), "sa", "");
    }

    /**
     * Runs the command on a Detail of company 2, language ES and role 1, with the given user and
     * NAME=VALUE fields, and returns its field MENU, or null when it has none.
     */
    protected static String menu(SecurityCommand command, String user, String... fields) throws Exception {
        Detail detail = new Detail();
        detail.setCompany(2);
        detail.setUser(user);
        detail.setLanguage("ES");
        detail.setRole(1);
        for (String field : fields) {
            String[] nameValue = field.split("=", 2);
            detail.findFieldByNameCreate(nameValue[0]).setValue(nameValue[1]);
        }
        Field menu = TransactionProcessor.process(command, detail).findFieldByName("MENU");
        return menu == null ? null : (String) menu.getValue();
    }

    /**
     * The JSON written with ' for ".
     */
    protected static String json(String text) {
        return text.replace('\'', '"');
    }
}
