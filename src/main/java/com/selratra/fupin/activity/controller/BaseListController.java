/*
 * Base for controllers that load list data into a BaseListFragment.
 */
package com.selratra.fupin.activity.controller;

import com.selratra.fupin.activity.fragment.BaseListFragment;

public abstract class BaseListController extends BaseController {

    protected BaseListFragment fragment;

}
