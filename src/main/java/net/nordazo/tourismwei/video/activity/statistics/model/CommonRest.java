package net.nordazo.tourismwei.video.activity.statistics.model;

/**
 * Reply of the statistics calls; none of its content is read.
 */
public class CommonRest {
}
