package com.torravio.common.conectivity;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.spi.SessionFactoryImplementor;

/**
 * Opens sessions from the one SessionFactory built from hibernate.cfg.xml. A setting given with -D
 * on the command line, such as hibernate.connection.url, overrides the file.
 */
public class HbSession {

    private static HbSession instance;

    private final SessionFactory sessionFactory;

    private HbSession() {
        Configuration configuration = new Configuration().configure();
        configuration.addProperties(System.getProperties());
        sessionFactory = configuration.buildSessionFactory();
    }

    public static synchronized HbSession getInstance() {
        if (instance == null) {
            instance = new HbSession();
        }
        return instance;
    }

    public Session getSession() {
        return sessionFactory.openSession();
    }

    public Dialect getDialect() {
        return ((SessionFactoryImplementor) sessionFactory).getJdbcServices().getDialect();
    }
}
