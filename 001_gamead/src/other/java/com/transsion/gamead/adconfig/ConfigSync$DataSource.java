package com.transsion.gamead.adconfig;

/**
 * eng: the data source type of ad config
 */
public @interface ConfigSync$DataSource {
}
