// Stands in for com.huantansheng.easyphotos.EasyPhotos (the EasyPhotos library).
package com.huantansheng.easyphotos;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

/**
 * Starts EasyPhotosActivity for the fragment: the album picks through the platform's picker, the
 * camera through the platform's camera. The fragment's onActivityResult gets the photos' file paths
 * under "keyOfEasyPhotosResultPaths".
 */
public final class EasyPhotos {

    private EasyPhotos() {
    }

    /** isShowCamera is left to the platform's picker, which offers what it offers. */
    public static AlbumBuilder createAlbum(Fragment fragment, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(fragment, false);
    }

    public static AlbumBuilder createCamera(Fragment fragment) {
        return new AlbumBuilder(fragment, true);
    }

    public static class AlbumBuilder {
        private final Fragment mFragment;
        private final Intent mIntent;

        AlbumBuilder(Fragment fragment, boolean camera) {
            mFragment = fragment;
            mIntent = new Intent(fragment.getActivity(), EasyPhotosActivity.class)
                    .putExtra(EasyPhotosActivity.EXTRA_CAMERA, camera);
        }

        /** The FileProvider through which the camera writes its photo. */
        public AlbumBuilder setFileProviderAuthority(String authority) {
            mIntent.putExtra(EasyPhotosActivity.EXTRA_AUTHORITY, authority);
            return this;
        }

        /** At most this many photos are returned. */
        public AlbumBuilder setCount(int count) {
            mIntent.putExtra(EasyPhotosActivity.EXTRA_COUNT, count);
            return this;
        }

        public void start(int requestCode) {
            mFragment.startActivityForResult(mIntent, requestCode);
        }
    }
}
