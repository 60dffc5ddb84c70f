package com.transsion.gamead.adconfig;

/**
 * eng: the data strategy of ad config
 */
public @interface ConfigSync$DataStrategy {
}
