/*
 * Lists the Wi-Fi access points reported by a camera and sends the network the user picks back to
 * that camera as an XML PUT. onCreate builds both device URLs from a saved preference or the
 * phone's gateway IP, then requestApList fetches and parses the list into NetworkListAdapter.
 * Tapping a row opens either a confirm dialog or a password dialog, and the add button opens a
 * manual SSID/security dialog. All three dialogs end in requestPutHttpNetwork. That method's
 * response handler and its 30-second timeout both call moveToAddCamera, which drops the camera's
 * Wi-Fi profiles and opens AddCameraActivity with the device extras.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class WifiSetupActivity3 extends BaseDeviceActivity {
	static final String TAG = WifiSetupActivity3.class.getSimpleName();
	
	/**
	 * Device identity read from the launch extras in onCreate and written back into the extras
	 * that moveToAddCamera forwards; serial is stored lowercased.
	 */
	String serial;
	String modelName;
	String swVersion;
	
	/**
	 * Both URLs stay empty until onCreate derives them from baseUrl, so requestApList must not run
	 * before that point.
	 */
	private String baseUrl = "";
	private String apListUrl = ""; 
	String networkUrl = "";
	ListView networkList = null;
	private Button refreshButton = null;
	private Button addButton = null;
	WifiManager wifiManager = null;
	/**
	 * Holds the last parsed access-point list and is the same list object handed to the adapter,
	 * so clearing one empties what the other shows.
	 */
	ArrayList<ConnectInfo> networks = null;
	NetworkListAdapter adapter = null;
	

	/**
	 * Binds each ConnectInfo to a row: message is the SSID, detail the security type, and
	 * retryCount is drawn as the signal strength.
	 */
	final class NetworkListAdapter extends ArrayAdapter  {
		private final LayoutInflater inflater;
		private final int itemLayoutId;
		
		private ArrayList<ConnectInfo> items;

		public NetworkListAdapter(Context context, ArrayList<ConnectInfo> items) {
			super(context, R.layout.network_list_item, items);
			
			inflater = (LayoutInflater)context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			
			itemLayoutId = R.layout.network_list_item; 
			
			this.items = items;
		}
		
		/**
		 * Returns null when the list is null or empty; otherwise it indexes directly, so a
		 * position outside the list throws.
		 */
		public ConnectInfo getNetwork(int position) {
			if(items != null && items.size() > 0) {
				return items.get(position);
			}
			return null;
		}
		
		@Override
	    public Object getItem(int position)
	    {
	        return getNetwork(position);
	    }

		@Override
		public int getCount() {
			// Reports zero rows for a null list, so the ListView can hold this adapter before any
			// data arrives.
			if(items == null) {
				return 0;
			}
			
			return items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			
			// Inflates a new row only when the ListView offers no recycled view to reuse.
			if(view == null) {
				view = inflater.inflate(itemLayoutId, parent, false);
			}
			
			ConnectInfo item = items.get(position);
			
			
			TextView ssid = (TextView)view.findViewById(R.id.ssid);
			ImageView secure_type = (ImageView)view.findViewById(R.id.secure_type);
			ImageView rssi = (ImageView)view.findViewById(R.id.rssi);
			
			ssid.setText(item.message);
					
			boolean isOpendWifi = false;
			String securityType = item.detail;
			
			// Only a detail of "open", in any letter case, gets the unlocked icon; null or any
			// other value shows the lock.
			if(securityType != null && securityType.equalsIgnoreCase("open")) {
				isOpendWifi = true;
			}
			
			secure_type.setImageResource(isOpendWifi == true ? R.drawable.ic_hihomedr_wifi_no_lock_white : R.drawable.ic_hihomedr_wifi_lock_white);
			
			// Maps retryCount to four bar icons with exclusive lower bounds and inclusive upper
			// bounds: 81 or more gives 4 bars, 61 to 80 gives 3, 41 to 60 gives 2, and 40 or less
			// (including negatives) gives 1. For example, 80 gives 3 bars and 41 gives 2.
			int currentSignalLevel = item.retryCount;
			int level1 = 40;
			int level2 = 60;
			int level3 = 80;
			int resId = -1;
			
			if(currentSignalLevel > level3) {
				resId = R.drawable.ic_network_wifi_4_bar_white;
			} 
			else if(level2 < currentSignalLevel && currentSignalLevel <= level3) {
				resId = R.drawable.ic_network_wifi_3_bar_white;
			}
			else if(level1 < currentSignalLevel && currentSignalLevel <= level2) {
				resId = R.drawable.ic_network_wifi_2_bar_white;
			} 
			else {
				resId = R.drawable.ic_network_wifi_1_bar_white;
			}
			
			rssi.setImageResource(resId);
				
			return view;
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
        	// The serial extra must be present whenever extras exist, because toLowerCase is
        	// called on it directly.
        	serial = bundle.getString("intent_serial").toLowerCase();
        	modelName = bundle.getString("intent_model_name");
        	swVersion = bundle.getString("intent_sw_version");
        }
        
        wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        
        
        networkList = (ListView)findViewById(R.id.networkList);
        refreshButton = (Button)findViewById(R.id.btn_refresh);
        addButton = (Button)findViewById(R.id.btn_add);
        networkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		try {
        			// A null entry is logged and ignored. An open network only needs confirming,
        			// while every other security type asks for a password first.
        			ConnectInfo connectInfo = adapter.getNetwork(position);
        			if(connectInfo == null) {
        				LogManager.logError();
        				return;
        			}
        		
        			if("open".equalsIgnoreCase(connectInfo.detail)) {
        				showOpenNetworkDialog(connectInfo);
            			return;
        			}
        			
        			showPasswordDialog(connectInfo);
        		} catch(Exception e) {
        			e.printStackTrace();
        		}
        	}
        });
        
        refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing both before refetching empties the visible rows right away; if the new
				// fetch parses to nothing, the list stays empty.
				if(networks != null) {
					networks.clear();
				}
				
				if(adapter != null) {
					adapter.clear();
				}
				
				requestApList();
			}
		});
		
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddNetworkDialog();
			}
		});
		
		baseUrl = SessionManager.getInstance().prefs.getString("com.cysatro.android.mycontrol.camera_ap_url", String.format("http://%s", NetworkUtils.getGatewayIp(getApplicationContext())));
		apListUrl = String.format("%s/device/network/aplist", baseUrl);
		networkUrl = String.format("%s/device/network", baseUrl);
        
        // The first fetch starts as soon as the view and the URLs are ready.
        requestApList();
	}  
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	try {
    		// Undoes the disable done in requestPutHttpNetwork, so the list is tappable again
    		// after returning to this screen.
    		if(networkList != null) {
    			networkList.setEnabled(true);
        	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
  
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    final void requestApList() {
    	showProgressDialog();
    	
        // The progress dialog shown above is dismissed only through cancelTimeOutAndProgress in
        // the response branches or the catch.
        NetworkClient httpClient = new NetworkClient(1);
        httpClient.setTimeout(20000);
        httpClient.get(null,
        		apListUrl,
        		new NetworkResponseHandler() {
					@Override
					public void onResponse(Message msg) {
						LogManager.onLogStart();
						
						try {
							switch(msg.what) {
		                        // msg.what 1 marks failure: a toast is shown, the progress is
		                        // cancelled, and the list is left unchanged.
		                        case 1: {
		                        	// request failed
									Toast.makeText(getApplicationContext(), getString(R.string.Add_Latershow_ShowToast), Toast.LENGTH_LONG).show();
		                            cancelTimeOutAndProgress();
									break;
	        					    }
		                        case 0: {
		                        	// request succeeded
									String result = String.valueOf(msg.obj);
									
									// The parser gets a flag that is true only for the three
									// models listed below; any other model, or a name findModel
									// cannot match, parses with false.
									boolean is720 = false;
									DeviceModels.Model cameraModel = NetworkUtils.findModel(modelName);
									switch(cameraModel) {
										case MODEL_SNH_E6411BN:
										case MODEL_SNH_E6440BN:
										case MODEL_SNH_C6440BN: {
											is720 = true;
											break;
										}
										default: {
											break;
										}
									}
									
									networks = VersionChecker.getInstance().parseApList(result, is720);
									
	    							// A new adapter is created only for a non-empty result, so an
	    							// empty or null parse leaves whatever adapter was already set.
	    							if(networks != null && networks.size() > 0) {
										
	            						adapter = new NetworkListAdapter(WifiSetupActivity3.this, networks);
	            						networkList.setAdapter(adapter);
									}
									
									cancelTimeOutAndProgress();
									break;
								    }
		                        default :
		                        	break;
								}
							} catch(Exception e) {
								e.printStackTrace();
								cancelTimeOutAndProgress();
								
							}
					}
        });
	}
	
	/**
	 * Trims the input and returns an empty string for blank input, then escapes &, < and > for the
	 * XML body; str must not be null because trim runs first.
	 */
	static String escapeXml(String str){
		LogManager.onLogStart();
		
		str = str.trim();
		if(NetworkUtils.isBlank(str)) {
			return "";
		}
		
		// & is replaced first so that the & inside the later &lt; and &gt; is not escaped again:
		// "a&<b" becomes "a&amp;&lt;b".
		if(str.contains("&")) {
			str  =  str.replace("&", "&amp;");
		}
		
		if(str.contains("<")) {
			str  =  str.replace("<", "&lt;");
		}
		
		if(str.contains(">")) {
			str  =  str.replace(">", "&gt;");
		}
		
		LogManager.onLogStart();
		return str;
	}
	
	/**
	 * Confirms joining an open network. The negative button carries the OK label and sends the
	 * request with an empty password, while the positive button carries the Cancel label and only
	 * closes the dialog.
	 */
	private void showOpenNetworkDialog(final ConnectInfo connectInfo) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(WifiSetupActivity3.this);
			builder.setTitle(connectInfo.message)
			.setIcon(R.drawable.ic_launcher)
			.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String security = connectInfo.detail;
					String ssid = connectInfo.message;
					
					requestPutHttpNetwork(security, ssid, "");
					dialog.dismiss();
				}
			})
			.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			
			final AlertDialog dlg = builder.create();
			dlg.show();
	        // The message view can be looked up only after show() has built the dialog, which is
	        // why centring happens after it.
	        TextView textView = (TextView) dlg.findViewById(android.R.id.message);
	        textView.setGravity(Gravity.CENTER);
		} catch(Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Asks for a password for a listed secured network and sends it trimmed through
	 * requestPutHttpNetwork. The connect button starts disabled and only a length watcher, added
	 * below, can enable it.
	 */
	private void showPasswordDialog(final ConnectInfo connectInfo) {
		final Dialog dlg = new Dialog(WifiSetupActivity3.this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = LayoutInflater.from(WifiSetupActivity3.this);
		View layout = inflater.inflate(R.layout.password_dialog, null);
		dlg.setContentView(layout);
		
		final EditText passwordEditText = (EditText)layout.findViewById(R.id.editTextPassword);
		passwordEditText.setHint(getString(R.string.Password_Dialog_Content));
		
		final Button connectButton = (Button)layout.findViewById(R.id.buttonConnect);
		connectButton.setText(getString(R.string.ok));
		connectButton.setEnabled(false);
		
		Button cancelButton = (Button)layout.findViewById(R.id.buttonCancel);
		cancelButton.setText(getString(R.string.cancel));
		
		NetworkUtils.setPasswordVisible(passwordEditText, true);
		
		CheckBox cb = (CheckBox)layout.findViewById(R.id.checkBoxShowPassword);
		
		connectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String security = connectInfo.detail;
				String ssid = connectInfo.message;
				String passWord = passwordEditText.getText().toString().trim();
				
				requestPutHttpNetwork(security, ssid, passWord);
				dlg.dismiss();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				dlg.cancel();
			}
		});
		
		dlg.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// Each showing starts with an empty field. The soft keyboard is requested 300 ms
				// later, after the dialog window has had time to appear.
				passwordEditText.setText("");
				
				new Handler().postDelayed(new Runnable() {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					
					@Override
					public void run() {
						inputMethodManager.showSoftInput(passwordEditText, InputMethodManager.SHOW_IMPLICIT);
					}
				}, 300L);
			}
		});
		
		// Cancelling through the cancel button or the back key also hides the keyboard; the
		// connect path dismisses without doing so.
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				NetworkUtils.hideKeyboard(WifiSetupActivity3.this, passwordEditText);
			}
		});
		
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	            NetworkUtils.setPasswordVisible(passwordEditText, isChecked);
	        }
	    });
		
		String security = connectInfo.detail;
		if(!NetworkUtils.isBlank(security)) {
			// edit 컨트롤 길이 제한 설정
            if(security.contains("WEP") || security.contains("1")) {
            	passwordEditText.setFilters(NetworkUtils.createLengthFilters(26));
            	
            	passwordEditText.addTextChangedListener((new TextWatcher() {
						public void afterTextChanged(Editable s) {
							int length = s.toString().length();					
							boolean enabled = length >= 5;
							
							connectButton.setEnabled(enabled);
						}
						
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}
						
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						}
            	}));
            }
            else if(security.contains("WPA") || security.contains("2")) {
            	passwordEditText.setFilters(NetworkUtils.createLengthFilters(64));
            	
            	passwordEditText.addTextChangedListener((new TextWatcher() {
						public void afterTextChanged(Editable s) {
							int length = s.toString().length();
							
							boolean enabled = length >= 8;
							connectButton.setEnabled(enabled);
						}
						
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}
						
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						}
            	}));
			}
		}
		
		dlg.show();
	}
	
	/**
	 * Lets the user type an SSID and choose a security type for a network that is not in the
	 * scanned list. The spinner choice decides whether the password row is visible and what length
	 * the OK button requires.
	 */
	private void showAddNetworkDialog() {
		final Button okButton;
    	final Button cancelButton;
    	final EditText ssidEditText;
    	final EditText passwordEditText;
    	final TextView passwordTextView;
    	final CheckBox showPasswordCheckBox;
        final Spinner securityTypeSpinner;
		
    	final Dialog dlg = new Dialog(WifiSetupActivity3.this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = LayoutInflater.from(WifiSetupActivity3.this);
		View layout = inflater.inflate(R.layout.switch_ap_dialog, null);
		dlg.setContentView(layout);
		
		ssidEditText = (EditText)layout.findViewById(R.id.editTextSsid);
		securityTypeSpinner = (Spinner)layout.findViewById(R.id.secureTypeSpinner);
		passwordTextView = (TextView)layout.findViewById(R.id.textViewPassword);
		passwordEditText = (EditText)layout.findViewById(R.id.editTextApPassword);
		
		okButton = (Button)layout.findViewById(R.id.buttonOk);
		cancelButton = (Button)layout.findViewById(R.id.buttonApCancel);
		
		// The password views stay hidden until the spinner selects a secured type.
		passwordTextView.setVisibility(View.GONE);
		passwordEditText.setVisibility(View.GONE);
		
		passwordEditText.setHint(getString(R.string.The_Device_Register_Password_Dialog_Content));
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				WifiSetupActivity3.this,
              R.array.switch_wifi_secure_type,
              android.R.layout.simple_spinner_item);
          
          adapter.setDropDownViewResource(
              android.R.layout.simple_spinner_dropdown_item);
          
          securityTypeSpinner.setAdapter(adapter);
          
          NetworkUtils.setPasswordVisible(passwordEditText, true);
			
			showPasswordCheckBox = (CheckBox)layout.findViewById(R.id.checkBoxShowApPassword);
			// Every selection clears the password and unchecks show-password. Position 0 hides the
			// password views and enables OK; position 1 allows up to 26 characters with at least
			// 5, and position 2 up to 64 with at least 8.
			securityTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	            	passwordEditText.setText("");
					showPasswordCheckBox.setChecked(false);
              	
              	switch(position) {
                  case 0: {
                  	okButton.setEnabled(true);
    					passwordTextView.setVisibility(View.GONE);
                      passwordEditText.setVisibility(View.GONE);
                      showPasswordCheckBox.setVisibility(View.GONE);
                      
                      // A zero-length filter blocks any typing while the field is hidden for the
                      // open choice.
                      passwordEditText.setFilters(NetworkUtils.createLengthFilters(0));
                      break;
                  }
                  case 1: {
                  	okButton.setEnabled(false);
                  	passwordTextView.setVisibility(View.VISIBLE);
                      passwordEditText.setVisibility(View.VISIBLE);
                      showPasswordCheckBox.setVisibility(View.VISIBLE);
                      
                      passwordEditText.setFilters(NetworkUtils.createLengthFilters(26));
                	
                	passwordEditText.addTextChangedListener((new TextWatcher() {
								public void afterTextChanged(Editable s) {
									int length = s.toString().length();
									
									boolean enabled = length >= 5;
									okButton.setEnabled(enabled);
								}
								
								public void beforeTextChanged(CharSequence s,
										int start, int count, int after) {
								}
								
								public void onTextChanged(CharSequence s, int start,
										int before, int count) {
								}
                	}));
                	break;
                  }
                  case 2: {
                  		okButton.setEnabled(false);
                  		passwordTextView.setVisibility(View.VISIBLE);
                      passwordEditText.setVisibility(View.VISIBLE);
                      showPasswordCheckBox.setVisibility(View.VISIBLE);
                      
                      passwordEditText.setFilters(NetworkUtils.createLengthFilters(64));
                      passwordEditText.addTextChangedListener((new TextWatcher() {
							public void afterTextChanged(Editable s) {
								int length = s.toString().length();
								
								boolean enabled = length >= 8;
								okButton.setEnabled(enabled);
							}
							
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {
							}
							
							public void onTextChanged(CharSequence s, int start,
									int before, int count) {
							}
                      }));
                      break;
                  }
                  
                  default: {
                  		break;
                  }
              	}
              }

              public void onNothingSelected(AdapterView<?> parent) {
                  System.out.println("onNothingSelected");
              }
		
          });
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ssid = ssidEditText.getText().toString().trim();
               // The spinner's display text is turned into the security value sent to the camera,
               // so the labels in switch_wifi_secure_type must match the strings toSecurityType
               // checks.
               String temp = String.valueOf(securityTypeSpinner.getSelectedItem());
               String security = toSecurityType(temp);
               
               String passWord = passwordEditText.getText().toString().trim();
               
               LogManager.onLogStop();
               
               if(NetworkUtils.isBlank(ssid)) {
               	Toast.makeText(getApplicationContext(), getString(R.string.The_Device_Register_Input_SSID), Toast.LENGTH_SHORT).show();
                   return;
               }
               
               // An SSID is always required, and a password is required whenever the password
               // label is not GONE; the INVISIBLE state counts as requiring it as well.
               if(passwordTextView.getVisibility() != View.GONE
               		&& (passwordTextView.getVisibility() != View.VISIBLE || NetworkUtils.isBlank(passWord))) {
               	Toast.makeText(getApplicationContext(), getString(R.string.The_Device_Register_Password_Dialog_Content), Toast.LENGTH_SHORT).show();
                   return;
               }
               
               NetworkUtils.hideKeyboard(WifiSetupActivity3.this, passwordEditText);
				
				requestPutHttpNetwork(security, ssid, passWord);
				
				dlg.dismiss();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		
		dlg.show();
	}
	
	/**
	 * Maps a label to the camera's security keyword: exactly "None", or any label containing
	 * "OPEN", gives "OPEN", "WEP" stays "WEP", and "WPA/WPA2 PSK" gives "WPA". Any other label
	 * comes back trimmed but otherwise unchanged.
	 */
	static String toSecurityType(String temp) {
       String security = temp.trim();
       if(security.trim().equals("None") || security.contains("OPEN")) {
           security = "OPEN";
           
       } else {
           if(security.trim().equals("WEP")) {
               security = "WEP";
           } else if(security.trim().equals("WPA/WPA2 PSK")) {
           	security = "WPA";
           }
       }
       return security;
	}
	
	/**
	 * Sends the chosen SSID, password and security keyword to networkUrl as XML. The escaping
	 * applies only to the SSID and password; the security value is inserted as given.
	 */
	void requestPutHttpNetwork(String security, String ssid, String passWord) {
		LogManager.onLogStart();
		
		String encodingSsid = escapeXml(ssid);
		String encodingPassWord = escapeXml(passWord);
		
		// If no response arrives within 30 seconds, the flow still continues to AddCameraActivity.
		startTimeOutWithDuration(30000, new TimeOutListener() {
			@Override
			public void onTimeOut() {
				try {
					moveToAddCamera();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Disabled so that a second network cannot be picked while this request is in flight;
		// onResume turns it back on.
		networkList.setEnabled(false);
		
		// xml로 바꾸는 부분
		String xmlData = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                 "<Network>" +
                 	"<selectedNetwork>Wireless</selectedNetwork>" +
                 	"<wireless>" +
                 		"<fromDHCP>True</fromDHCP>" +
                     	"<ssid>%s</ssid>" +
                     	"<password>%s</password>" +
                     	"<security>%s</security>" +
                 	"</wireless>" +
                 "</Network>";
		
		// The three %s slots are filled in order with SSID, password and security, so the argument
		// order must follow the template.
		xmlData = String.format(xmlData, 
				encodingSsid, 
				encodingPassWord, 
				security).trim();
		
		LogManager.onLogStart();
		
		// If UTF-8 were rejected, se would stay null and the PUT would go out with no body.
		StringEntity se = null;
		try {
			se = new StringEntity(xmlData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		LogManager.onLogStart();
		
		NetworkClient httpClient = new NetworkClient();
		httpClient.setTimeout(30000);
		httpClient.put(getApplicationContext(),
				networkUrl,
				se,
				"application/xml",
				new NetworkResponseHandler() {
					@Override
					public void onResponse(Message msg) {
						LogManager.onLogStart();
						
						try {
							// Success (0) and failure (1) lead to the same step, because the
							// camera may drop the connection while it switches networks. Codes 2
							// and 3 are only logged and leave the timeout running.
							switch(msg.what) {
							case 0: {
								// request succeeded
								LogManager.onLogStart();
								LogManager.onLogStart();
								
								moveToAddCamera();
								cancelTimeOutAndProgress();
								break;
							}
							case 1: {
								// request failed, the camera may already be switching networks
								LogManager.onLogStart();
								
								moveToAddCamera();
								cancelTimeOutAndProgress();
								break;
							}
							case 2:
							case 3: {
								LogManager.onLogStart();
								break;
							}
							default :
								break;
							}
							
						} catch(Exception e) {
							e.printStackTrace();
							cancelTimeOutAndProgress();
						}
					}
		});
	}
	
	/**
	 * Runs on the UI thread because its callers include the timeout listener and network
	 * callbacks. It disconnects from the camera's Wi-Fi first, then opens AddCameraActivity.
	 */
	void moveToAddCamera() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					disconnectCameraWifi();
					
					// Reuses the extras this screen was started with, or a new Bundle if there
					// were none, and overwrites only the non-blank identity values.
					Bundle extras = getIntent().getExtras();
					if(extras == null) {
						extras = new Bundle();
					}
					
					if(!NetworkUtils.isBlank(serial)) {
						extras.putString("intent_serial", serial.toLowerCase());
					}
					
					if(!NetworkUtils.isBlank(modelName)) {
						extras.putString("intent_model_name", modelName);
					}
					
					if(!NetworkUtils.isBlank(swVersion)) {
						extras.putString("intent_sw_version", swVersion);
					}
					
					moveTo(AddCameraActivity.class, extras);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Three independent try blocks, so a failure in disconnect or removal still lets reassociate
	 * run.
	 */
	void disconnectCameraWifi() {
		try {
			wifiManager.disconnect();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// Removes each saved configuration whose SSID contains either of the two markers. A null
		// list or SSID throws here, and then only the removal step is skipped.
		try {
			List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
			for(WifiConfiguration existingConfig : existingConfigs) {
				String name = existingConfig.SSID;
				if(name.contains("smartcam") || name.contains("DIRECT-")) {
					wifiManager.removeNetwork(existingConfig.networkId);
					LogManager.onLogStop();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// Asks the phone to reconnect, which lets it fall back to a remaining saved network once
		// the camera's profiles are gone.
		try {
			if(wifiManager != null) {
				wifiManager.reassociate();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Supplies the layout the base activity inflates, which must contain the networkList,
	 * btn_refresh and btn_add views used in onCreate.
	 */
	@Override
	public int getLayoutResourceId() {
		return R.layout.ap_list_view;
	}
}
