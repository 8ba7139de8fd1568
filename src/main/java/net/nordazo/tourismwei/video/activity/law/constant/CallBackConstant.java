/*
 * Holds one shared integer constant, CALLBACK_USERNAME, equal to 80.
 */
package net.nordazo.tourismwei.video.activity.law.constant;

/**
 *
 * 常量 传值等等
 *
 */

public class CallBackConstant {
    public final static int CALLBACK_USERNAME = 80;
}
