/*
 * Empty class with no members or state of its own.
 */
package net.nordazo.tourismwei.model;

public class WeatherShow {
}
