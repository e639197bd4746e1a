// Stand-in for the crop library's intent builder (com.android.camera), which no registry serves:
// only the members that Image calls. The intent asks the device's crop activity for the crop.
package com.android.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class CropImageIntentBuilder {
    public static final String ACTION_CROP = "com.android.camera.action.CROP";

    private final int aspectX;
    private final int aspectY;
    private final int outputX;
    private final int outputY;
    private final Uri saveUri;
    private int outlineColor;
    private Uri sourceImage;
    private String outputFormat;
    private int outputQuality;

    public CropImageIntentBuilder(int aspectX, int aspectY, int outputX, int outputY, Uri saveUri) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
        this.saveUri = saveUri;
    }

    public void setOutlineColor(int color) {
        outlineColor = color;
    }

    public void setSourceImage(Uri uri) {
        sourceImage = uri;
    }

    public void setOutputFormat(String format) {
        outputFormat = format;
    }

    public void setOutputQuality(int quality) {
        outputQuality = quality;
    }

    /**
     * This stub ignores the context and builds an implicit intent for any crop handler, unlike the
     * library, which uses the context to target its own crop activity.
     */
    public Intent getIntent(Context context) {
        Intent intent = new Intent(ACTION_CROP);
        intent.setDataAndType(sourceImage, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outlineColor", outlineColor);
        intent.putExtra("outputFormat", outputFormat);
        intent.putExtra("outputQuality", outputQuality);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
        return intent;
    }
}
