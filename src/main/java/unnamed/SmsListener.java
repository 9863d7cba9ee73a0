package unnamed;

/**
 * Receives the OTP code that SmsBroadcastReceiver takes out of a retrieved SMS.
 */
public interface SmsListener {
    void onCodeReceived(String code);
}
