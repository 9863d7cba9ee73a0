/*
 * Builds an alert dialog with a custom popup body, a custom title bar fixed to the new-feature
 * label and an OK button handled by the builder itself. The body's web view has its height capped,
 * and the checkbox state is mirrored into a field for callers to read.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public final class WebViewDialogBuilder extends AlertDialog.Builder implements DialogInterface.OnClickListener,
CompoundButton.OnCheckedChangeListener {

    private View            contentView  = null;
    private CheckBox        checkBox     = null;
    boolean         checked      = false;

    TextView        titleView    = null;
    WebView         webView      = null;

    NoticeDismissListener listener     = null;

    protected WebViewDialogBuilder(Context context) {
        super(context);

        // The context must be an Activity; any other context fails this cast.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();

        contentView  = inflater.inflate(R.layout.sa_customized_popupwindow_layout, null);
        setView(contentView);

        String title = context.getString(R.string.new_feature_desc_label);

        View inflate = null;
        inflate  = inflater.inflate(R.layout.sa_titlebar_layout, null);
        titleView    = (TextView) inflate.findViewById(R.id.popup_title_textview);
        titleView.setText(title);

        setCustomTitle(inflate);

        setPositiveButton(context.getString(R.string.ok), this);

        webView      = (WebView) contentView.findViewById(R.id.popup_body_wv);
        checkBox     = (CheckBox) contentView.findViewById(R.id.popup_checkbox);

        // 팝업 높이 제한
        ViewGroup.LayoutParams params = webView.getLayoutParams();

        // The cap applies only for a positive height; otherwise the layout's own height stays.
        int screenHeight = NetworkUtils.getDialogHeight(context);
        if (screenHeight > 0) {
            params.height = screenHeight;
            webView.setLayoutParams(params);
        }
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Kept in sync on every toggle, so its value is current when OK is pressed.
        checked = isChecked;

    } // onCheckedChanged

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // With a listener set, closing the dialog is left to it; otherwise OK just dismisses.
        if (listener != null) {
            listener.onDismiss(dialog);
        } else {
            dialog.dismiss();
        }

    } // onClick

} // WebViewDialogBuilder class end.
