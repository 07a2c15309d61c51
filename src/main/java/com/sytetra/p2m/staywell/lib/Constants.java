/*
 * Holds a single mutable static version number, initially 2.
 */
package com.sytetra.p2m.staywell.lib;

public class Constants {

    public static int version = 2;


}
