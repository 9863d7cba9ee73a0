package unnamed;

/** What a STUN discovery found: the NAT type, the mapped (public) and local addresses, or an error. */
public class NatResult {
    public enum NatType { OPEN_ACCESS, UDP_BLOCKED, FULL_CONE, RESTRICTED_CONE, PORT_RESTRICTED, SYMMETRIC, SYMMETRIC_UDP_FIREWALL }

    public NatType natType;
    public boolean natted;
    public String publicHost;
    public byte[] publicIp;
    public int publicPort;
    public String localHost;
    public int localPort;
    public String error;

    public void setError(Object error) {
        this.error = String.valueOf(error);
    }
}
