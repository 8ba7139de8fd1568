package net.nordazo.tourismwei.video.entity.statistics;

/**
 * Reply of the city statistics call; none of its content is read.
 */
public class PsgAttrProvinceStatistic {
}
