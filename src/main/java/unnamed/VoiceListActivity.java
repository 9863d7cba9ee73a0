/*
 * Lists ten voice slots from VoiceRecorder.voiceMap and lets the user open a slot in
 * VoiceRecordActivity or delete a slot that holds a recording. On every resume, refreshVoiceList
 * builds one NamedFlag for each slot index from 0 to 9 and installs a new VoiceAdapter. The
 * adapter draws each row and sends play and delete taps back through the VoiceItemListener field,
 * which looks up the same voices list by position. A delete goes through a confirm dialog, calls
 * VoiceRecorder.deleteVoice and then rebuilds the list.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

public class VoiceListActivity extends BaseDeviceActivity {
	private static final String logTag = VoiceListActivity.class.getSimpleName();
	private ListView voiceListView = null;
	private VoiceRecorder voiceManager = null;
	/**
	 * One entry per slot, where NamedFlag.enabled is true when the slot has no name; it marks an
	 * empty slot, not a usable one.
	 */
	private ArrayList<NamedFlag> voices = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The views and the recorder singleton are looked up on each resume, so they are set
		// before refreshVoiceList runs.
		voiceListView = (ListView) findViewById(R.id.listview_voice_list);
		voiceManager = VoiceRecorder.getInstance();

		refreshVoiceList();
	}
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_voice_list;
	}
	
	private void refreshVoiceList() {
		if (voices != null) {
			voices.clear();
			voices = null;
		}
		voices = new ArrayList<NamedFlag>();
		final Hashtable<Integer, String> voiceMap = voiceManager.voiceMap;
		// Slots use Integer keys 0 to 9. If voiceMap holds only key 3, for example, nine rows show
		// the empty title, and row 3 shows its name with enabled set to false.
		for (int i = 0; i < 10; i++) {
			final NamedFlag nf = new NamedFlag();
			final String voiceName = voiceMap.get(i);
			if (NetworkUtils.isBlank(voiceName)) {
				nf.name = getString(R.string.voice_empty_title);
				nf.enabled = true;
			} else {
				nf.name = voiceName;
				nf.enabled = false;
			}
			voices.add(nf);
		}
		
		final VoiceAdapter adapter = new VoiceAdapter(this, voices, listener);
		voiceListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	private VoiceItemListener listener = new VoiceItemListener() {

		@Override
		public void onVoiceClick(int position) {
			if (voices != null) {
				try {
					final NamedFlag nf = voices.get(position);
					
					final Bundle b = new Bundle();
					b.putInt("voiceIndex", position);
					b.putString("voiceName", nf.name);
					// voiceEmpty carries nf.enabled, so for an empty slot VoiceRecordActivity
					// starts with a blank name and playback disabled.
					b.putBoolean("voiceEmpty", nf.enabled);
					// VoiceRecordActivity only acts on this value when it equals MediaLive's
					// simple name; any other value leads to default back handling there.
					b.putString("from", getClass().getSimpleName());
					VoiceListActivity.this.moveTo(VoiceRecordActivity.class, b);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				LogManager.onLogStop();
			}
		}

		@Override
		public void onVoiceDelete(final int position) {
			// Only the second listener passed to showConfirmDialog deletes anything; the first one
			// does nothing.
			showConfirmDialog(getString(R.string.voice_delete_message), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					return;// ignore
				}
			}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (voiceManager != null && voices != null) {
						try {
							final NamedFlag nf = voices.get(position);
							boolean mode = nf.enabled;
							// Only slots that hold a name (enabled false) are deleted and the list
							// rebuilt; for an empty slot this only logs.
							if (!mode) {
								// 삭제!!
								voiceManager.deleteVoice(position);
								// 갱신
								refreshVoiceList();
							} else {
								LogManager.onLogStop();
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	};
	
	interface VoiceItemListener {
		void onVoiceClick(int position);
		void onVoiceDelete(int position);
	}
	
	final class VoiceAdapter extends ArrayAdapter<NamedFlag> {

		private final LayoutInflater inflater;
		private final int layoutid;
		/**
		 * The adapter keeps a reference to the list it was given, so each refresh builds a new
		 * adapter for the new list.
		 */
		private ArrayList<NamedFlag> voices = null;
		private VoiceItemListener listener = null;
		
		VoiceAdapter(final Context context, final ArrayList<NamedFlag> objects, final VoiceItemListener l) {
			super(context, R.layout.view_item_voice_list_row, objects);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutid = R.layout.view_item_voice_list_row;
			this.voices = objects;
			this.listener = l;
		}

		@Override
		public int getCount() {
			// Fixed at 10 to match the slots built in refreshVoiceList; getView still guards against a
			// shorter list.
			return 10;
		}

		@Override
		public final View getView(final int position, View convertView, final ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(layoutid, parent, false);
			}

			NamedFlag m = null;
			// A position past the end of the list leaves m null, and the else branch below then
			// clears that row's buttons.
			if (voices != null && voices.size() > position) {
				m = voices.get(position);
			}

			final TextView indexView = (TextView) convertView.findViewById(R.id.textview_index);
			final TextView titleView = (TextView) convertView.findViewById(R.id.textview_title);
			final ImageButton playBtn = (ImageButton) convertView.findViewById(R.id.imagebutton_play);
			final ImageButton deleteBtn = (ImageButton) convertView.findViewById(R.id.imagebutton_delete);

			// Labels are 1-based and padded to two digits: position 0 shows "01." and position 9
			// shows "10.".
			final String indexStr = String.valueOf(position + 1);
			if (!NetworkUtils.isBlank(indexStr)) {
				indexView.setText(((indexStr.length() == 1) ? ("0" + indexStr) : indexStr) + ".");
			}
			
			if (m != null) {
				// Delete is enabled only for slots that hold a recording.
				deleteBtn.setEnabled(!m.enabled);

				final String textStr = m.name;
				if (!NetworkUtils.isBlank(textStr)) {
					titleView.setText(textStr);
				}

				// Listeners are set again on every call because a recycled convertView may have
				// shown another position.
				playBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.onVoiceClick(position);
					}
				});
				
				deleteBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.onVoiceDelete(position);
					}
				});
			} else {
				// Clearing the listeners stops a recycled row from acting for the position it
				// showed before.
				playBtn.setOnClickListener(null);
				deleteBtn.setOnClickListener(null);
			}

			return convertView;
		}
	}
}
