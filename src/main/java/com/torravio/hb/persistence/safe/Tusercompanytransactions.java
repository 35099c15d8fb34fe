package com.torravio.hb.persistence.safe;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * A user's favourite transactions in a company, in TCOMPANIAUSUARIOSTRANSACCIONES.
 */
@Data
@Entity
@Table(name = "TCOMPANIAUSUARIOSTRANSACCIONES")
public class Tusercompanytransactions {

    @EmbeddedId
    private TusercompanytransactionsKey pk;

    private String activo;
}
