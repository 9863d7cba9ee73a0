/*
 * Binds each contact of one action plan to a list row and turns row gestures into server requests.
 * getView reuses a ContactViewHolder per row, resets its listeners, then picks one of three modes:
 * read-only rows show no controls, reorderable rows get a drag handle and a delete button
 * uncovered by sliding the content sideways, and the remaining rows get an edit button. A drag
 * carries the plan id as clip text and the source position as local state. The drop target checks
 * both, writes the new order as XML and sends it, through an OTP phone-selection flow when the
 * session country is ES and as a direct update otherwise. The lazily measured swipeWidth and
 * dragOffset are shared by every row.
 */
package unnamed;

import android.animation.Animator;
import android.content.ClipData;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Xml;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.fragments.ActionPlanFragment;
import com.cysatro.android.mycontrol.fragments.OtpCodeValidateFragment;
import com.cysatro.android.mycontrol.fragments.PhoneSelectFragment;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.model.ActionPlanContact;
import com.cysatro.android.mycontrol.model.PhonesResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public final class ActionPlanContactAdapter extends CustomBaseAdapter<ActionPlanContact> {
    /**
     * When true, editable rows switch to drag-and-delete mode, except the first contact of plans
     * 21 to 28. The value is read on each bind, so a change shows once rows are redrawn.
     */
    boolean reorderable;
    ActionPlanFragment fragment;
    /**
     * Plan whose contacts are shown here; it is also the clip text of every drag started from
     * these rows, so drops that carry another plan's id are ignored.
     */
    int planId;
    private boolean editable;
    /**
     * Both stay 0 until the first bind measures them. swipeWidth is how far the content slides to
     * uncover the actions, and dragOffset places the drag touch point from the row's right edge.
     */
    private int dragOffset;
    private int swipeWidth;

    ActionPlanContactAdapter(ActionPlanFragment fragment, int planId, boolean editable) {
        this.fragment = fragment;
        this.planId = planId;
        this.editable = editable;
    }

    /**
     * Recycled rows keep their holder in the view tag, so every bind first clears what the
     * previous contact left behind and then sets up this contact's mode.
     */
    public final View getView(int position, View view, ViewGroup parent) {
        ActionPlanContact contactItem = list.get(position);
        ContactViewHolder holder;
        View contactView;

        if (view == null) {
            contactView = LayoutInflater.from(context).inflate(R.layout.list_item_contact, parent, false);

            holder = new ContactViewHolder();
            // Copied when the holder is made; it becomes the clip text of drags started from this
            // row.
            holder.planId = planId;
            holder.nameText = (VeriTextView) contactView.findViewById(R.id.contactNameText);
            holder.editButton = (ImageView) contactView.findViewById(R.id.contactEditButton);
            holder.dragHandle = (ImageView) contactView.findViewById(R.id.contactDrag);
            holder.deleteButton = (ImageView) contactView.findViewById(R.id.contactDeleteButton);
            holder.contentLayout = (RelativeLayout) contactView.findViewById(R.id.contactContentLayout);
            holder.actionsLayout = (RelativeLayout) contactView.findViewById(R.id.contactActionsLayout);

            contactView.setTag(holder);
        } else {
            contactView = view;
            holder = (ContactViewHolder) view.getTag();
        }

        // Zero means not yet measured. The sizes need the context's resources, so they are read on
        // the first bind and kept. For example, with a 24 px icon, a 48 px button and an 8 px gap,
        // swipeWidth is 24 + 8 + 48 = 80 and dragOffset is 24 + 24 = 48.
        if (swipeWidth == 0) {
            Resources r = context.getResources();

            int editIconWidth = r.getDimensionPixelSize(R.dimen.icon_size2);
            int buttonWidth = r.getDimensionPixelSize(R.dimen.button_large);
            int buttonGap = r.getDimensionPixelSize(R.dimen.margin_left_icon_middle_widget);

            // This is half the large button's width, not half the edit icon's.
            int half_icon = r.getDimensionPixelSize(R.dimen.button_large) / 2;

            swipeWidth = editIconWidth + buttonGap + buttonWidth;
            dragOffset = editIconWidth + half_icon;
        }

        // A recycled row may still hold the previous contact's text and listeners. Clearing them
        // stops a hidden handle or button from acting for the wrong contact.
        holder.nameText.setText("");
        holder.editButton.setBackgroundResource(0);
        holder.editButton.setOnClickListener(null);
        holder.dragHandle.setOnTouchListener(null);
        holder.deleteButton.setOnClickListener(null);
        contactView.setOnDragListener(null);

        if (contactItem != null) {
            // Listeners read the position from the holder when they fire.
            holder.position = position;

            // French sessions show the surname before the name; all other countries show the name
            // alone.
            if ("FR".equals(Session.getCountryCode())) {
                holder.nameText.setText(contactItem.getSurname() + " " + contactItem.getName());
            } else {
                holder.nameText.setText(contactItem.getName());
            }

            // The visibility of actionsLayout records whether the content is currently slid right.
            // When a read-only contact lands in a row left slid by an earlier contact, the actions
            // are hidden at once and the content slides back by swipeWidth.
            if (!contactItem.isEditable()) {
                holder.editButton.setVisibility(View.GONE);
                holder.dragHandle.setVisibility(View.GONE);

                if (holder.actionsLayout.getVisibility() == View.VISIBLE) {
                    holder.actionsLayout.setVisibility(View.GONE);
                    holder.contentLayout.animate().translationXBy(-swipeWidth).setListener(null);
                }
            } else {
                // Contacts are compared by id. With planId 25 the first contact falls to the edit
                // branch below. With planId 30, every editable contact gets the drag handle.
                if (reorderable && (list.get(0).getId() != contactItem.getId() || planId <= 20 || planId >= 29)) {
                    holder.editButton.setVisibility(View.GONE);
                    holder.dragHandle.setVisibility(View.VISIBLE);

                    // A final copy lets the anonymous listeners below reach this holder.
                    final ContactViewHolder holder2 = holder;

                    // A touch on the handle starts a system drag of the content layout, with the
                    // plan id as clip text and the row position as local state; the drop handler
                    // relies on both. Returning false leaves the touch unconsumed.
                    holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
                        public final boolean onTouch(View v, MotionEvent motionEvent) {
                            // The clip text is the plan id as a string, e.g. "25", and on drop it
                            // is compared with String.valueOf(planId).
                            ClipData data = ClipData.newPlainText("", "" + holder2.planId);
                            ContactDragShadowBuilder shadowBuilder = new ContactDragShadowBuilder(holder2.contentLayout, dragOffset, context);
                            holder2.contentLayout.startDrag(data, shadowBuilder, holder2.position, 0);

                            return false;
                        }
                    });

                    // Slides the content right by swipeWidth to uncover delete. The actions become
                    // visible only when the slide ends. Their visibility then marks the row as
                    // already slid, so a later bind does not slide it again.
                    if (holder.actionsLayout.getVisibility() == View.GONE) {
                        holder.contentLayout.animate().translationXBy(swipeWidth).setListener(new Animator.AnimatorListener() {
                            public final void onAnimationCancel(Animator animation) {
                            }

                            public final void onAnimationEnd(Animator animation) {
                                holder2.actionsLayout.setVisibility(View.VISIBLE);
                            }

                            public final void onAnimationRepeat(Animator animation) {
                            }

                            public final void onAnimationStart(Animator animation) {
                            }
                        });
                    }

                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View v) {
                            // The contact id is looked up at click time from the holder's current
                            // position.
                            final int id = list.get(holder2.position).getId();
                            fragment.showProgress();

                            // For ES sessions, deletion starts with a CONTACTDEL request whose
                            // answer carries phones and an OTP hash. The delete parameters are
                            // handed to the phone selection screen rather than sent from here.
                            if (Session.getCountryCode().equalsIgnoreCase("ES")) {
                                App.getDataSource().sendRequest((FragmentActivity) context, "CONTACTDEL", new RequestCallbacks.ResponseListener() {
                                    public final void onResponse(Object o) {
                                        PhonesResponse response = (PhonesResponse) o;
                                        fragment.hideProgress();

                                        // Every link of the chain is checked, because a missing
                                        // part leaves nothing to build the OTP step from; in that
                                        // case a message is shown instead.
                                        if (response != null &&
                                            response.getSecurity() != null &&
                                            response.getSecurity().getPhoneList() != null &&
                                            response.getSecurity().getHash() != null) {

                                            Bundle args = new Bundle();

                                            args.putSerializable(PhoneSelectFragment.RESULT_PHONES, response.getPhoneList());
                                            args.putString(OtpCodeValidateFragment.OTP_HASH, response.getSecurity().getHash());
                                            // The delete parameters name this plan and the contact
                                            // id read at click time.
                                            args.putString(OtpCodeValidateFragment.REQUEST_PARAMETERS,
                                                App.getDataSource().contactApi.getDeleteRequestParams(String.valueOf(planId), id));

                                            AppNavigator.navigateWithBackStack((FragmentActivity) context,
                                                ViewFactory.ViewId.DEL_CONTACT_PLAN_PHONE_SELECT,
                                                args);
                                        } else {
                                            fragment.notifyMessage(context.getString(R.string.unable_to_retrieve_options));
                                        }
                                    }
                                }, new RequestCallbacks.ErrorListener() {
                                    public final void onErrorResponse(ErrorResponse error) {
                                        fragment.hideProgress();
                                        fragment.notifyMessage(ErrorMessages.getMessage(error));
                                    }
                                });
                            } else {
                                // Elsewhere, the contact is deleted directly. On success the
                                // fragment reloads the plan; on failure the progress is hidden and
                                // the error message shown.
                                App.getDataSource().contactApi
                                                .deleteContactFromPlan((FragmentActivity) context, String.valueOf(holder2.planId), id, new RequestCallbacks.ResponseListener() {
                                                    public final void onResponse(Object response) {
                                                        fragment.refreshAfterDeleted(planId);
                                                    }
                                                }, new RequestCallbacks.ErrorListener() {
                                                    public final void onErrorResponse(ErrorResponse error) {
                                                        fragment.hideProgress();
                                                        fragment.notifyMessage(ErrorMessages.getMessage(error));
                                                    }
                                                });
                            }
                        }
                    });

                    // Every row with this listener receives the drag events. Each row therefore
                    // takes the source position from the local state and compares it with its own.
                    contactView.setOnDragListener(new View.OnDragListener() {
                        public final boolean onDrag(View v, DragEvent event) {
                            // The local state is the position passed to startDrag, unboxed here.
                            int fromPosition = (int) event.getLocalState();
                            int toPosition = holder2.position;

                        switch (event.getAction()) {
                            // Only the source row hides itself, so the shadow looks lifted out of
                            // the list. Returning true asks for the rest of this drag's events.
                            case DragEvent.ACTION_DRAG_STARTED:
                                if (fromPosition == toPosition) {
                                    v.setVisibility(View.INVISIBLE);
                                    v.invalidate();
                                }
                                return true;
                            case DragEvent.ACTION_DRAG_LOCATION:
                                break;
                            // Sent to every row when the drag ends, dropped or not, so the hidden
                            // source row reappears and any highlight is cleared.
                            case DragEvent.ACTION_DRAG_ENDED:
                                v.setVisibility(View.VISIBLE);
                                v.setBackgroundColor(ContextCompat.getColor(context, R.color.buttonPrimary));
                                v.invalidate();
                                return true;
                            // Highlights the row under the shadow; on exit the usual background is
                            // restored.
                            case DragEvent.ACTION_DRAG_ENTERED:
                                v.setBackgroundColor(ContextCompat.getColor(context, R.color.textDark));
                                v.invalidate();
                                return true;
                            case DragEvent.ACTION_DRAG_EXITED:
                                v.setBackgroundColor(ContextCompat.getColor(context, R.color.buttonPrimary));
                                v.invalidate();
                                return true;
                            case DragEvent.ACTION_DROP:
                                ClipData clipData = event.getClipData();

                                // Only the first clip item is read.
                                if (clipData != null) {
                                    String contactPlanId = clipData.getItemAt(0).getText().toString();

                                    // A drop onto the source row itself, or a drop whose clip
                                    // names another plan, sends no request.
                                    if (String.valueOf(planId).equals(contactPlanId) && fromPosition != toPosition) {
                                        int toId = list.get(toPosition).getId();
                                        int fromId = list.get(fromPosition).getId();

                                        // Builds the whole contact order as XML, with the ids at
                                        // the two positions swapped and every other id left in
                                        // place.
                                        final XmlSerializer serializer = Xml.newSerializer();
                                        final StringWriter writer = new StringWriter();

                                        try {
                                            serializer.setOutput(writer);
                                            serializer.startTag("", "CONTACT_LIST");

                                            for (int i = 0; i < list.size(); i++) {
                                                serializer.startTag("", "CONTACT");

                                                // For ids [4, 7, 9] with fromPosition 2 and
                                                // toPosition 0, fromId is 9 and toId is 4, so the
                                                // CONTACT ids written are 9, 7, 4.
                                                if (i == toPosition) {
                                                    serializer.attribute("", "id", String.valueOf(fromId));
                                                } else if (i == fromPosition) {
                                                    serializer.attribute("", "id", String.valueOf(toId));
                                                } else {
                                                    serializer.attribute("", "id", "" + list.get(i).getId());
                                                }

                                                serializer.endTag("", "CONTACT");
                                            }

                                            serializer.endTag("", "CONTACT_LIST");
                                            serializer.endDocument();
                                        } catch (Exception e) {
                                            // Serializer errors are rethrown as an unchecked
                                            // exception.
                                            throw new RuntimeException(e);
                                        }

                                        fragment.showProgress();

                                        // ES sessions send a PLANUPD request first. A complete
                                        // answer opens the phone selection screen with update
                                        // parameters built from the XML; the local list is not
                                        // changed on this path.
                                        if (Session.getCountryCode().equalsIgnoreCase("ES")) {
                                            App.getDataSource()
                                                            .sendRequest((FragmentActivity) context, "PLANUPD",
                                                                new RequestCallbacks.ResponseListener() {
                                                                    public void onResponse(Object o) {
                                                                        PhonesResponse response = (PhonesResponse) o;
                                                                        fragment.hideProgress();

                                                                        if (response != null && response.getSecurity() != null
                                                                                && response.getSecurity().getPhoneList() != null
                                                                                && response.getSecurity().getHash() != null) {

                                                                            Bundle args = new Bundle();

                                                                            args.putSerializable(PhoneSelectFragment.RESULT_PHONES, response.getPhoneList());
                                                                            args.putString(OtpCodeValidateFragment.OTP_HASH, response.getSecurity().getHash());
                                                                            // The update parameters combine the plan object, the
                                                                            // new XML order and the plan's premium-service flag.
                                                                            args.putString(OtpCodeValidateFragment.REQUEST_PARAMETERS,
                                                                                App.getDataSource().getUpdateRequestParams(fragment.getPlanWithId(planId),
                                                                                    writer.toString(), Session.isPremiumServiceEnabled(planId)));

                                                                            AppNavigator.navigateWithBackStack((FragmentActivity) context,
                                                                                ViewFactory.ViewId.UPD_ACTION_PLAN_PHONE_SELECT,
                                                                                args);
                                                                        } else {
                                                                            fragment.notifyMessage(context.getString(R.string.unable_to_retrieve_options));
                                                                        }
                                                                    }
                                                                },
                                                                new RequestCallbacks.ErrorListener() {
                                                                    public final void onErrorResponse(ErrorResponse error) {
                                                                        fragment.hideProgress();
                                                                        fragment.notifyMessage(ErrorMessages.getMessage(error));
                                                                    }
                                                                });
                                        } else {
                                            // Elsewhere, the plan is updated directly, and the two
                                            // contacts are swapped locally only on success, so the
                                            // list matches the order that was sent. On failure
                                            // nothing local has changed, and the fragment reloads.
                                            App.getDataSource().updateActionPlan((FragmentActivity) context,
                                                    fragment.getPlanWithId(planId),
                                                    writer.toString(),
                                                    Session.isPremiumServiceEnabled(planId),
                                                    new RequestCallbacks.ResponseListener() {
                                                        public final void onResponse(Object response) {
                                                            fragment.hideProgress();

                                                            // Swap the two contacts locally
                                                            ActionPlanContact toContact = list.get(toPosition);
                                                            // Each contact keeps its own id, matching the
                                                            // order sent. In the example above, position 0
                                                            // ends up holding the third contact with id 9.
                                                            ActionPlanContact fromContact = list.get(fromPosition);
                                                            list.set(toPosition, fromContact);
                                                            list.set(fromPosition, toContact);
                                                            notifyDataSetChanged();
                                                        }
                                                    },
                                                    new RequestCallbacks.ErrorListener() {
                                                        public final void onErrorResponse(ErrorResponse error) {
                                                            fragment.notifyMessage(ErrorMessages.getMessage(error));
                                                            fragment.refresh();
                                                        }
                                                    });
                                        }
                                    }
                                }
                                // A drop returns true at the end whether or not a request was
                                // sent.
                                break;
                            // Actions not handled above return false.
                            default:
                                return false;
                        }
                        return true;
                    }
                    });
                } else {
                    // Editable rows that are not reorderable, and the excluded first contact of
                    // plans 21 to 28, show the edit button instead of the handle.
                    holder.editButton.setVisibility(View.VISIBLE);
                    holder.dragHandle.setVisibility(View.GONE);

                    // Before navigating to the edit screen with the plan id and this contact, the
                    // fragment records the plan being updated and is set as the activity's
                    // fragment communicator.
                    holder.editButton.setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View v) {
                            Bundle args = new Bundle();

                            args.putSerializable("com.cysatro.android.mycontrolActionPlanId", planId);
                            args.putSerializable("com.cysatro.android.mycontrolContactActionPlan", contactItem);

                            fragment.setPlanBeingUpdated(planId);
                            ((BaseActivity) fragment.getActivity()).setFragmentCommunicator(fragment);

                            AppNavigator.navigateWithBackStack((FragmentActivity) context,
                                ViewFactory.ViewId.ACTION_PLAN_EDIT,
                                args);
                        }
                    });

                    // A row left slid by an earlier bind slides back left. The actions are hidden
                    // as the slide starts, so they never show over the moving content.
                    if (holder.actionsLayout.getVisibility() == View.VISIBLE) {
                        final ContactViewHolder holder2 = holder;

                        holder.contentLayout
                                .animate()
                                .translationXBy(-swipeWidth)
                                .setListener(new Animator.AnimatorListener() {
                                    public final void onAnimationCancel(Animator animation) {
                                    }

                                    public final void onAnimationEnd(Animator animation) {
                                    }

                                    public final void onAnimationRepeat(Animator animation) {
                                    }

                                    public final void onAnimationStart(Animator animation) {
                                        holder2.actionsLayout.setVisibility(View.GONE);
                                    }
                                });
                    }
                }
            }
        }
        return contactView;
    }

    private ActionPlanContact getContact(int position) {
        return list.get(position);
    }

    /**
     * Every item reports id 0, so ids cannot tell rows apart.
     */
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final ActionPlanContact getItem(int position) {
        return getContact(position);
    }

    /**
     * All rows share one layout type.
     */
    public final int getItemViewType(int position) {
        return 0;
    }

    public final int getCount() {
        return list.size();
    }

    /**
     * Draws the drag shadow as the content view painted over a solid fill, held at dragOffset from
     * its right edge.
     */
    static final class ContactDragShadowBuilder extends View.DragShadowBuilder {
        /**
         * Static, so each new builder replaces the drawable that every instance draws.
         */
        private static Drawable shadowDrawable;
        private int shadowHeight;
        private int shadowWidth;
        private int touchOffset;

        ContactDragShadowBuilder(View v, int touchOffset, Context context) {
            super(v);

            this.touchOffset = touchOffset;

            shadowDrawable = new ColorDrawable(ContextCompat.getColor(context, R.color.textDark));
        }

        /**
         * Sizes are taken from the view when the drag starts. The touch point is set after the
         * superclass sets its own, so this one wins: a 300 by 60 px row with touchOffset 48 is
         * held at (252, 30).
         */
        public final void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            shadowWidth = getView().getWidth();
            shadowHeight = getView().getHeight();

            shadowDrawable.setBounds(0, 0, shadowWidth, shadowHeight);

            super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);

            outShadowTouchPoint.set(shadowWidth - touchOffset, shadowHeight / 2);
        }

        /**
         * The fill is drawn first so the view paints on top of it.
         */
        public final void onDrawShadow(Canvas canvas) {
            shadowDrawable.draw(canvas);

            super.onDrawShadow(canvas);
        }
    }

    /**
     * Caches a row's views together with the plan and the position the row was last bound to. The
     * position is rewritten on each bind that has a contact.
     */
    static final class ContactViewHolder {
        int planId;
        int position;
        VeriTextView nameText;
        ImageView editButton;
        ImageView dragHandle;
        ImageView deleteButton;
        RelativeLayout contentLayout;
        RelativeLayout actionsLayout;
    }
}
