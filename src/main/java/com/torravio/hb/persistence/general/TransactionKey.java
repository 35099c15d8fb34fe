/*
 * Composite primary key of TSUBSISTEMATRANSACCIONES: one description per transaction version,
 * language and FHASTA.
 */
package com.torravio.hb.persistence.general;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import lombok.Data;

@Data
@Embeddable
public class TransactionKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String csubsistema;

    private String ctransaccion;

    private String versiontransaccion;

    private String cidioma;

    /**
     * The current row holds DEFAULT_EXPIRY_TIMESTAMP.
     */
    private Timestamp fhasta;
}
