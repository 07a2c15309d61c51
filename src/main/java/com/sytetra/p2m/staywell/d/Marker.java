/*
 * Declares no methods; implementing it only tags a class as this type.
 */
package com.sytetra.p2m.staywell.d;

public interface Marker {}
