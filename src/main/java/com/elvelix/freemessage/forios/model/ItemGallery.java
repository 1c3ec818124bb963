/*
 * Pairs two URI strings as public fields that callers set directly, with no checks.
 */
package com.elvelix.freemessage.forios.model;

public class ItemGallery {
    public String uriTop;
    public String uriBottom;
}
