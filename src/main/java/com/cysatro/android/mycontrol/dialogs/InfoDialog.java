/*
 * Shows a one-button info dialog with an optional title, a message and a submit label, and can
 * read the message aloud. The constructors only store the texts, and setupViews copies them into
 * the views bound from the dialog_primary layout. When speech is requested, show hands the message
 * to Speecher after the dialog appears. Tapping OK closes the dialog and then calls the listener,
 * if one was given.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.model.Speecher;

import unnamed.ActionListener;
import unnamed.BaseDialog;

public class InfoDialog extends BaseDialog
{
    @BindView(R.id.dialogs_primary_title)
    protected VeriTextView title;

    @BindView(R.id.dialogs_primary_message)
    protected VeriTextView message;

    @BindView(R.id.button_ok)
    protected PrimaryButton submit;

    private String       titleText;
    private CharSequence messageText;
    private String       submitText;
    private ActionListener submitListener;
    private boolean      speakEnabled = false;

    public InfoDialog(FragmentActivity activity, String title, CharSequence message, String submit, boolean speak)
    {
        super(activity);

        speakEnabled = speak;
        titleText = title;
        messageText = message;
        // An empty or null label falls back to the global OK string; for example, the
        // four-argument constructor passes "", so it always gets that string.
        submitText = TextUtils.isEmpty(submit) ? getContext().getString(R.string.txt_global_ok) : submit;
    }

    public InfoDialog(FragmentActivity activity, String title, CharSequence message, String submit, boolean speak, ActionListener actionListener)
    {
        super(activity);

        speakEnabled = speak;
        titleText = title;
        messageText = message;
        submitText = TextUtils.isEmpty(submit) ? getContext().getString(R.string.txt_global_ok) : submit;
        submitListener = actionListener;
    }
    /**
     * Builds a dialog with the default OK label and no submit listener.
     */
    public InfoDialog(FragmentActivity activity, String title, CharSequence message, boolean speak)
    {
        this(activity, title, message, "", speak);
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.dialog_primary;
    }

    @Override
    public final void setupViews()
    {
        // A null title or message is skipped, so the layout's own text stays. The submit label is
        // never null after construction.
        if (titleText != null)
        {
            title.setText(titleText);
        }

        if (messageText != null)
        {
            message.setText(messageText);
        }

        submit.setText(submitText);
    }

    @Override
    public void show()
    {
        // The message is spoken only after the dialog is shown, and only when speech was requested
        // and a message exists.
        super.show();
        if (speakEnabled && (messageText != null))
        {
            Speecher s = Speecher.getInstance();
            s.talk(messageText.toString());
        }
    }

    @OnClick(R.id.button_ok)
    protected void onSubmit()
    {
        // The dialog is dismissed before the listener runs. Without a listener, the tap only
        // closes it.
        cancel();
        if (submitListener != null)
            submitListener.onAction();
    }
}
