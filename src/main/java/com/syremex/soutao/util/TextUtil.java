/*
 * Declares an empty utility class with no members.
 */
package com.syremex.soutao.util;

public class TextUtil {

}
