/*
 * Holds the key, directory, type and page fields shared by data-loading controllers.
 */
package com.selratra.fupin.activity.controller;

public abstract class BaseController {

    protected String key;
    protected String pDir;
    protected String type;
    protected int pageNo;

    public abstract void getData();

}
