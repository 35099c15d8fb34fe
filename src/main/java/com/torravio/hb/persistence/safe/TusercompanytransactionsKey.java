/*
 * Composite primary key of TCOMPANIAUSUARIOSTRANSACCIONES: one row per company, user, transaction
 * version and FHASTA.
 */
package com.torravio.hb.persistence.safe;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import lombok.Data;

@Data
@Embeddable
public class TusercompanytransactionsKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;

    private String cusuario;

    private String csubsistema;

    private String ctransaccion;

    private String versiontransaccion;

    private Timestamp fhasta;
}
