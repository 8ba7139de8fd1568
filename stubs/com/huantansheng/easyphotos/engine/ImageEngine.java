// Stands in for com.huantansheng.easyphotos.engine.ImageEngine (the EasyPhotos library).
package com.huantansheng.easyphotos.engine;

/**
 * The image loader handed to EasyPhotos.createAlbum. The stand-in album shows no thumbnails of its
 * own (the platform's picker does), so it asks nothing of the engine.
 */
public interface ImageEngine {
}
