package com.torravio.stubs;

import java.sql.Types;
import java.util.regex.Pattern;

import org.hibernate.dialect.H2Dialect;
import org.hibernate.resource.jdbc.spi.StatementInspector;
import org.hibernate.type.StandardBasicTypes;

/**
 * Stand-in for the server's Oracle database: lets its Oracle SQL run on H2 in Oracle mode, as the
 * Hibernate dialect and statement inspector. It supplies the two things H2 lacks: a type for a
 * bare NULL column, which Oracle gives as a string, and the literal list of "= ANY (1.0,3.0)",
 * which it rewrites to "IN (1.0,3.0)".
 */
public class H2OracleDialect extends H2Dialect implements StatementInspector {

    private static final long serialVersionUID = 1L;

    /**
     * "= ANY (" followed by a list that is not a subquery.
     */
    private static final Pattern ANY_LIST = Pattern.compile("=\\s*ANY\\s*\\((?!\\s*SELECT\\b)([^()]*)\\)",
            Pattern.CASE_INSENSITIVE);

    public H2OracleDialect() {
        registerHibernateType(Types.NULL, StandardBasicTypes.STRING.getName());
    }

    @Override
    public String inspect(String sql) {
        return ANY_LIST.matcher(sql).replaceAll("IN ($1)");
    }
}
