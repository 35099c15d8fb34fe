/*
 * Composite primary key of TROLESMENU: one stored menu per role, company, language and FHASTA.
 */
package com.torravio.hb.persistence.safe;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Embeddable
public class TrolemenuKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer crol;

    private Integer cpersona_compania;

    private String cidioma;

    /**
     * The tests read the current row by this column being the default expiry timestamp.
     */
    private Timestamp fhasta;
}
