package net.nordazo.tourismwei.model;

/**
 * The scenic spot nested in a line order; no field of it is read.
 */
public class ScenicInfo {
}
