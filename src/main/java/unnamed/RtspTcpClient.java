/*
 * Connects over TCP to the address supplied by an RtspListener, drives the RTSP handshake, and
 * then hands interleaved RTP frames to a PacketListener. run picks the internal or external
 * address, connects and sends the first request. Each response read in its loop goes to
 * parseResponse, which records headers in the shared RtspClient session and sends the next request
 * chosen by lastMethod. Once a PLAY response carries RTP-Info, rtpInfoReceived switches the loop
 * to receiveData and a keep-alive thread starts sending GET_PARAMETER. sendRequest is synchronized
 * because both threads write to the socket, and disconnect stops both threads and closes the
 * socket and streams.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * RTSP client over one TCP socket that runs on its own thread. Each response moves the handshake
 * one step: OPTIONS_A, OPTIONS_B, DESCRIBE, SETUP_A, an optional SETUP_B, then PLAY. After that,
 * interleaved video and audio RTP frames are read from the same socket.
 */
public class RtspTcpClient implements Runnable {
    private static final String logTag;
    /**
     * Volatile because disconnect and the keep-alive thread change it while run and the keep-alive
     * loop read it on other threads; it gates both loops.
     */
    private volatile boolean               running             = false;
    private RtspListener listener;
    private PacketListener packetHandler;
    /**
     * Shared singleton set in run; its status flags and loadingProgress are reset for each
     * connection and advanced at each handshake step.
     */
    private StreamBufferItem state               = null;
    /**
     * Shared session set in run; it builds each request's headers, records each response's
     * headers, and its interleaved flag follows the connection.
     */
    private RtspClient session             = null;
    /**
     * Name of the request last sent; parseResponse uses it to pick which header line completes the
     * current step.
     */
    private String                                  lastMethod          = "";

    /**
     * Set when the PLAY response carries RTP-Info; from then on run treats all input as
     * interleaved frames instead of text replies. disconnect clears it.
     */
    private boolean                         rtpInfoReceived     = false;
    /**
     * Reset to true on each run; DESCRIBE clears it when the body is short, so SETUP_A goes
     * straight to PLAY.
     */
    private boolean                         setupBRequired      = true;

