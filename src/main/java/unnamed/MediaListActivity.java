/*
 * Lists the recordings that PhoneRecordController returns for a device serial, shows them through
 * MediaAdapter and handles deletion and export to the gallery. The list and the adapter share one
 * ArrayList, so clearing or removing from items and then calling notifyDataSetChanged updates the
 * rows; setSelectionMode(false) reloads the list from the controller. The activity runs in one of
 * two modes read from the intent. Mode 1 supports multi-select deletion. Mode 0 opens a tapped
 * recording in PlaybackActivity after the login flow succeeds. Exporting runs the controller's
 * muxer: its callback stores the percentage in progress and posts a message to handler, which
 * updates the progress dialog and releases the wake lock.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cysatro.android.mycontrol.R;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MediaListActivity extends BaseDeviceActivity {
	
	private final static String TAG = CameraEventPhoneLogTag.class.getSimpleName();
	
	/**
	 * What values for handler messages; onProgress sends the first and onFinished sends the
	 * second.
	 */
	private final static int handlerPROGRESSBAR = 0;
	private final static int handlerMUXINGFINISHED = 1;
	
	private final static long MB_DATA = 1024L * 1024;
	/**
	 * Minimum free space required before an export starts: 150 × 1024 × 1024 = 157,286,400 bytes.
	 */
	private final static long SPACE_150MB = 150L * MB_DATA;
    
    /**
     * A value of 1 means album mode, the default when the intent has no extras; 0 means gallery
     * mode, which is checked for the title, the menu, item clicks and Back.
     */
    private int mode = 1;
    
    private String jid = null;
    private String privateKey = null;
    private String serial = null;
    
    /**
     * True while the selection bar is shown. The adapter reads it to choose between the per-row
     * button and the checkbox.
     */
    private boolean selecting = false;
    
    PhoneRecordController muxManager = null;
    /**
     * This is the same list object the adapter holds, set by reloadRecordings, so any change to it
     * must be followed by adapter.notifyDataSetChanged().
     */
    ArrayList<MediaItem> items = null;
    MediaAdapter adapter = null;
    
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", new Locale("ES_es"));
    
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    
    private ProgressDialog saveProgressDialog;
    
    private PowerManager.WakeLock wakeLock = null;
    
    private LinearLayout selectionLayout;
    private ListView listView;
    private TextView emptyView;
    private Button deleteButton, cancelButton;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // A screen-bright wake lock, acquired when an export starts and released by handler when
        // the export finishes.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "HomeCamera");
        
        muxManager = PhoneRecordController.getInstance();
        PhoneRecordController.init(this.getApplicationContext());
        
        Bundle bundle = this.getIntent().getExtras();
        
        if (bundle != null) {
        	// Bundle.getInt returns 0 for a missing key, so extras without "fromType" switch the
        	// activity to gallery mode, not the default 1.
        	mode = bundle.getInt("fromType");
            
        	jid = bundle.getString("JID");
            privateKey = bundle.getString("privateKey");
            
            serial = bundle.getString("serial");
        }
        
        // A failed thumbnail load shows a transparent drawable, and loaded thumbnails are cached
        // in memory across row rebinds.
        DisplayImageOptions.Builder builderImageOptions = new DisplayImageOptions.Builder();
    	builderImageOptions.showImageOnFail(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    	builderImageOptions.cacheInMemory(true);
    	displayOptions = builderImageOptions.build();
        
        selectionLayout = (LinearLayout) findViewById(R.id.cameraEventPhoneSelectionLayout);
        listView = (ListView) findViewById(R.id.cameraEventPhoneListView);
        
        emptyView = (TextView) findViewById(R.id.cameraEventPhoneListViewEmpty);
        
        deleteButton = (Button) findViewById(R.id.cameraEventPhoneDeleteButton);
        cancelButton = (Button) findViewById(R.id.cameraEventPhoneCancelButton);
        
        if (mode == 0) {
        	setTitle(R.string.title_phone_gallery);
        }
        
        // reloadRecordings creates the adapter, so it must run before setAdapter below or the list gets a
        // null adapter.
        selectionLayout.setVisibility(View.GONE);
        reloadRecordings();
        
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        
        deleteButton.setOnClickListener(new View.OnClickListener() {   
			@Override
			public void onClick(View view) {
				// TaskMonitor is disabled while the confirm dialog is open and enabled again by
				// the dismiss listener below.
				TaskMonitor.getInstance().enabled = false;
		    	
			    AlertDialog.Builder builderAuthAlert = new AlertDialog.Builder(MediaListActivity.this);
			    builderAuthAlert.setMessage(getString(R.string.msg_delete));
			    
			    // The positive button is labelled cancel and does nothing. The deletion runs from
			    // the negative button, which is labelled OK.
			    AlertDialog adialog = builderAuthAlert.setPositiveButton(getString(R.string.cancel), null)
					        	      .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							        		public void onClick(DialogInterface dialog, int which) {
							        			
							        			// Positions that were checked and then unchecked
							        			// stay in the array with a false value, so only
							        			// entries whose value is true are deleted.
							        			SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
							        			int count = checkedItems.size();
							        			
							        			for(int i = 0; i < count; i++) {
							        				final int checkedIndex = checkedItems.keyAt(i);
							        				
							        				if (checkedItems.get(checkedIndex)) {
							        					MediaItem item = (MediaItem) listView.getItemAtPosition(checkedIndex);
							        					// Each recording directory is named by the
							        					// timestamp's decimal string; a timestamp of 12345
							        					// deletes directory "12345".
							        					String path = String.valueOf(item.timestamp);
							        					PhoneRecordController.deleteRecordDir(path);
							        				}
							        			}
							        			
							        			//로컬에서 삭제 후 목록에서 업데이트
							        			setSelectionMode(false);
							        		}
							        	})
				    		          .create();
			    adialog.show();
			    // The listener is attached after show(), but it still fires on any later
			    // dismissal, including after the OK action.
			    adialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						TaskMonitor.getInstance().enabled = true;
					}
				});
			    
			    // The message view only exists after show(), which is why it is centered at this
			    // point.
			    TextView msgTextView = (TextView) adialog.findViewById(android.R.id.message);
			    msgTextView.setGravity(Gravity.CENTER);
			}
		});
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setSelectionMode(false);
			}
		});
    }
    
    @Override
	public void onNewIntent(Intent intent) {
		// Storing the new intent lets the later getIntent().getExtras() in the playback callback
		// see the latest extras.
		setIntent(intent);
		
		super.onNewIntent(intent);
	}

	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	menu.clear();
    	
    	// Album mode offers "select to delete" only when it is not already selecting and the list
    	// has items. Gallery mode offers "delete all" when the list has items, and no menu is
    	// shown otherwise.
    	if (mode == 1 && !selecting) {
    		if (!selecting) {
    			if (items != null && items.size() > 0) {
    				menu.add(Menu.NONE, 0, Menu.NONE, R.string.eventAllDeleteAlbum);
    			}
    		}
    	} else if (mode == 0) {
    		if (items != null && items.size() > 0) {
				menu.add(Menu.NONE, 1, Menu.NONE, R.string.eventAllDeleteGallery);
			}
    	}
        
    	return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// The ids 0 and 1 match the items added in onPrepareOptionsMenu.
    	switch (item.getItemId()) {
			case 0:
				//선택 모드로 전환
				setSelectionMode(true);
				
				break;
				
			case 1:
				//전체 삭제 호출
				TaskMonitor.getInstance().enabled = false;
		    	
			    AlertDialog.Builder builderAuthAlert = new AlertDialog.Builder(MediaListActivity.this);
			    builderAuthAlert.setMessage(getString(R.string.msg_allDelete));
			    
			    AlertDialog adialog = builderAuthAlert.setPositiveButton(getString(R.string.cancel), null)
					        	      .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							        		public void onClick(DialogInterface dialog, int which) {
							        			// Every row on the list is deleted from storage,
							        			// then the shared list is cleared so the adapter
							        			// shows the empty view.
							        			int count = listView.getCount();
							        			
							        			for (int i = 0; i < count; i++) {
							        				MediaItem item = (MediaItem) listView.getItemAtPosition(i);
							        				String path = String.valueOf(item.timestamp);
						        					PhoneRecordController.deleteRecordDir(path);
							        			}
							        			
							        			//로컬에서 삭제 후 목록에서 업데이트
							        			if (items != null && items.size() > 0) {
							    					// Clearing items also empties the adapter, because
							    					// both hold the same list.
							    					items.clear();
							    					adapter.notifyDataSetChanged();
							    				}
							        		}
							        	})
				    		          .create();
			    adialog.show();
			    adialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						TaskMonitor.getInstance().enabled = true;
					}
				});
			    
			    TextView msgTextView = (TextView) adialog.findViewById(android.R.id.message);
			    msgTextView.setGravity(Gravity.CENTER);
				
				break;
		}
    	return super.onOptionsItemSelected(item);
    }
    
    /**
     * Backs the ListView with the activity's recordings, binding each row's thumbnail, title, date
     * and either a save button or a checkbox depending on selecting.
     */
    final class MediaAdapter extends BaseAdapter {
		private ArrayList<MediaItem> items;
		private final LayoutInflater inflater;

		MediaAdapter(Context context, ArrayList<MediaItem> items) {
			super();
			inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
			this.items = items;
		}

		/**
		 * Swaps in a new list and redraws. reloadRecordings calls this so the activity's items and
		 * the adapter keep sharing one list.
		 */
		public void setItems(ArrayList<MediaItem> items) {
			this.items = items;
			
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int location) {
			return getMediaItem(location);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids change whenever items are removed.
			return position;
		}
		
		public MediaItem getMediaItem(int position) {
			return items.get(position);
		}

		final class ViewHolder {
			ImageView thumbnail;
			TextView titleView;
			TextView dateView;
			Button deleteButton;
			CheckBox checkBox;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// Recycled rows reuse the ViewHolder stored in the tag and skip the findViewById
			// lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_media_item, parent, false);
				
				holder = new ViewHolder();
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.cameraEventPhoneRowThumbnailImageView);
				holder.titleView = (TextView) convertView.findViewById(R.id.cameraEventPhoneRowTitleTextView);
				holder.dateView = (TextView) convertView.findViewById(R.id.cameraEventPhoneRowDateTextView);
				holder.deleteButton = (Button) convertView.findViewById(R.id.cameraEventPhoneRowStatusButton);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cameraEventPhoneRowCheckBox);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MediaItem item = getMediaItem(position);
			
			String imageUri = "file://" + item.path;
			imageLoader.displayImage(imageUri, holder.thumbnail, displayOptions);
			
			holder.titleView.setText(item.title);
			
			// The timestamp is treated as milliseconds since the epoch and formatted with
			// dateFormat.
			Date date = new Date(item.timestamp);
			
			holder.dateView.setText(dateFormat.format(date));
			
			if (selecting) {
				holder.deleteButton.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.VISIBLE);
				
				// The checkbox mirrors the ListView's checked state, which is the source of truth
				// across recycling.
				holder.checkBox.setChecked(((ListView) parent).isItemChecked(position));
				
				// A focusable or clickable checkbox would take the touch, so the row click would
				// never reach itemClickListener.
				holder.checkBox.setFocusable(false);
				holder.checkBox.setClickable(false);
			} else {
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.checkBox.setVisibility(View.GONE);
			}
			
			// A new listener is attached on every bind because it captures this call's position. A
			// recycled row would otherwise save the wrong item.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {   
				@Override
				public void onClick(View view) {
					new StringBuilder("sendGalleryButton click!! ").append(position);
					LogManager.logDebug();
					
					// An export starts only when no progress dialog is up, the activity is not
					// finishing and the controller is not already muxing. Otherwise only logging
					// runs.
					if (!isProgressDialogShowing() && !isFinishing() && !muxManager.muxing) {
						// The space check happens before any state changes, so a lack of space
						// leaves TaskMonitor and the dialog untouched.
						if (!NetworkUtils.hasEnoughSpace(SPACE_150MB)) {
			        		ToastUtil.showToast(getApplicationContext(), getString(R.string.msg_memory_lack), Toast.LENGTH_LONG);
			        		ToastUtil.cancelToast();
			                return;
			        	}
						
						TaskMonitor.getInstance().enabled = false;
						
			        	// The dialog is created once and reused. Its max of 100 matches the
			        	// percentage that onProgress computes.
			        	if (saveProgressDialog == null) {
			        		saveProgressDialog = new ProgressDialog(MediaListActivity.this);
			        		saveProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			        		saveProgressDialog.setMax(100);
			        		saveProgressDialog.setCancelable(false);
			        	}
			        	
			        	// The dismiss listener is reset on every export; dismissal comes from
			        	// handler when muxing finishes.
			        	saveProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								TaskMonitor.getInstance().enabled = true;
							}
						});
			        	
			        	if (!saveProgressDialog.isShowing()) {
			        		saveProgressDialog.show();
			        	}
			        	
			        	MediaItem item = adapter.getMediaItem(position);
			        	
			        	// The muxer must be initialised with the item and callback before
			        	// startMuxing.
			        	muxManager.initMuxer(item, muxListener);
			        	muxManager.startMuxing();
			        	
			        	// The lock is held from here until handler receives the finished message.
			        	if (wakeLock != null) {
			        		wakeLock.acquire();
			        	}
					} else {
						LogManager.onLogStart();
						
						new StringBuilder("isShowingProgressDialog : ").append(isProgressDialogShowing()).append(", isFinishing : ")
		            	.append(isFinishing()).append(", isMuxing : ").append(muxManager.muxing);
						
						LogManager.onLogStart();
					}
				}
			});

			return convertView;
		}
	}
    
    /**
     * Called by the controller during and after muxing. Each method only records the percentage,
     * moves files and posts to handler, which does the UI work.
     */
    private PhoneRecordController.MuxingCallback muxListener = new PhoneRecordController.MuxingCallback() {
        @Override
        public void onProgress(double progress) {
            // The fraction is truncated to a whole percent; 0.456 becomes 45.
            int nd = (int) (progress * 100);
            
            MediaListActivity.this.progress = nd;
            handler.sendEmptyMessage(handlerPROGRESSBAR);
        }	
        	
        @Override
        public void onFinished(String path, double progress) {
        	int nd = (int) (progress * 100);
        	
        	// Only an exact 100 counts as success. A progress of 0.999 truncates to 99, so the
        	// output is deleted and the failure toast is shown.
        	if (nd == 100) {
        		File tempFile = new File(path);
            	
            	// The destination is a "HomeCamera" folder under the external storage directory,
            	// keeping the muxed file's name.
            	final String galleryPath = NetworkUtils.getExternalStorageDirPath() + File.separator + "HomeCamera";
            	
            	File galleryDir = new File(galleryPath);
            	
            	// mkdir creates only the last directory level, so the external storage directory
            	// itself must already exist.
            	if (!galleryDir.exists()) {
            		galleryDir.mkdir();
            	}
            	
            	final String destPath = galleryPath + File.separator + tempFile.getName();
            	
            	NetworkUtils.moveFile(path, destPath);
            	// Scanning the moved file makes it visible to media apps such as the gallery.
            	NetworkUtils.scanMediaFile(getApplicationContext(), destPath);
        	} else {
        		// Any result below 100 discards the output at path.
        		NetworkUtils.deleteFiles(path, true);
        	}
            
        	// The value is set before the message is sent, so handler reads the final percentage
        	// when it chooses the toast.
        	MediaListActivity.this.progress = nd;
        	handler.sendEmptyMessage(handlerMUXINGFINISHED);
        }
    };
    
    /**
     * Written by onProgress and onFinished and read by the handler; the success toast depends on
     * the final value reaching 100.
     */
    private int progress;
    
	/**
	 * Created with no looper argument, so it is bound to the thread that builds the activity and
	 * runs the dialog and toast calls there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
            
            switch (msg.what) {
            	case handlerPROGRESSBAR:
            		// saveProgressDialog is non-null here, because an export creates the dialog
            		// before startMuxing.
            		saveProgressDialog.setProgress(progress);
            		
            		break;
            	
            	case handlerMUXINGFINISHED:
            		// Dismissing the dialog also triggers its listener, which re-enables
            		// TaskMonitor.
            		saveProgressDialog.dismiss();
            		
            		if (progress == 100) {
            			ToastUtil.showToast(getApplicationContext(), R.string.gallery_save_success, Toast.LENGTH_SHORT);
            			ToastUtil.cancelToast();
            		} else {
            			ToastUtil.showToast(getApplicationContext(), R.string.gallery_save_fail, Toast.LENGTH_SHORT);
            			ToastUtil.cancelToast();
            		}
            		
            		// isHeld guards against releasing a lock that was never acquired, which would
            		// throw.
            		if (wakeLock != null) {
            			if (wakeLock.isHeld()) {
            				wakeLock.release();
            			}
            		}
            		
            		break;
            }
        }
    };
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// In album selection mode a tap toggles the row, then the delete button is enabled if
			// at least one row remains checked.
			if (mode == 1 && selecting) {
				ListView listView = (ListView) parent;
				
				SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
				
				// The ListView has already toggled the position in multiple-choice mode; this
				// re-applies that same value to it.
				listView.setItemChecked(position, checkedItems.get(position));
				
				// This returns on the first true entry. Keys still mapped to false do not count,
				// so unchecking the only checked row disables delete.
				for (int i = 0; i < checkedItems.size(); i++) {
					final int checkedPosition = checkedItems.keyAt(i);
					
					if (checkedItems.get(checkedPosition)) {
						deleteButton.setEnabled(true);
						
						return;
					}
				}
				
				deleteButton.setEnabled(false);
			} else if (mode == 0) {
				// Gallery mode opens the tapped recording, but only after the login flow reports
				// success through the callback set below.
				final MediaItem item = (MediaItem) parent.getItemAtPosition(position);
				
				// loginFlowManager is inherited. When it is null, a gallery tap does nothing.
				if (loginFlowManager != null) {
					loginFlowManager.callback = new CertificateCallback() {
						
						@Override
						public void onUserStop(int reason, int nextActivity, String jid, byte[] data) {
							showChangePasswordDialog();
						}
						
						@Override
						public void onTimeOut(int nextActivity, String jid) {
							ToastUtil.showToast(getApplicationContext(), getString(R.string.time_out_toast_notice), Toast.LENGTH_SHORT);
							ToastUtil.cancelToast();
						}
						
						@Override
						public void onSuccess(int nextActivity, String privateKey,
								String jid, byte[] data) {
							
							// The current intent's extras are reused and extended. If the intent
							// has no extras, the resulting exception is caught and printed and
							// nothing opens.
							try {
								Bundle bundle = getIntent().getExtras();
								bundle.putString("privateKey", privateKey);
								bundle.putString("JID", jid);
								bundle.putLong("extrasPlayBackData", item.timestamp);
								bundle.putBoolean("modePlayback", true);
								bundle.putByteArray("systemData", data);
								bundle.putString("titleName", item.title);
								
								moveTo(PlaybackActivity.class, bundle);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					
					// This call starts the check whose result arrives in the callback assigned
					// above, so the callback must be set first.
					loginFlowManager.checkNextActivityWithKey(0, jid, privateKey);
				}
			}
		}
	};
	
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			// A long press deletes a single recording in gallery mode, or in album mode when not
			// selecting. During selection it is not handled.
			if (mode == 0 || (mode == 1 && !selecting)) {
				final MediaItem item = (MediaItem) parent.getItemAtPosition(position);
				
				TaskMonitor.getInstance().enabled = false;
		    	
			    AlertDialog.Builder builderAuthAlert = new AlertDialog.Builder(MediaListActivity.this);
			    builderAuthAlert.setMessage(getString(R.string.msg_del_item));
			    
			    // As with the other dialogs, the delete action sits on the button labelled OK.
			    AlertDialog adialog = builderAuthAlert.setPositiveButton(getString(R.string.cancel), null)
					        	      .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							        		public void onClick(DialogInterface dialog, int which) {
							        			String path = String.valueOf(item.timestamp);
					        					PhoneRecordController.deleteRecordDir(path);
					        					
							        			//로컬에서 삭제 후 목록에서 업데이트
							        			if (items != null && items.size() > 0) {
							    					// Removing from items also removes the row from the
							    					// adapter's shared list; position is the one
							    					// captured at the long press.
							    					items.remove(position);
							    					adapter.notifyDataSetChanged();
							    				}
							        		}
							        	})
				    		          .create();
			    adialog.show();
			    adialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						TaskMonitor.getInstance().enabled = true;
					}
				});
			    
			    TextView msgTextView = (TextView) adialog.findViewById(android.R.id.message);
			    msgTextView.setGravity(Gravity.CENTER);
				
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
			
			// Returning false during selection lets the press fall through to normal item-click
			// handling.
			return false;
		}
	};

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_media_list;
	}
	
	/**
	 * Entering selection mode clears old checks, disables delete until a row is checked and
	 * rebinds rows to show checkboxes. Leaving it reloads the list from the controller, so rows
	 * deleted on disk disappear.
	 */
	private void setSelectionMode(boolean show) {
    	if (show) {
			deleteButton.setEnabled(false);
    		
    		selectionLayout.setVisibility(View.VISIBLE);
    		
    		selecting = true;
    		
    		// Without this, checks left from an earlier selection would come back and could be
    		// deleted.
    		listView.getCheckedItemPositions().clear();
    		adapter.notifyDataSetChanged();
    	} else {
    		selectionLayout.setVisibility(View.GONE);
    		
    		selecting = false;
    		
    		// Reloading, rather than editing items, is how rows deleted through the selection bar
    		// leave the list.
    		reloadRecordings();
    	}
    }
    
    @Override
	public void onStop() {
		// An export still running when the activity stops is cancelled.
		if (muxManager.muxing) {
			muxManager.cancelMuxing();
		}
		
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// In gallery mode Back opens DeviceAccessActivity with the same JID and key, then still
		// runs cleanUp and the default handling.
		if (mode == 0) {
			Bundle bundle = new Bundle();
			bundle.putString("JID", jid);
			bundle.putString("privateKey", privateKey);
			
			moveTo(DeviceAccessActivity.class, bundle);
		} else if (mode == 1) {
			// In album mode Back first leaves selection mode and is consumed. A second press then
			// exits.
			if (selecting) {
				setSelectionMode(false);
				
				return;
			}
		}
		
		// This runs only when the activity is actually leaving, after the selection case above has
		// returned.
		muxManager.cleanUp();
		
		super.onBackPressed();
	}
    
    private void reloadRecordings() {
    	// The recordings for the serial from the intent; serial is null when the intent had no
    	// extras.
    	items = muxManager.getRecordings(serial);
        
        // The first call, from onCreate, builds the adapter, and later calls reuse it so the
        // ListView keeps the same adapter.
        if (adapter == null) {
        	adapter = new MediaAdapter(this, items);
        } else {
        	adapter.setItems(items);
        }
    }
}
