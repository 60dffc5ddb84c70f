/*
 * Holds a raw, untyped item list that is null until assigned.
 */
package com.transsion.gamead.proguard;

import java.util.ArrayList;

public final class PendingAdList {
    public ArrayList items;
}
