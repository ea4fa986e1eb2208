package com.arthenica.mobileffmpeg;

/**
 * It has a single abstract method, so a lambda can implement it.
 */
public interface e_2 {

    void a(f_2 statistics);

}
