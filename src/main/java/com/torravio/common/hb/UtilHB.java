/*
 * Wraps an HQL query created on the thread's current Helper session, so setSession must come
 * first; named parameters are bound one at a time and getList runs it.
 */
package com.torravio.common.hb;

import com.torravio.common.Helper;

import java.util.Date;
import java.util.List;

import org.hibernate.query.Query;

/**
 * An HQL query on the current session.
 */
public class UtilHB {

    private final Query query;

    public UtilHB(String hql) {
        // Throws NullPointerException when no session was set for this thread.
        query = Helper.getSession().createQuery(hql);
    }

    public void setInteger(String name, Integer value) {
        query.setParameter(name, value);
    }

    public void setString(String name, String value) {
        query.setParameter(name, value);
    }

    public void setTimestamp(String name, Date value) {
        query.setTimestamp(name, value);
    }

    public List getList(boolean cacheable) {
        return query.setCacheable(cacheable).list();
    }
}
