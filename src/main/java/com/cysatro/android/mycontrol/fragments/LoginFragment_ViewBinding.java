/*
 * Connects LoginFragment's bound fields and click handlers to the inflated layout. The constructor
 * looks up each required view by id, casts it to its field's type and assigns it straight into the
 * target's protected fields. It then attaches debounced listeners that call the target's four
 * click methods. The target and the four clicked views are kept so that unbind can null every
 * field, detach every listener and finish with the base binding; a second unbind throws.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.VeriButtonStartingViews;
import com.cysatro.android.mycontrol.components.VeriCheckBox;
import com.cysatro.android.mycontrol.components.VeriCheckBoxTerms;
import com.cysatro.android.mycontrol.components.VeriEditText;

public class LoginFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Nulled at the start of unbind; a null value here marks the binding as already cleared.
   */
  private LoginFragment target;

  /**
   * The four clicked views are kept only so unbind can remove their listeners.
   */
  private View newUserView;

  private View forgotPasswordView;

  private View forgotUserNameView;

  private View loginButtonView;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view is of another type; the
    // description string names the field in that error.
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.gitBranch = Utils.findRequiredViewAsType(source, R.id.gitBranch, "field 'gitBranch'", TextView.class);
    target.preLoginOptions = Utils.findRequiredView(source, R.id.prelogin_options, "field 'preLoginOptions'");
    target.username = Utils.findRequiredViewAsType(source, R.id.login_username, "field 'username'", VeriEditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'password'", VeriEditText.class);
    target.remember = Utils.findRequiredViewAsType(source, R.id.login_remember_keep_login, "field 'remember'", VeriCheckBox.class);
    target.logoImage = Utils.findRequiredViewAsType(source, R.id.logo_image, "field 'logoImage'", ImageView.class);
    target.conditions1 = Utils.findRequiredViewAsType(source, R.id.conditions1, "field 'conditions1'", VeriCheckBox.class);
    target.conditions2 = Utils.findRequiredViewAsType(source, R.id.conditions2, "field 'conditions2'", VeriCheckBoxTerms.class);
    target.remember_user = Utils.findRequiredViewAsType(source, R.id.login_remember_user_name, "field 'remember_user'", VeriCheckBox.class);
    // One lookup serves both the field and the click method, and castView then gives the same view
    // the field's type.
    view = Utils.findRequiredView(source, R.id.login_new_user, "field 'loginNewUser' and method 'showCreateUser'");
    target.loginNewUser = Utils.castView(view, R.id.login_new_user, "field 'loginNewUser'", VeriButtonStartingViews.class);
    newUserView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap calls showCreateUser
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCreateUser();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_forgot_password, "field 'loginForgotPassword' and method 'showForgotPassword'");
    target.loginForgotPassword = Utils.castView(view, R.id.login_forgot_password, "field 'loginForgotPassword'", VeriButtonStartingViews.class);
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showForgotPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_forgot_user_name, "field 'loginForgotUserName' and method 'showForgotUsername'");
    target.loginForgotUserName = Utils.castView(view, R.id.login_forgot_user_name, "field 'loginForgotUserName'", VeriButtonStartingViews.class);
    forgotUserNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showForgotUsername();
      }
    });
    // The login button has a click method but no field, so only the view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.login_button, "method 'onLoginButtonClick'");
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local and cleared first, so a second unbind hits the null check
    // and throws.
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.version = null;
    target.gitBranch = null;
    target.preLoginOptions = null;
    target.username = null;
    target.password = null;
    target.remember = null;
    target.logoImage = null;
    target.conditions1 = null;
    target.conditions2 = null;
    target.remember_user = null;
    target.loginNewUser = null;
    target.loginForgotPassword = null;
    target.loginForgotUserName = null;

    // Removing the listeners drops the views' references to the anonymous listeners that point at
    // the fragment.
    newUserView.setOnClickListener(null);
    newUserView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    forgotUserNameView.setOnClickListener(null);
    forgotUserNameView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;

    // The base binding is unbound only after this class has released its own fields.
    super.unbind();
  }
}
