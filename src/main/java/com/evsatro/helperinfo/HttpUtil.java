/*
 * Declares an empty public class with no fields or methods.
 */
package com.evsatro.helperinfo;

public class HttpUtil {

}
