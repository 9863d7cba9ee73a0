package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocket;

/**
 * STUN client.
 */
public class StunClient {

    protected static boolean debug;
    private static SSLSocket sslSocket;

    /**
     * The host name or IP address of the STUN Server.
     */
    private String server = "";
    /**
     * The port on which the STUN Server is listening.
     */
    private int port = PORT;
    /**
     * The local address recorded after the last response was received.
     */
    private InetAddress mappedAddress = null;
    private int localPort = 0;
    /**
     * The mapped ip address and port as reported by the STUN Server.
     */
    private Attribute mappedAttr = null;
    /**
     * The changed ip address and port as reported by the STUN Server.
     */
    private Attribute changedAttr = null;
    /**
     * The current test being performed.
     */
    private int currentTest = TestPhase.TEST_ONE;
    /**
     * Flag used to enable logging information.
     */
    protected boolean verbose = false;

    /** Largest retransmission timeout; the timeout doubles until it reaches this value. */
    private static final int Rc = 1600;
    /** Initial retransmission timeout. */
    private static final int T1 = 100;
    /** Total timeout after which a request is given up. */
    private static final int T2 = 9500;
    /**
     * Default STUN port.
     */
    private static final int PORT = 3478;

    /**
     * This is a constructor for the STUNClient class that leaves the STUN server unset.
     */
    public StunClient() {

    }

    /**
     * This is a constructor for the STUNClient class that uses the specified STUN server.
     *
     * @param serverName - the hostname of the STUN server.
     * @param serverPort - the port used by the STUN server.
     */
    public StunClient(String serverName, int serverPort) {

        server = serverName;
        port = serverPort;

    }

    /**
     * This method is used to detect the type of NAT the client is currently behind.
     *
     * @return the type of NAT the client is currently behind.
     */
    public final NatResult discoverNat() {
        // The three calls run in order and stop at the first false. The second binding test reads
        // changedAttr saved by the first, and the firewall test returns true only when it times
        // out while natted, so this order cannot change.
        final NatResult result = new NatResult();

        // run tests two, three and four
        if (runBindingTest(result, true)
                && runFirewallTest(result)
                && runBindingTest(result, false)) {

            // run test five
            StunMessage request = new StunMessage(StunMessage.MessageType.SUCCESS_RESPONSE);
            request.randomizeId();
            request.attributes.add(new Attribute(Attribute.AttributeType.CHANGE_REQUEST, new byte[]{0, 0, 0, 2})); // change port
            currentTest = TestPhase.TEST_FIVE;

            byte[] response;
            StunMessage errorMessage;

            try {
                // Reaching test five means result.natted is true. The firewall test returns true
                // only after a timeout while natted.
                response = sendRequest(request, server, port);
                errorMessage = StunMessage.parse(response);
            } catch (SocketTimeoutException stoe) {
                // A timeout here gives the port restricted outcome. The natted check always holds
                // on this path.
                if (result.natted) {

                    if (verbose) {
                        System.out.println("Node is behind a port restricted NAT.");
                    }

                    result.natType = NatResult.NatType.PORT_RESTRICTED;
                }
                return result;
            } catch (IOException e) {

                if (verbose) {
                    Logger.getLogger(StunClient.class.getName()).log(Level.SEVERE, null, e);
                }
                // On other I/O failures the result is returned with whatever the earlier tests
                // set.
                return result;
            }

            Attribute error = errorMessage.getAttribute(Attribute.AttributeType.ERROR_CODE);

            // An error response takes precedence, and no NAT type is assigned by this test.
            if (error != null) {

                if (verbose) {
                    System.out.println("Got an error code from the STUN server");
                }

                result.setError(error);
            } else if (result.natted) {
                result.natType = NatResult.NatType.RESTRICTED_CONE;

                if (verbose) {
                    System.out.println("Node is behind a restricted cone NAT.");
                }
            }
        }
        return result;
    }

