/*
 * Declares an empty public class whose only member is the implicit default constructor.
 */
package com.selratra.fupin.entry;

public class Notice {
}
