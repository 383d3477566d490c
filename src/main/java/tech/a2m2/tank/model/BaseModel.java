/*
 * Exposes only the success test and the message, with no getter for code. A code that never got
 * set stays 0, which isOk treats as failure.
 */
package tech.a2m2.tank.model;

/**
 * Common part of the server's replies: a status code (200 means success) and a message. Subclasses
 * declare their own data field.
 */
public class BaseModel {
    private int code;
    private String msg;

    public boolean isOk() {
        return code == 200;
    }

    public String getMsg() {
        return msg;
    }
}
