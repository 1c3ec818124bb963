/*
 * Holds an id, a state, content and a name as public fields; id and state are Integer, so they may
 * be null and throw if unboxed to int.
 */
package com.elvelix.freemessage.forios.model;

public class VersionApi {
    public Integer id;
    public Integer state;
    public String content;
    public String name;

    public Integer getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public Integer getState() {
        return state;
    }
}
