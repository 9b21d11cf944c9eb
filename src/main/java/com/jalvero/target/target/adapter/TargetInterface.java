/*
 * Implemented by TargetMainFragment, where a score's number places it in the series and a status
 * is compared with TargetController's constants.
 */
package com.jalvero.target.target.adapter;

/**
 * What TargetController reports from the device's packs.
 */
public interface TargetInterface {
    void onTargetConfigSuccess();

    void onTargetConnection(boolean connected);

    void onTargetScore(int id, float x, float y, String score, int number);

    void onTargetStatus(int status, int delayedTime);

    void onVersion(String target, String rx, String tx);
}
