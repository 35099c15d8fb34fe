package com.torravio.security;

import com.torravio.dto.management.Detail;

import lombok.Getter;
import lombok.Setter;

/**
 * A command that the processor runs on a request's Detail.
 */
public abstract class SecurityCommand {

    /**
     * The command parameter that the processor sets from the transaction's definition.
     */
    @Getter
    @Setter
    private String parameter;

    public abstract Detail execute(Detail pDetail) throws Exception;

    public abstract Detail executeReverse(Detail pDetail) throws Exception;
}
