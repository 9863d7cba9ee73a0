/*
 * Shows the start screen of a Diy tutorial for the Diy passed in the arguments. loadComponents
 * sets the header from the description of service 66 and shows the Diy's type image. It then tries
 * to replace that image with a fetched thumbnail and opens a notice dialog. Tapping the layout
 * calls startTutorial, which asks the server to start the tutorial. On an OK result it navigates
 * to the tutorial steps view with the same Diy; any other result, or an error, shows a message and
 * stays here.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.dialogs.GenericTwoButtonsDialog;
import com.cysatro.android.mycontrol.model.Diy;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.model.ThumbnailResponse;

import unnamed.AppNavigator;
import unnamed.DialogResultListener;
import unnamed.DialogUtils;
import unnamed.Session;

public class DiyStartTutorialFragment extends BaseFragment {
    private static final String TAG = DiyStartTutorialFragment.class.getSimpleName();

    @BindView(R.id.photodetectorIv)
    protected ImageView photodetectorIv;
    @BindView(R.id.ly)
    protected LinearLayout ly;

    public Diy mDiy = null;

    @Override
    public int getLayoutResourceId() {
        return R.layout.diy_tutorial_start_fragment;
    }

    @OnClick(R.id.ly)
    protected void onNextClick() {
        startTutorial();
    }

    @Override
    public void loadComponents() {
        setSubheaderLabel(Session.getServiceById(66).getDescription());
        final Bundle args = getArguments();
        if (args != null) {
            mDiy = (Diy) args.getSerializable("com.cysatro.android.mycontroldiy_obj");
        }
        // Without a Diy, neither the type image nor the thumbnail is set.
        if (mDiy != null) {
            photodetectorIv.setImageResource(mDiy.getTypeThumbnailResource());
            drawThumbnail();
        }
        darmPanelDialog();
    }

    /**
     * Shows a notice dialog and hides its OK button right after showing it; both result handlers
     * are empty, so the dialog only informs.
     */
    public void darmPanelDialog() {
        final GenericTwoButtonsDialog dialog = new GenericTwoButtonsDialog(
                getActivity(),
                new DialogResultListener() {
                    @Override
                    public void onResult(final Intent data) {

                    }

                    @Override
                    public void onCancel() {
                        //if cancel do nothing
                    }
                },
                getString(R.string.Q_video_disableAlarm),
                getString(R.string.r_diy_ok),
                getString(R.string.r_video_intrusionAlarm)
        );
        dialog.show();
        dialog.hideOkButton();
    }

    public void drawThumbnail() {
        // Fetches the thumbnail by the Diy's alias; exceptions while decoding are printed and
        // leave the current image, and a request error is ignored.
        App.getDataSource().fetchThumbnail(getActivity(), mDiy.getAlias(), response -> {
            final ThumbnailResponse mThumbnailResponse = response;
            // A response without a thumbnail keeps the type image set in loadComponents.
            if (mThumbnailResponse.getThumbnail() != null) {
                Bitmap bitmap;
                try {
                    byte[] bytes = mThumbnailResponse.getThumbnail().getImageContent();
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    photodetectorIv.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, error -> {
            //do nothing
        });
    }

    /**
     * Uses mDiy as read in loadComponents, so starting the tutorial relies on the arguments having
     * carried a Diy.
     */
    public void startTutorial() {
        showProgress();

        App.getDataSource().diyApi.startTutorial(getActivity(), mDiy, response -> {
            final ServerResponse mServerResponse = response;
            DialogUtils.hideLoading();
            if ("OK".equals(mServerResponse.getResult())) {
                // The Diy is passed on under the same key this fragment reads, and navigation
                // drops the back stack, so this screen is not returned to.
                final Bundle arguments = new Bundle();
                arguments.putSerializable("com.cysatro.android.mycontroldiy_obj", mDiy);
                AppNavigator.navigateWithoutBackStack(getActivity(), ViewFactory.ViewId.DIY_TUTORIAL_STEPS, arguments);
            } else {

                DialogUtils.showMessage(getActivity(), "", mServerResponse.getMessage(), getString(R.string.f_share_accept), Session.isVoiceNotifActive());

            }
        }, error -> {
            DialogUtils.hideLoading();
            DialogUtils.showMessage(getActivity(), "", error.getErrorMessage(), getString(R.string.f_share_accept), Session.isVoiceNotifActive());
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
