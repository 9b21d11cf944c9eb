/*
 * TargetMainFragment calls onRestartTcp after a target config succeeds.
 */
package com.jalvero.target.target.adapter;

/**
 * What TargetActivity does for its fragments on the target's TCP link.
 */
public interface TargetTcpInterface {
    void onRestartTcp();

    void onSendCommand(String command);
}
