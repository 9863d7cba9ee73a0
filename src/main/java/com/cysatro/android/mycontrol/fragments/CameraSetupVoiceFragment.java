/*
 * Shows ten fixed voice slots built from the VoiceRecorder singleton's voiceMap. Each row's
 * buttons lead either to the record screen or to a delete confirmation. On every resume, initUI
 * fetches the recorder and refreshList rebuilds the NamedFlag list and a new adapter, so changes
 * made on the record screen appear when the user comes back. In each NamedFlag, enabled set to
 * true marks an empty slot: the adapter disables delete for it, and the delete path refuses it.
 */
package com.cysatro.android.mycontrol.fragments;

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

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;

import java.util.ArrayList;
import java.util.Hashtable;

import unnamed.AppNavigator;
import unnamed.LogManager;
import unnamed.NamedFlag;
import unnamed.NetworkUtils;
import unnamed.VoiceRecorder;

public class CameraSetupVoiceFragment extends CameraBaseFragment {

	private static final String TAG = CameraSetupVoiceFragment.class.getSimpleName();

	// 리스트뷰 클릭 Listener.
	interface VoiceItemListener {
		void onItemClick(int position);

		void onItemDelete(int poistion);
	}

	@BindView(R.id.list_voice)
	public ListView mVoiceListView;

