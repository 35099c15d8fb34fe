package com.torravio.hb.persistence.person;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * A person, such as a company, in TPERSONA.
 */
@Data
@Entity
@Table(name = "TPERSONA")
public class Tperson {

    @EmbeddedId
    private TpersonKey pk;

    private String nombrelegal;
}
