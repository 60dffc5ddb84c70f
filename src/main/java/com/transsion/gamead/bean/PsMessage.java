/*
 * Message holder with a version number, a key and a data string.
 */
package com.transsion.gamead.bean;

public class PsMessage {

    public Integer version;

    public String key;

    public String data;
}
