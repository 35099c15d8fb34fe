package com.torravio.hb.persistence.safe;

import java.sql.Clob;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The stored menu of a role, company and language, in TROLESMENU.
 */
@Data
@NoArgsConstructor
@Entity
@Table(name = "TROLESMENU")
public class Trolemenu {

    @EmbeddedId
    private TrolemenuKey pk;

    /**
     * When the row was created.
     */
    private Timestamp fdesde;

    @Lob
    private Clob menudata;

    public Trolemenu(TrolemenuKey pk, Timestamp fdesde) {
        this.pk = pk;
        this.fdesde = fdesde;
    }
}
