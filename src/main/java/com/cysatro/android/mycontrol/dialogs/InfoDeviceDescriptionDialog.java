/*
 * Shows a device's type title and info text and loads an HTML description, chosen by device type,
 * into a WebView. Each group of types maps to a string resource holding the URL, with XR and YR
 * sharing one and MG and MP another. A type not listed keeps the initial value. A WebChromeClient
 * hides the DialogUtils progress indicator once loading completes, and the close button cancels.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.model.Device;

import unnamed.BaseDialog;
import unnamed.DialogUtils;

public class InfoDeviceDescriptionDialog extends BaseDialog{

    @BindView(R.id.viewer)
    protected WebView viewer;

    @BindView(R.id.type_title)
    protected VeriTextView typeTitle;

    @BindView(R.id.type_info)
    protected VeriTextView typeInfo;

    /**
     * Read by setupViews for every shown value, so it must be non-null by then.
     */
    protected Device device;

    public InfoDeviceDescriptionDialog(FragmentActivity activity, Device device) {
        super(activity);
        this.device = device;
    }

    @Override
    public final void setupViews() {
        typeTitle.setText(device.getAliasType());
        // getResourceInfo is used as a string resource id.
        typeInfo.setText(getContext().getString(device.getResourceInfo()));

        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewer.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        viewer.setWebChromeClient(new WebChromeClient() {
            // Hide the loader once the page has finished loading
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // WebView progress runs from 0 to 100, so this fires only at 100.
                if (progress > 99) {
                    DialogUtils.hideProgress();
                }
            }
        });

        // A plain WebViewClient keeps page navigation inside this WebView instead of handing it to
        // another app.
        viewer.setWebViewClient(new WebViewClient());
        viewer.getSettings().setDefaultTextEncodingName("UTF-8");
        viewer.getSettings().setJavaScriptEnabled(true);
        viewer.setVerticalScrollBarEnabled(false);
        viewer.setHorizontalScrollBarEnabled(false);
        String htmlFileNameDescription = "";
        // The string resource for the type group holds the address passed to loadUrl.
        switch (device.getType()) {
            case XR:
            case YR:
                htmlFileNameDescription = getContext().getString(R.string.html_device_xr_yr);
                break;

            case FG:
                htmlFileNameDescription = getContext().getString(R.string.html_device_fg);
                break;

            case MG:
            case MP:
                htmlFileNameDescription = getContext().getString(R.string.html_device_mp_mg);
                break;

            case XP:
                htmlFileNameDescription = getContext().getString(R.string.html_device_xp);
                break;

            case YP:
                htmlFileNameDescription = getContext().getString(R.string.html_device_yp);
                break;
        }
        viewer.loadUrl(htmlFileNameDescription);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_info_device_description;
    }

    @OnClick(R.id.closeButton)
    protected void onClose() {
        cancel();
    }
}
