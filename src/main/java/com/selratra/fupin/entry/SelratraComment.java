/*
 * Empty class; TaskDetailResult holds a list of these beside one TaskDetail.
 */
package com.selratra.fupin.entry;

public class SelratraComment {
}
