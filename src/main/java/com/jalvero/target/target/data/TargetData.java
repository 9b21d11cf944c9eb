/*
 * Plain holder for one shot: its index, its x and y position, and a missed flag.
 */
package com.jalvero.target.target.data;

public class TargetData {

    /*

    00#01#-100#-100#O
    00#02#-100#-100#X
    00#03#-100#-100#x

     */

    public int index;
    public float x;
    public float y;
    public boolean missed; // 脱靶
}
