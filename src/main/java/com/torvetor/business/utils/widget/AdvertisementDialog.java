/*
 * Shows an image with a close cross. The three-argument constructor builds the layout, loads a
 * given image and sets a given tap. The one-argument constructor reuses it with neither, then
 * fills both from the first cached pop-up ad.
 */
package com.torvetor.business.utils.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quarevel.mobile.common.base.BaseDialog;
import com.quarevel.mobile.common.config.AppConfig;
import com.quarevel.mobile.common.config.AppPreference;
import com.quarevel.mobile.common.service.ImageService;
import com.quarevel.mobile.h5core.api.impl.H5ServiceImpl;
import com.quarevel.mobile.h5core.view.base.H5Activity;
import com.torvetor.business.R;
import com.torvetor.business.bean.CommonData;
import com.torvetor.business.utils.AdvertisementUtil;

import java.util.List;

/**
 * A pop-up advertisement: the first cached pop-up ad, whose tap opens its page, or a given image
 * with a given tap. The cross closes it.
 */
public class AdvertisementDialog extends BaseDialog {

    private final ImageView mImage;

    public AdvertisementDialog(final Activity activity) {
        this(activity, null, null);
        List<CommonData> pops = AdvertisementUtil.getInstance().getAdvertisementByCache("pops");
        // With no cached pop-up, the dialog keeps an empty image and no tap action.
        if (pops.isEmpty()) {
            return;
        }
        final CommonData ad = pops.get(0);
        ImageService.loadImage(ad.display_image_url, mImage);
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before opening the page, so the dialog is gone when the user comes
                // back.
                dismiss();
                // Type 2 links are whole URLs. Any other type is a path joined to the stored web
                // pages address and shown without the title bar.
                if (ad.redirect_type == 2) {
                    H5Activity.start(activity, ad.redirect_link);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("showTitleBar", false);
                    bundle.putString("url", AppPreference.getInstance().getValue(AppConfig.KEY_H5_URL) + ad.redirect_link);
                    new H5ServiceImpl().startPage(activity, bundle);
                }
            }
        });
    }

    public AdvertisementDialog(Activity activity, String imgUrl, View.OnClickListener listener) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.dialog_advertisement);
        mImage = findViewById(R.id.iv_advertisement);
        // A null image URL skips loading, and a null listener leaves the image without a tap
        // action.
        if (imgUrl != null) {
            ImageService.loadImage(imgUrl, mImage);
        }
        mImage.setOnClickListener(listener);
        findViewById(R.id.iv_advertisement_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
