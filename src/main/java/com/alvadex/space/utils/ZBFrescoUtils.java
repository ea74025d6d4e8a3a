/*
 * Loads a URL into a SimpleDraweeView through Fresco with an iterative box blur applied as a
 * postprocessor.
 */
package com.alvadex.space.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ZBFrescoUtils {
    /** 加载网络图片并做高斯模糊 */
    public static void showUrlBlur(SimpleDraweeView view, String url, int iterations, int blurRadius) {
        // A null URL leaves the view unchanged, keeping whatever image it already showed.
        if (url == null) {
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(new IterativeBoxBlurPostProcessor(iterations, blurRadius))
                .build();
        // Passing the old controller lets Fresco reuse it instead of building a new one from
        // scratch.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .build());
    }
}
