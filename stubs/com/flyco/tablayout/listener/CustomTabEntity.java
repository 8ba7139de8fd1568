// Stands in for com.flyco.tablayout.listener.CustomTabEntity (FlycoTabLayout).
package com.flyco.tablayout.listener;

/** One tab: its title and its icons (drawable ids) when selected and not. */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