    /**
     * This method is used by the NAT detection algorithm to perform the second and fourth tests.
     *
     * @param result - the NatResult object.
     * @param firstTime - true if the test is being performed for the first time.
     * @return true if test was completed successfully.
     *
     */
    private boolean runBindingTest(NatResult result, boolean firstTime) {

        StunMessage request = new StunMessage(StunMessage.MessageType.SUCCESS_RESPONSE);
        request.randomizeId();
        String otherServer = server;
        int otherPort = port;

        // changedAttr comes from the first run, which returns true only after checking it is
        // non-null. This dereference therefore depends on the first pass having succeeded.
        if (!firstTime) {
            otherServer = changedAttr.getAddress().getHostAddress();
            otherPort = changedAttr.getPort();
        }

        if (firstTime) {
            currentTest = TestPhase.TEST_TWO;
        } else {
            currentTest = TestPhase.TEST_FOUR;
        }

        byte[] response;
        Attribute errorCode;
        StunMessage responseMessage;

        try {
            response = sendRequest(request, otherServer, otherPort);
            responseMessage = StunMessage.parse(response);
        } catch (SocketTimeoutException e) {

            // Only a timeout on the first request means UDP is blocked. A timeout to the changed
            // address ends detection without setting a type.
            if (firstTime) {

                if (verbose) {
                    System.out.println("Node is not capable of UDP communication.");
                }

                result.natType = NatResult.NatType.UDP_BLOCKED;
            } else {

                if (verbose) {
                    Logger.getLogger(StunClient.class.getName()).log(Level.SEVERE, null, e);
                }
            }
            return false;
        } catch (IOException e) {

            result.setError("The STUN request failed: " + e.getMessage());

            if (verbose) {
                Logger.getLogger(StunClient.class.getName()).log(Level.SEVERE, null, e);
            }
            return false;
        }

        Attribute changed = null;

        // The first pass stores both attributes in fields for the later tests. The second pass
        // keeps its mapped address only locally, for comparison with the first.
        if (firstTime) {
            mappedAttr = responseMessage.getAttribute(Attribute.AttributeType.MAPPED_ADDRESS);
            changedAttr = responseMessage.getAttribute(Attribute.AttributeType.CHANGED_ADDRESS);
        } else {
            changed = responseMessage.getAttribute(Attribute.AttributeType.MAPPED_ADDRESS);

            if (changed == null) {
                result.setError("The server is sending an incomplete response (Mapped Address and Changed Address message attributes are missing). The client should not retry.");

                if (verbose) {
                    System.out.println("Response does not contain a Mapped Address or Changed Address message attribute.");
                }

                return false;
            }
        }

        errorCode = responseMessage.getAttribute(Attribute.AttributeType.ERROR_CODE);

        if (errorCode != null) {

            if (verbose) {
                System.out.println("Got an error code from the STUN server");
            }

            result.setError(errorCode);
            return false;
        }

        // In the second pass this rechecks the fields saved by the first pass, not the new
        // response.
        boolean nullOrEmptyAttr = (mappedAttr == null || changedAttr == null);

        if (nullOrEmptyAttr) {
            result.setError("The server is sending an incomplete response (Mapped Address and Changed Address message attributes are missing). The client should not retry.");

            if (verbose) {
                System.out.println("Response does not contain a Mapped Address or Changed Address message attribute.");
            }

            return false;
        }

        if (firstTime) {
            InetAddress mapAddress = mappedAttr.getAddress();

            result.publicHost = mapAddress.getHostAddress();
            result.publicIp = mapAddress.getAddress();
            result.publicPort = mappedAttr.getPort();

            // sendRequest sets mappedAddress and localPort only after a response arrives. They
            // describe the socket used for this request.
            result.localHost = mappedAddress.getHostAddress();
            result.localPort = localPort;

            String mappedHost = null;

            // The node counts as not natted only when the mapped port equals the local port and
            // the mapped IPv4 text equals the local address. Otherwise it falls through to natted.
            if (mappedAttr.getPort() == localPort) {
                Attribute attr = mappedAttr;

                if (attr.type == Attribute.AttributeType.MAPPED_ADDRESS || attr.type == Attribute.AttributeType.CHANGED_ADDRESS) {
                    // Bytes 4 to 7 of the raw attribute value are read as the IPv4 address, and
                    // the first four bytes are skipped.
                    if (attr.value.length >= 8) {
                        byte[] v = new byte[4];
                        for (int i = 0; i < 4; i++) {
                            v[i] = attr.value[i + 4];
                        }

                        StringBuilder sb = new StringBuilder();
                        // Masking with 0xFF turns Java's signed bytes into 0 to 255, so a byte of
                        // 0xC0 prints as 192 rather than -64.
                        sb.append(v[0] & 0xFF);
                        sb.append(".");
                        sb.append(v[1] & 0xFF);
                        sb.append(".");
                        sb.append(v[2] & 0xFF);
                        sb.append(".");
                        sb.append(v[3] & 0xFF);

                        mappedHost = sb.toString();
                    }
                }

                if (mappedHost.equals(mappedAddress.getHostAddress())) {
                    if (verbose) {
                        System.out.println("Node is not natted.");
                    }

                    result.natted = false;
                    return true;
                }
            }

            if (verbose) {
                System.out.println("Node is natted.");
            }

            result.natted = true;
        } else {
            // Only addresses are compared, not ports. A different mapped address from the changed
            // server is classified SYMMETRIC, and returning false ends detection.
            if (!mappedAttr.getAddress().equals(changed.getAddress())) {

                if (verbose) {
                    System.out.println("Node is behind a symmetric NAT.");
                }

                result.natType = NatResult.NatType.SYMMETRIC;
                return false;
            }
        }
        return true;
    }

