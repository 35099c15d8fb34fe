package com.torravio.hb.persistence.general;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * A transaction of a subsystem and its description in one language, in TSUBSISTEMATRANSACCIONES.
 */
@Data
@Entity
@Table(name = "TSUBSISTEMATRANSACCIONES")
public class Transaction {

    @EmbeddedId
    private TransactionKey pk;

    private String descripcion;
}
