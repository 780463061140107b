/*
 * Declares one no-argument void method, refrshData, as a callback type.
 */
package com.rallavel.dating.fragment;

public interface Refresh {

    public void refrshData();
}
