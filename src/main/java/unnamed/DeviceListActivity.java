package unnamed;

/** A camera's event list (the device access screen's code 4): the event search screen for the JID and privateKey extras. */
public class DeviceListActivity extends PlaybackSearchActivity {
}