    /**
     * Request names passed to buildRequest and kept in lastMethod; the _A and _B suffixes tell
     * parseResponse which of two same-verb steps is pending.
     */
    private final String                           methodOptionsA      = "OPTIONS_A";
    private final String                           methodOptionsB      = "OPTIONS_B";
    private final String                           methodDescribe      = "DESCRIBE";
    private final String                           methodSetupA        = "SETUP_A";
    private final String                           methodSetupB        = "SETUP_B";
    private final String                           methodPlay          = "PLAY";
    private final String                           methodGetParameter  = "GET_PARAMETER";
    private final String                           methodTeardown      = "TEARDOWN";
    private Socket socket              = null;
    private InputStream                            inputStream         = null;
    private BufferedReader                         reader              = null;
    private Thread                                 keepAliveThread     = null;
    /**
     * Count of consecutive empty 100 ms polls in run; reset whenever data is read.
     */
    int                                            socketCheck         = 0;
    static {
        logTag = RtspTcpClient.class.getSimpleName();
    }
    public RtspTcpClient(RtspListener listener, PacketListener packetHandler) {
        this.listener = listener;
        this.packetHandler = packetHandler;
    }
    /**
     * Order matters: running is cleared first so neither loop goes on, then the keep-alive thread
     * is interrupted and the listeners are dropped before the socket and streams are closed. Each
     * step has its own try, so one failure does not skip the rest, and each field is nulled in
     * finally even if close throws.
     */
    public final void disconnect() {
        running = false;
        setKeepAlive(false);
        try {
            release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if ((socket != null) && (!socket.isClosed())) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            socket = null;
        }
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            inputStream = null;
        }
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reader = null;
        }
        // session is still null if run never started; that exception is caught and rtpInfoReceived
        // is reset anyway, so the next run starts again with text responses.
        try {
            session.interleaved = false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            rtpInfoReceived = false;
        }
    }
    /**
     * Runs on its own thread and returns when running is cleared, the connection fails, or an
     * exception escapes, in which case the socket is closed in the catch below.
     */
    @Override
    public void run() {
        Thread.currentThread().setName("TCPClient");
        InetAddress addr = null;
        String host = null;
        int port = 0;
        LogManager.onLogStop();
        running = true;
        state = StreamBufferItem.getInstance();
        session = RtspClient.getInstance();


        try {
            // Uses the internal address and port when the external IP equals the stream URL, the
            // internal IP equals the global IP, or the external port is "0"; otherwise it uses the
            // external pair. A non-numeric port throws and ends run through the outer catch.
            if (listener.getCamExternalIp().equals(session.getStreamUrl().trim()) || listener.getCamInternalIp().equals(listener.getCamGlobalIp().trim()) || listener.getCamExternalPort().equals("0")) {
                host = listener.getCamInternalIp();
                addr = InetAddress.getByName(host);
                port = Integer.parseInt(listener.getCamInternalPort());
            } else {
                listener.getCamExternalIp().equals(listener.getCamGlobalIp());
                host = listener.getCamExternalIp();
                addr = InetAddress.getByName(host);
                port = Integer.parseInt(listener.getCamExternalPort());
            }

            // An empty host or a port of 0 leaves no usable address, so the listener is told and
            // nothing is opened.
            if ("".equals(host) || port == 0) {
                listener.onTcpConnectFailed();
            } else {
                setupBRequired = true;
                state.isVideoStatus = false;
                state.isAudioStatus = false;
                state.loadingProgress = 0;
                try {
                    socket = new Socket();
                    InetSocketAddress sockaddr = new InetSocketAddress(addr, port);
                    // Connect waits at most 5 s; the 15 s read timeout makes blocking reads throw
                    // SocketTimeoutException, which receiveData records.
                    socket.connect(sockaddr, 5000);
                    socket.setSoTimeout(15000);
                } catch (SocketException e) {
                    e.printStackTrace();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (socket == null || !socket.isConnected()) {
                    listener.onTcpConnectFailed();
                    return;
                }

                session.interleaved = socket.isConnected();
                // Starts the handshake; every later request is sent from parseResponse as each
                // reply arrives, not from this method.
                sendRequest(methodOptionsA);
                state.loadingProgress = 83;
                socketCheck = 0;
                LogManager.onLogStop();

                if (socket.isConnected()) {
                        while (running) {
                            new StringBuilder("TCP_RUN = ").append(running);
                            LogManager.onLogStop();
                            inputStream = socket.getInputStream();
                            // available() is checked first so the thread does not block on read;
                            // with no bytes it sleeps instead.
                            int socketLength = inputStream.available();
                            reader = new BufferedReader(new InputStreamReader(inputStream));
                            InputStream in = inputStream;
                            byte[] buffer = new byte[4096];
                            LogManager.onLogStart();
                            if (socketLength > 0) {
                                try {
                                    String strMethod;
                                    // Before RTP-Info, up to 4096 bytes are read as one text
                                    // reply; parseResponse returns "packet" only when they start
                                    // with '$', and otherwise sends the next request itself.
                                    if (!rtpInfoReceived) {
                                        in.read(buffer, 0, buffer.length);
                                        strMethod = parseResponse(buffer);
                                    } else {
                                        strMethod = "packet";
                                    }

                                    if ("packet".equals(strMethod)) {
                                        LogManager.onLogStop();
                                        // receiveData keeps reading from the stream until its own
                                        // loop ends, finding frame starts by searching for '$'
                                        // itself.
                                        receiveData(in, buffer);
                                    }

                                    socketCheck = 0;
                                    LogManager.onLogStop();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    Thread.sleep(100L);
                                    new StringBuilder("(socketCheck > 0  false) => checkCount == ").append(socketCheck);
                                    LogManager.onLogStop();
                                    ++socketCheck;
                                    // After 150 empty polls of 100 ms, about 15 s, the listener is
                                    // told once; the equality test fires only at exactly 150, and
                                    // the count keeps rising until data resets it.
                                    if (socketCheck == 150) {
                                        LogManager.onLogStart();
                                        listener.onDisconnect();
                                    }
                                } catch (InterruptedException ignored) {
                                }
                            }
                        }
                }
            }
            return;
        } catch (Exception e) {
            running = false;

            try {
                if (socket != null && !socket.isClosed()) {
                    socket.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            LogManager.onLogStart();
            e.printStackTrace();

        }

    }

    /**
     * Synchronized because run and the keep-alive thread both call it, so their writes and their
     * updates to lastMethod do not interleave. lastMethod changes even when the socket is not
     * connected and nothing is written. The returned constant reaches run through parseResponse,
     * where it only needs to differ from "packet".
     */
    public final synchronized String sendRequest(String method) throws IOException {
        lastMethod = method.trim();
        String strRequest = buildRequest(lastMethod);

        if (socket != null && socket.isConnected()) {
            OutputStream out = socket.getOutputStream();
            out.write(strRequest.getBytes(), 0, strRequest.getBytes().length);
            out.flush();
        }
        return "RtspMethodsType";

    }
    /**
     * Once both are null, receiveData's packetHandler check skips any further frames.
     */
    private void release() {
        this.listener = null;
        this.packetHandler = null;
    }
    /**
     * Called when a frame start is not '$'. If that byte is '5', it reads up to six more bytes
     * behind it and reports privacy mode when the first seven bytes spell "503 Ser". It always
     * returns 1.
     */
    private int handleServiceUnavailable(final byte[] buffer, final InputStream inputStream, final int totalRead) {
        if (buffer[0] == '5') {
            try {
                inputStream.read(buffer, totalRead, 6);
                if (buffer[1] == '0' && buffer[2] == '3' && buffer[3] == ' '
                        && buffer[4] == 'S' && buffer[5] == 'e' && buffer[6] == 'r') {
                    listener.onPrivacyMode();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 1;
    }
    // RTSP interleaved 프레임: '$', 채널, 2바이트 길이, 데이터
    private void receiveData(final InputStream in, final byte[] buffer) {
        // Parses the stream as a state machine driven by dataLengthToRead and content: one byte
        // for '$', one for the channel, two for the length, then the payload. Each read asks only
        // for the bytes still missing, so a field split across reads is completed on a later pass.
        LogManager.onLogStart();
        // forceStop starts true, so leaving the loop by idle timeout or by a Throwable sends
        // TEARDOWN and reports a disconnect; leaving through end does so only if a socket timeout
        // was seen earlier.
        boolean end = false, content = false, forceStop = true, socketTimedOut = false;
        int dataLengthToRead = 1;
        int totalRead = 0;
        int dataRepeatCount = 1;
        int channel = 0;
        while (true) {
            if (end) {
                // 소켓 타임아웃이 있었던 경우에만 종료 후 TEARDOWN 전송
                forceStop = socketTimedOut;
                break;
            }
            try {
                // read returns -1 at end of stream, which can drive totalRead below zero; it is
                // clamped before the next offset is computed.
                if (totalRead < 0) {
                    totalRead = 0;
                }
                int newRead = in.available();
                if (newRead > 0) {
                    dataRepeatCount = 1;

                    int readLength = dataLengthToRead - totalRead;
                    try {
                        newRead = in.read(buffer, totalRead, readLength);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    }
                    totalRead += newRead;
                } else {
                    // With no bytes available the loop sleeps 100 ms, and after 150 such sleeps,
                    // about 15 s of silence, it gives up.
                    dataRepeatCount++;
                    Thread.sleep(100L);
                    if (dataRepeatCount > 150) {
                        break;
                    }
                    continue;
                }
                if (totalRead >= dataLengthToRead) {
                    if (dataLengthToRead == 1 && !content) {
                        // A byte other than '$' while searching is not a frame start;
                        // handleServiceUnavailable checks it for a 503 reply and the search goes
                        // on.
                        if (buffer[0] != '$') {
                            totalRead = handleServiceUnavailable(buffer, in, totalRead);
                            dataLengthToRead = 1;
                        } else {
                            content = true;
                            dataLengthToRead = 1;
                        }
                    } else if (dataLengthToRead == 1 && content) {
                        channel = buffer[0];
                        // Only channels 0 (video) and 2 (audio) are accepted. Any other byte drops
                        // back to searching for '$'.
                        if (channel == 0 || channel == 2) {
                            dataLengthToRead = 2;
                        } else {
                            dataLengthToRead = 1;
                            content = false;
                        }
                    } else if (dataLengthToRead == 2) {
                        // The length is big-endian with the low byte made unsigned: bytes 0x05 and
                        // 0xDC (-36) give 5*256 + (-36+256) = 1500.
                        int dataToRead = 0;
                        if (buffer[1] < 0) {
                            dataToRead += (buffer[0] * 256) + (buffer[1] + 256);
                        } else {
                            dataToRead += (buffer[0] * 256) + buffer[1];
                        }
                        // Only lengths from 13 to 4091 are taken as a payload, which keeps it
                        // above the 12-byte RTP fixed header and inside the 4096-byte buffer.
                        if (dataToRead > 12 && dataToRead < 4092) {
                            dataLengthToRead = dataToRead;
                        } else {
                            // Otherwise the two bytes are retried as '$' plus a channel, so a
                            // frame header met here is taken up at once; failing that, the search
                            // restarts, with content kept set when the second byte was '$'.
                            channel = buffer[1];
                            if (buffer[0] == '$' && (channel == 0 || channel == 2)) {
                                dataLengthToRead = 2;
                            } else {
                                if (buffer[1] != '$') {
                                    content = false;
                                }
                                dataLengthToRead = 1;
                            }
                        }
                    } else {
                        // The payload is copied at its exact length because buffer is reused for
                        // the next frame.
                        byte[] copy = new byte[dataLengthToRead];
                        System.arraycopy(buffer, 0, copy, 0, dataLengthToRead);
                        dataLengthToRead = 1;
                        // copy[0] is a signed byte, so adding 256 gives 128 only for 0x80 (-128),
                        // an RTP version-2 header with no padding, extension or CSRCs; any other
                        // payload is dropped.
                        int packetType = copy[0] + 256;
                        if (packetType == 128) {
                            // Channel 2 goes to onAudioPacket and channel 0 to onPacket.
                            if (channel != 0) {
                                try {
                                    if (channel == 2 && packetHandler != null) {
                                        AudioPacket cp = new AudioPacket(copy, copy.length);
                                        packetHandler.onAudioPacket(cp);
                                    }
                                } catch (NullPointerException ne) {
                                    // A NullPointerException from packet parsing or a handler ends
                                    // the loop.
                                    end = true;
                                }
                            } else {
                                try {
                                    if (packetHandler != null) {
                                        RtpPacket parseRtp = new RtpPacket(copy, copy.length);
                                        packetHandler.onPacket(parseRtp);
                                    }
                                } catch (NullPointerException ne) {
                                    end = true;
                                }
                            }
                        }
                        totalRead = 0;
                        content = false;
                    }
                    totalRead = 0;
                }
            } catch (SocketTimeoutException ste) {
                socketTimedOut = true;
                LogManager.onLogStop();
                new StringBuilder("##receiveData SocketTimeoutException ##")
                        .append(ste.getMessage());
                LogManager.onLogStop();
                ste.printStackTrace();
            } catch (IOException ie) {
                // Any other I/O error or an interrupt ends the loop, while other Exceptions are
                // printed and reading goes on.
                end = true;
                new StringBuilder("IOException##receiveData IOException ##")
                        .append(ie.getMessage());
                LogManager.onLogStop();
                ie.printStackTrace();
            } catch (InterruptedException ie) {
                end = true;
                ie.printStackTrace();
            } catch (Exception e) {
                new StringBuilder("Exception##receiveData Exception ##")
                        .append(e.getMessage());
                LogManager.onLogStop();
                e.printStackTrace();
            } catch (Throwable th) {
                new StringBuilder("##receiveData interrupted ##")
                        .append(th.getMessage());
                LogManager.onLogStop();
                th.printStackTrace();
                break;
            }
        }
        // TEARDOWN and onDisconnect happen here, before release clears the listener.
        if (forceStop) {
            try {
                LogManager.onLogStart();
                sendRequest(methodTeardown);
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogManager.onLogStop();
            listener.onDisconnect();
        }
        LogManager.onLogStart();
        // Runs on every exit path, so no frames are delivered after this method returns.
        release();
    }

      /**
       * Reads the buffer line by line, appending each to response, until a line marks the end of
       * the reply to lastMethod. It then records the lines read so far, sets the progress, sends
       * the next request and returns sendRequest's result. It returns "packet" when the first byte
       * is '$', and "" when no marker was found or parsing threw.
       */
      @SuppressWarnings("unused")
    private String parseResponse(byte[] sResponse) {
        LogManager.onLogStop();
        DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(new ByteArrayInputStream(sResponse)));
        try {
            int ch = dataInputStream.read();
            String response = "";
            if (ch == '$') {
                LogManager.onLogStop();
                return "packet";
            }
            while (true) {
                String line = dataInputStream.readLine();

                // 읽을 줄이 없을경우 종료.
                if(line == null) {
                    break;
                }

                response += line + "\r\n";

                // A 503 reply stops parsing and reports privacy mode; the method then returns "".
                if (line.indexOf("503 Service Unavailable") != -1) {
                    LogManager.onLogStop();
                    listener.onPrivacyMode();
                    break;
                }
                // OPTIONS_A is complete at its WWW-Authenticate line; only headers up to that line
                // are recorded before OPTIONS_B goes out.
                if (lastMethod.equals(methodOptionsA) && line.startsWith("WWW-Authenticate:")) {
                    LogManager.onLogStop();
                    recordHeaders(response);
                    state.loadingProgress = 164;
                    return sendRequest(methodOptionsB);
                }
                if (lastMethod.equals(methodOptionsB) && line.startsWith("Public:")) {
                    LogManager.onLogStop();
                    recordHeaders(response);
                    state.loadingProgress = 247;
                    return sendRequest(methodDescribe);
                }
                // For DESCRIBE the marker is the SDP line "a=rtpmap:0 ", so the Content-Length
                // header has already been appended when the check below runs.
                if (lastMethod.equals(methodDescribe) && line.startsWith("a=rtpmap:0 ")) {
                    LogManager.onLogStop();
                    recordHeaders(response);
                    state.loadingProgress = 330;
                    int contentStartIndex = response.indexOf("Content-Length");
                    // The value lies between "Content-Length: " (16 characters) and the CRLF
                    // that ends that line. Example: "Content-Length: 512\r\n" gives "512",
                    // which is below 580, so SETUP_B is skipped. A parse failure is caught below
                    // and returns "".
                    int contetnEndIndex = response.indexOf("\r\n", contentStartIndex);

                    if (contentStartIndex >= 0 && contetnEndIndex > contentStartIndex) {
                        String strContnet = response.substring(contentStartIndex + 16, contetnEndIndex);

                        int contentLength = Integer.parseInt(strContnet.trim());
                        if(contentLength < 580) {
                            setupBRequired = false;
                        }
                    }

                    return sendRequest(methodSetupA);
                }
                // SETUP_A's Transport line leads to SETUP_B or, when DESCRIBE cleared
                // setupBRequired, straight to PLAY.
                if (lastMethod.equals(methodSetupA) && line.startsWith("Transport:")) {
                    LogManager.onLogStop();
                    recordHeaders(response);
                    state.loadingProgress = 413;
                    if (!setupBRequired) {
                        return sendRequest(methodPlay);
                    }
                    return sendRequest(methodSetupB);
                }

                if (lastMethod.equals(methodSetupB) && line.startsWith("Transport:")) {
                    LogManager.onLogStop();

                    recordHeaders(response);
                    state.loadingProgress = 420;
                    return sendRequest(methodPlay);
                }

                // RTP-Info ends the handshake: rtpInfoReceived makes run switch to receiveData,
                // and the keep-alive thread starts before the first GET_PARAMETER is sent.
                if (lastMethod.equals(methodPlay) && line.startsWith("RTP-Info:")) {
                    LogManager.onLogStop();
                    recordHeaders(response);
                    rtpInfoReceived = true;
                    setKeepAlive(true);

                    return sendRequest(methodGetParameter);
                }
                // The TEARDOWN reply is recognised but causes nothing beyond logging.
                if (lastMethod.equals(methodTeardown) && line.startsWith("Cache-Control:")) {
                    LogManager.onLogStop();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dataInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * true starts a thread that sends GET_PARAMETER every 30 s while running holds; false
     * interrupts that thread and forgets it. An interrupt during the sleep clears running, which
     * also stops run's loop.
     */
    private void setKeepAlive(final boolean b) {
        if (b) {
            keepAliveThread = new Thread(new Runnable() {
                @Override
                public final void run() {
                    while (running) {
                        try {
                            Thread.sleep(30000L);
                            try {
                                sendRequest(methodGetParameter);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (InterruptedException ie) {
                            running = false;
                        }
                    }
                }
            });
            keepAliveThread.start();
        } else {
            if (keepAliveThread != null) {
                LogManager.onLogStop();
                keepAliveThread.interrupt();
                keepAliveThread = null;
            }
        }
    }

    /**
     * The reply text reaches the session with an "R" prefix and a trailing CRLF; the return value
     * is always "".
     */
    private String recordHeaders(final String response) {
        session.parseResponse("R" + response + "\r\n");
        return "";
    }

    /**
     * session.prepareRequest loads the headers for method and session.result is read as their
     * count. Each header ends with CRLF, and the last one adds the blank line that ends an RTSP
     * request. With a count of 0 the request is empty.
     */
    private String buildRequest(final String method) {
        session.prepareRequest(method);
        String request = "";
        int size = session.result;
        for (int i = 0; i < size; i++) {

            String header = RtspClient.getHeader(i, method);
            if (i == size - 1) {
                request += header + "\r\n\r\n";
            } else {
                request += header + "\r\n";
            }
        }
        return request;
    }



}
