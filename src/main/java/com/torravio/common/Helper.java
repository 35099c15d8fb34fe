package com.torravio.common;

import java.io.Serializable;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Keeps the Hibernate session of the running thread, which the processor opens around a command,
 * and gives the commands access to it.
 */
public class Helper {

    private static final ThreadLocal<Session> SESSION = new ThreadLocal<Session>();

    public static void setSession(Session session) {
        SESSION.set(session);
    }

    public static Session getSession() {
        return SESSION.get();
    }

    public static SQLQuery createSQLQuery(String sql) {
        return getSession().createSQLQuery(sql);
    }

    public static void beginTransaction() {
        getSession().beginTransaction();
    }

    public static void commitTransaction() {
        getSession().getTransaction().commit();
    }

    public static void rollbackTransaction() {
        getSession().getTransaction().rollback();
    }

    public static void closeSession() {
        getSession().close();
        SESSION.remove();
    }

    /**
     * Reads a bean by its primary key; null when there is no such row.
     */
    public static Object getBean(Class<?> beanClass, Serializable key) {
        return getSession().get(beanClass, key);
    }

    public static void saveOrUpdate(Object bean) {
        getSession().saveOrUpdate(bean);
    }
}