    /**
     * This method is used by the NAT detection algorithm to perform the third test.
     *
     * @param result - the NatResult object.
     * @return true if test was completed successfully.
     */
    private boolean runFirewallTest(NatResult result) {

        StunMessage request = new StunMessage(StunMessage.MessageType.SUCCESS_RESPONSE);
        request.randomizeId();
        request.attributes.add(new Attribute(Attribute.AttributeType.CHANGE_REQUEST, new byte[]{0, 0, 0, 6})); // change IP and port
        currentTest = TestPhase.TEST_THREE;

        Attribute error;
        StunMessage responseMessage;

        try {
            byte[] response = sendRequest(request, server, port);
            responseMessage = StunMessage.parse(response);
        } catch (SocketTimeoutException e) {

            // A timeout is decisive only when not natted. When natted it returns true so the
            // second binding test runs.
            if (!result.natted) {

                if (verbose) {
                    System.out.println("Node is behind a symmetric UDP firewall.");
                }

                result.natType = NatResult.NatType.SYMMETRIC_UDP_FIREWALL;
            } else {
                return true;
            }
            return false;
        } catch (IOException e) {

            if (verbose) {
                Logger.getLogger(StunClient.class.getName()).log(Level.SEVERE, null, e);
            }
            return false;
        }

        error = responseMessage.getAttribute(Attribute.AttributeType.ERROR_CODE);

        if (error != null) {

            if (verbose) {
                System.out.println("Got an error code from the STUN server");
            }

            result.setError(error);
            return false;
        }

        // Any non-error response here settles the type.
        if (result.natted) {
            result.natType = NatResult.NatType.FULL_CONE;

            if (verbose) {
                System.out.println("Node is behind a full-cone NAT.");
            }
        } else {
            result.natType = NatResult.NatType.OPEN_ACCESS;

            if (verbose) {
                System.out.println("Node has open access to the Internet (or, at least the node is behind a full-cone NAT without"
                        + " translation).");
            }
        }
        // False here is not a failure. It stops the chain in discoverNat because the type is
        // already known.
        return false;
    }

    /**
     * This method is used by the NAT detection algorithms to send requests to the STUN server.
     *
     * @param sendMsg - the request message.
     * @param host - the host name or IP address of the STUN server.
     * @param port - the port used by the STUN server.
     * @return the response message in raw byte form.
     *
     * @throws IOException if the request fails or no response arrives in time.
     */
    private byte[] sendRequest(StunMessage sendMsg, String host, int port) throws IOException {

        InetAddress address;
        byte[] receiveBuffer = null;

        address = InetAddress.getByName(host);

        // A fresh socket on an ephemeral port is used for each request, so localPort reflects only
        // the most recent successful exchange.
        DatagramSocket socket = new DatagramSocket();
        socket.setReuseAddress(true);

        try {
            byte[] sendData = sendMsg.toBytes();

            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, address, port);

            // Waits are 100, 200, 400, 800, then 1600 ms. totalRto adds each next wait, and the
            // request is abandoned once that sum passes 9500. This happens after nine sends and
            // 9500 ms of waiting in total.
            int rto = T1;
            int totalRto = 0;
            byte[] datagram;
            // This is larger than any UDP payload, so a datagram is never truncated.
            int maxLength = 65555;

            while (true) {

                // send request
                socket.send(sendPacket);

                datagram = new byte[maxLength];
                // wait for response

                DatagramPacket receivePacket = new DatagramPacket(datagram, datagram.length);
                // The timeout is reapplied every round because rto changes after each timeout.
                socket.setSoTimeout(rto);

                try {
                    socket.receive(receivePacket);

                    // getData returns the whole receive array, not just getLength() bytes. The
                    // tail past the datagram is zero-filled.
                    receiveBuffer = receivePacket.getData();

                    mappedAddress = LocalAddress.getLocalAddress();
                    localPort = socket.getLocalPort();
                    break;
                } catch (SocketTimeoutException stoe) {
                    if (rto < Rc) {
                        // Doubling stops once rto reaches Rc, so waits cap at 1600 ms.
                        rto *= 2;
                    }

                    totalRto += rto;

                    if (totalRto > T2) {
                        throw stoe;
                    }
                }
            }
        } finally {
            socket.close();
        }
        return receiveBuffer;
    }

    /**
     * This is a public inner class which enumerates various test phases representing client's current state in
     * running one of the five NAT tests.
     *
     */
    public static final class TestPhase {

        public static final int TEST_ONE = 1,
                TEST_TWO = 2,
                TEST_THREE = 3,
                TEST_FOUR = 4,
                TEST_FIVE = 5;
        private static final int[] PHASES = {
            TEST_ONE, TEST_TWO, TEST_THREE, TEST_FOUR, TEST_FIVE
        };

        /**
         * This is the only constructor for the TestPhase class.
         */
        protected TestPhase() {
        }
    }
}
