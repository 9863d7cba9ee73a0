/*
 * Binds User items to row_login_alias rows, showing each login next to a fixed icon.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.model.User;

public final class UserListAdapter extends CustomBaseAdapter<User> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final User user = list.get(position);
        UserViewHolder holder = null;
        // Only a new row is inflated and given the icon, which is the same for every user, so
        // recycled rows keep it without setting it again.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.row_login_alias, parent, false);

            holder = new UserViewHolder();
            holder.loginView = (TextView) convertView.findViewById(R.id.tvLogin);
            holder.iconView = (ImageView) convertView.findViewById(R.id.ivLogin);
            holder.iconView.setImageResource(R.drawable.icon_personal_tap);
            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }
        // Cleared first so that a recycled row shows empty text for a null user instead of the
        // previous login.
        holder.loginView.setText("");
        if (user != null){
            holder.loginView.setText(user.getLogin());
        }
        return convertView;
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    static final class UserViewHolder {
        TextView loginView;
        ImageView iconView;
    }
}
