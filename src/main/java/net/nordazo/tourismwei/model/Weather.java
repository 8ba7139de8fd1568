/*
 * Empty class with no members, so its instances hold no data.
 */
package net.nordazo.tourismwei.model;

public class Weather {
}
