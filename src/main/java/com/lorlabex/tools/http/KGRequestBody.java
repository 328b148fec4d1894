/*
 * Holds the content type and text that KGRequest sends; json sets both.
 */
package com.lorlabex.tools.http;

/**
 * A request body and its content type.
 */
public class KGRequestBody {

    String contentType;
    String content;

    public KGRequestBody json(String json) {
        this.contentType = "application/json; charset=utf-8";
        this.content = json;
        return this;
    }
}
