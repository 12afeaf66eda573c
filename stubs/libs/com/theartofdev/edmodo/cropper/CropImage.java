// Stand-in for CropImage of the Android Image Cropper library (com.theartofdev.edmodo:android-image-cropper), which no
// Maven registry serves. CropImage.activity(uri).start(..) opens CropImageActivity for a result; that activity crops the
// image to the chosen rectangle and returns the Uri of the cropped file, which getActivityResult reads back.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        return new ActivityResult(data.<Uri>getParcelableExtra(CROP_IMAGE_EXTRA_RESULT));
    }

    public static final class ActivityBuilder {

        private final Uri mSource;
        // RECTANGLE, the only shape here, is the window that CropImageView always has.
        private CropImageView.CropShape mCropShape = CropImageView.CropShape.RECTANGLE;

        private ActivityBuilder(Uri source) {
            mSource = source;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            mCropShape = cropShape;
            return this;
        }

        /**
         * The result comes back to the fragment's onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
         */
        public void start(Context context, Fragment fragment) {
            Intent intent = new Intent(context, CropImageActivity.class).putExtra(CROP_IMAGE_EXTRA_SOURCE, mSource);
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri mUri;

        ActivityResult(Uri uri) {
            mUri = uri;
        }

        public Uri getUri() {
            return mUri;
        }
    }
}
