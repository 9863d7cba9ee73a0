package unnamed;

/** Outcome of LoginFlowManager's camera certificate (private key) check. */
public interface CertificateCallback {
    void onSuccess(int nextActivity, String privateKey, String jid, byte[] data);

    void onTimeOut(int nextActivity, String jid);

    void onUserStop(int reason, int nextActivity, String jid, byte[] data);
}
