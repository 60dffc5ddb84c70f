/*
 * Holds one shared LocalAdConfigParser, created when this class is initialized.
 */
package com.transsion.gamead.proguard;

public abstract class GameAdConstantsHolder {

    public static final LocalAdConfigParser defaultHelper = new LocalAdConfigParser();
}