	private VoiceRecorder mVoicePlayManager = null;
	/**
	 * Rebuilt by refreshList, where index i matches voiceMap key i and is also the slot position
	 * sent to the record screen.
	 */
	private ArrayList<NamedFlag> mVoiceDataList = null;
	private VoiceItemListener mListItemClickListener = new VoiceItemListener() {
		@Override
		public void onItemClick(int position) {
			if (mVoiceDataList != null) {
				try {
					NamedFlag namedFlag = mVoiceDataList.get(position);
					Bundle bundle = new Bundle();
					bundle.putInt(CameraVoidRecordFragment.EXTRAS_VOICE_INDEX, position);
					bundle.putString(CameraVoidRecordFragment.EXTRAS_VOICE_NAME, namedFlag.name);
					// The empty extra receives enabled, which refreshList sets true only for a
					// blank slot, so the record screen opens in empty mode for that slot.
					bundle.putBoolean(CameraVoidRecordFragment.EXTRAS_VOICE_EMPTY, namedFlag.enabled);
					bundle.putString(CameraVoidRecordFragment.EXTRAS_FROM_PREV_ACTIVITY, CameraSetupVoiceFragment.this.getClass().getSimpleName());

					AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_VOICE_RECORD,
							bundle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				LogManager.logError();
			}
		}

		@Override
		public void onItemDelete(int position) {
			showDefaultDialog(getString(R.string.camera_ask_voice_delete),
					// 취소 버튼 클릭.
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					},
					// 삭제 확인 버튼 클릭.
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mVoicePlayManager != null && mVoiceDataList != null) {
								try {
									NamedFlag namedFlag = mVoiceDataList.get(position);
									// Only a slot that holds a recording (enabled false) is
									// deleted; refreshList then rebuilds the rows so this slot
									// shows the empty label.
									if (!namedFlag.enabled) {
										mVoicePlayManager.deleteVoice(position);
										refreshList();
									} else {
										LogManager.logError();
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	};

	@Override
	public void loadComponents() {
	}

	@Override
	public void onResume() {
		initUI();
		super.onResume();
	}

	// 초기화 실행.
	private void initUI(){
		// Must be set before refreshList, which reads voiceMap from it.
		mVoicePlayManager = VoiceRecorder.getInstance();

		refreshList();		// 음성 녹음 파일 리스트를 만들고 각각의 행동들을 리스너를 달아준다.

		setSubheaderLabel(getString(R.string.camera_unit_home_voice));
	}

	private void refreshList() {
		// The old list is dropped so the new adapter gets a list that only it holds.
		if (mVoiceDataList != null) {
			mVoiceDataList.clear();
			mVoiceDataList = null;
		}
		mVoiceDataList = new ArrayList<NamedFlag>();
		Hashtable<Integer, String> recordVoiceMap = mVoicePlayManager.voiceMap;
		// Always ten slots, keys 0 to 9, and any key that is missing or blank in voiceMap becomes
		// an empty slot. For example, the map {0:"Hi", 3:"Bye"} names slots 0 and 3 and leaves the
		// other eight empty.
		for (int i = 0; i < 10; i++) {
			NamedFlag data = new NamedFlag();
			String voiceName = recordVoiceMap.get(i);
			if (NetworkUtils.isBlank(voiceName)) {
				data.name = getString(R.string.camera_voice_empty);
				// 음성 파일이 없는 경우에는 삭제시 다이얼 로그가 표시되지 않게 한다.
				data.enabled = true;
			} else {
				// 음성 녹음 파일이 있을 경우에는 데이터의 이름만 입력한다.
				data.name = voiceName;
				data.enabled = false;
			}
			mVoiceDataList.add(data);
		}
		// A new adapter is made on each refresh, so the row listeners bound in getView always
		// point at the current list.
		VoiceListAdapter adapter = new VoiceListAdapter(getActivity(), mVoiceDataList, mListItemClickListener);
		mVoiceListView.setAdapter(adapter);

		adapter.notifyDataSetChanged();
	}

	// 리스트 아이템 어댑터.
	final class VoiceListAdapter extends ArrayAdapter<NamedFlag> {

		private final LayoutInflater inflater;

		private final int layoutResId;

		private VoiceItemListener listener = null;
		private ArrayList<NamedFlag> dataList;

		VoiceListAdapter(Context context, ArrayList<NamedFlag> list, VoiceItemListener listener) {
			super(context, R.layout.view_item_list_voice, list);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutResId = R.layout.view_item_list_voice;
			dataList = list;
			this.listener = listener;
		}

		public final int getCount() {
			// The count stays at 10 whatever the list size; getView guards any position past the
			// end of the list.
			return 10;
		}

		public android.view.View getView(final int position, android.view.View convertView, android.view.ViewGroup parent) {
			View rowView = convertView;
			if (rowView == null) {
				rowView = inflater.inflate(layoutResId, parent, false);
			}
			NamedFlag voiceData = null;
			if (dataList != null && dataList.size() > position) {
				voiceData = dataList.get(position);
			}

			TextView number = (TextView) rowView.findViewById(R.id.voice_number);
			TextView title = (TextView) rowView.findViewById(R.id.voice_title);
			ImageButton playButton = (ImageButton) rowView.findViewById(R.id.btn_play);
			ImageButton deleteButton = (ImageButton) rowView.findViewById(R.id.btn_delete);

			// Positions are zero-based but shown from one with a leading zero, so position 0 shows
			// "01." and position 9 shows "10.".
			int index = position + 1;
			String numberStr = String.valueOf(index);
			if (!NetworkUtils.isBlank(numberStr)) {
				if (numberStr.length() == 1) {
					numberStr = "0" + numberStr;
				}
				numberStr += ".";
				number.setText(numberStr);
			}
			if (voiceData != null) {
				// Delete is disabled for empty slots because enabled marks emptiness, not
				// availability.
				deleteButton.setEnabled(!voiceData.enabled);

				String titleStr = voiceData.name;
				if (!NetworkUtils.isBlank(titleStr)) {
					title.setText(titleStr);
				}

				playButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onItemClick(position);
					}
				});
				deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onItemDelete(position);
					}
				});
			} else {
				// Recycled rows can still carry listeners from an earlier position, so they are
				// cleared when that position has no data.
				playButton.setOnClickListener(null);
				deleteButton.setOnClickListener(null);
			}
			return rowView;
		}
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.view_fragment_camera_setup_voice;
	}
}
