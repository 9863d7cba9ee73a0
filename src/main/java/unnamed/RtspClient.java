/*
 * Builds the RTSP request lines for a fixed session sequence and parses the server's replies back
 * into shared fields. The sequence is OPTIONS, digest-authenticated OPTIONS, DESCRIBE, two SETUPs,
 * PLAY, GET_PARAMETER and TEARDOWN. A caller sets host, port, addresses and mediaInfo, then calls
 * setNetworkStatus to fix requestUri. For each step it calls prepareRequest with a method name and
 * reads the lines through getHeader. Each request carries a fixed CSeq from 0 to 7, and
 * parseResponse uses the echoed CSeq to decide which reply it is reading. Parsed realm, nonce,
 * session id, ports, sources and SDP media data land in fields that later builders read, so the
 * steps must run in order.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Client that manages generating requests for the different RTSP commands
 * and parsing the responses from the server.
 * 
 */
public final class RtspClient {
    /**
     * Profile name chosen by setNetworkStatus; it becomes the path segment of requestUri.
     */
    public static String streamId = "";

    /**
     * prepareRequest always builds on this object and the static getHeader reads from it, even
     * when prepareRequest is called on another RtspClient made with the package-private
     * constructor.
     */
    private static RtspClient instance = null;

    RtspClient() {}

    /**
     * Returns the shared instance of the RtspClient class,
     * creating it on first use.
     */
    public static synchronized RtspClient getInstance() {
        if (instance == null) {
            instance = new RtspClient();
        }

        return instance;
    }

    /**
     * Makes getStreamUrl return remoteAddress instead of serverAddress as the SETUP destination.
     */
    public boolean useAltAddress = false;
    /**
     * When set, both SETUP requests ask for RTP over the RTSP TCP connection on interleaved
     * channels 0-1 and 2-3, and parseTransport then returns before reading any ports.
     */
    public boolean interleaved = false;

    /**
     * One list per request kind; each builder clears and refills its own list with the request
     * line at index 0, and getHeader reads these lists by index.
     */
    private ArrayList<String> optionsAHeaders = new ArrayList<String>();
    private ArrayList<String> optionsBHeaders = new ArrayList<String>();
    private ArrayList<String> describeHeaders = new ArrayList<String>();
    private ArrayList<String> setupAHeaders = new ArrayList<String>();
    private ArrayList<String> setupBHeaders = new ArrayList<String>();
    private ArrayList<String> playHeaders = new ArrayList<String>();
    private ArrayList<String> getParameterHeaders = new ArrayList<String>();
    private ArrayList<String> teardownHeaders = new ArrayList<String>();

    /**
     * Names accepted by prepareRequest; getHeader compares against the same literals, so both must
     * change together.
     */
    private final String optionsAMethod   = "OPTIONS_A";
    private final String optionsBMethod   = "OPTIONS_B";
    private final String describeMethod   = "DESCRIBE";
    private final String setupAMethod     = "SETUP_A";
    private final String setupBMethod     = "SETUP_B";
    private final String playMethod       = "PLAY";
    private final String getParameterMethod = "GET_PARAMETER";
    private final String teardownMethod   = "TEARDOWN";

    /**
     * Line count of the last request built by prepareRequest, which is how many getHeader indexes
     * are valid; left unchanged when the method name is unknown.
     */
    public int result = 0;

    /**
     * Hashed with the fixed user name admin and the realm in the digest; must be non-null before
     * OPTIONS_B is prepared, or getBytes throws.
     */
    public String password;
    /**
     * Scratch field overwritten by every builder with its own request line.
     */
    private String requestLine;

    /**
     * Header lines of the last 200 or 401 reply, without the status line, the CSeq line and blank
     * lines; cleared and refilled by each parse.
     */
    private ArrayList<String> responseLines = new ArrayList<String>();
    private final String continueStatus = "100";
    private final String okStatus       = "200";
    private final String unauthorizedStatus = "401";
    private final String unavailableStatus  = "503";
    public  boolean ready   = false;
    public  boolean started = false;

    /**
     * Parsed header values keyed by the fields below. Entries are only ever added, never removed,
     * so a header absent from the current reply still yields the value an earlier reply left under
     * the same key.
     */
    private final Hashtable<String, String> headers = new Hashtable<String, String>();

    /**
     * The non-final fields serve twice: as keys into headers and, once a builder runs, as outgoing
     * header lines (cseqHeader becomes "CSeq: 3", for example). storeHeaders and the lookups in
     * parseStatusAndHeaders read the same current value within one parse, so they agree. A value
     * stored under an earlier key is not found once a builder has changed the field.
     */
    private String acceptHeader = "Accept";
    private String authorizationHeader = "Authorization";
    private final String cacheControlHeader = "Cache_Control";
    private final String contentBaseHeader  = "Content_Base";
    private final String contentLengthHeader = "Content_Length_Methods";
    private final String contentTypeHeader = "Content_Type";
    private String cseqHeader = "CSeq";
    private final String dateHeader = "Date";
    private final String expiresHeader = "Expires";
    private final String publicHeader  = "Public";
    private String  rangeHeader = "Range_TYPE";
    private final String rtpInfoHeader = "RTP_Info";
    private String  sessionHeader  = "Session";
    private String  transportHeader  = "Transport";
    private String  userAgentHeader  = "User_Agent";
    private final String wwwAuthenticateHeader = "WWW_Authenticate";
    private final String acceptRetransmitHeader = "x_Accept_Retransmit";
    private final String acceptDynamicRateHeader = "x_Accept_Dynamic_Rate";

    // digest challenge from the OPTIONS A response, used by OPTIONS B
    public String realm = "";
    public String nonce = "";

    // SETUP responses
    public String rtpSourceA = "";
    public String rtpSourceB = "";
    /**
     * Port pair from the SETUP A transport reply; the playPort fields below hold the SETUP B pair.
     */
    public int setupPortA = 0;
    public int setupPortB= 0;

    public int playPortA = 0;
    public int playPortB = 0;

    /**
     * serverAddress and remoteAddress are the two candidates getStreamUrl returns for the SETUP
     * destination.
     */
    public String serverAddress = "";
    /**
     * Base of the four UDP client ports: SETUP A asks for clientPort and clientPort+1, SETUP B for
     * +2 and +3, so 5000 gives 5000-5001 and 5002-5003.
     */
    public int clientPort = 0;
    public String remoteAddress = "";
    public int retryCount = 0;

    public String host = "";
    public String port = "";
    private String requestUri = "";
    /**
     * Set from the reply to either SETUP, up to the first semicolon, and sent with SETUP B, PLAY,
     * GET_PARAMETER and TEARDOWN.
     */
    private String sessionId = "";
    private String userAgent = "SmartCam/1.0";
    /**
     * Content-Length value as stored in headers when a DESCRIBE reply is parsed; null if no reply
     * has carried one.
     */
    public  String contentLength = "";
    public boolean active = true;

    /**
     * Must be set before setNetworkStatus and before a DESCRIBE reply is parsed; parseSdp writes
     * codecs, size, frame rate and sampling rates into it.
     */
    public StreamProfile mediaInfo = null;

    /**
     * Drops the first line and rejoins the rest. Splitting on \n alone keeps each line's \r, and
     * \n is added back; the last kept line gets \n\n. Example: "RTSP/1.0 200 OK\r\nCSeq:
     * 2\r\nDate: d\r\n" becomes "CSeq: 2\r\nDate: d\r\n\n". A one-line input gives an empty
     * string.
     */
    private static String stripStatusLine(String response) {
        String[] tToken = response.split("\n");
        String sToken = "";
        for (int i = 1; i < tToken.length; i++) {
            if (i == tToken.length-1) {
                sToken += tToken[i]+"\n\n";
            } else {
                sToken += tToken[i]+"\n";
            }
        }
        return sToken;
    }

    /**
     * Returns the echoed CSeq (0 to 7) on success and -503 for a 503 status. Returns -4 for a 401
     * to requests with CSeq 1 to 6, and -3 when the first OPTIONS reply ends with a Public header.
     * Returns -1 for any other status, an unknown CSeq, a failed transport parse, or any runtime
     * exception raised while parsing malformed input.
     */
    public final int parseResponse(String response) {
        try {
            return parseStatusAndHeaders(response);
        } catch (RuntimeException e) {
            System.err.println("ERROR MODE" + e);
            return -1;
        }
    }

    private int parseStatusAndHeaders(String response) {
        // The status code is the second space-separated word of the first \r\n-terminated line; if
        // that word is missing the index throws and the result becomes -1.
        String[] statusToken = response.split("\r\n")[0].split(" ");
        String errorResponse = stripStatusLine(response);

        String tempStatus = statusToken[1].trim();
        if (tempStatus.trim().equals(unavailableStatus)) {
            return -503;
        }

        // Only 200 and 401 replies are parsed further; 100 and every other code fall to the else
        // branch and return -1.
        if (unauthorizedStatus.equals(tempStatus) || okStatus.equals(tempStatus)) {

            // The header right after the status line must be CSeq: its value picks the parse case
            // below, and the second strip removes it from the kept lines.
            String[] tToken = errorResponse.split("\r\n")[0].split(" ");
            errorResponse = stripStatusLine(errorResponse);

            // StringTokenizer treats \r and \n each as a delimiter and skips empty tokens, so
            // blank lines, including the one before the SDP body, never reach responseLines;
            // aToken ends as the last line.
            StringTokenizer sT = new StringTokenizer(new String(errorResponse), "\r\n");
            String aToken = "";

            responseLines.clear();
            for (int i = 0; sT.hasMoreElements(); i++) {
                aToken = sT.nextToken();
                responseLines.add(i, aToken);
            }

            int method = Integer.valueOf(tToken[1]);

            // A 401 goes on to parsing only for CSeq 0 and 7; for CSeq 1 to 6 it is reported as -4
            // before any header is stored.
            if ( (method == 1 || method == 2 || method == 3 || method == 4 || method == 5
                    || method == 6) && unauthorizedStatus.equals(tempStatus)) {
                return -4;
            }

            // the last header line is "Public"
            if (method == 0 && aToken.split(":")[0].trim().equals(publicHeader)) {
                return -3;
            }

            // Runs for every CSeq, including unknown ones that then return -1; for DESCRIBE it
            // also parses the SDP body.
            storeHeaders(method);
            String aSessionId;

            switch (method) {

            // First OPTIONS: realm and nonce for the later digest come from WWW-Authenticate. If
            // no reply has ever carried that header, the null value makes parsing throw and the
            // result is -1.
            case 0: {
                String aDate =  headers.get(dateHeader);
                String anExpires = headers.get(expiresHeader);
                String aCacheControl  = headers.get(cacheControlHeader);
                String aWWWAuthenticate  = headers.get(wwwAuthenticateHeader);

                return parseAuthChallenge(method, aWWWAuthenticate);
            }
            // parseAuthChallenge returns 1 at once for this non-zero CSeq, so the Public value
            // passed in is never parsed.
            case 1: {
                String aDate  = headers.get(dateHeader);
                String anExpires = headers.get(expiresHeader);
                String aCacheControl  = headers.get(cacheControlHeader);
                String aWWWAuthenticate  = headers.get(publicHeader);

                return parseAuthChallenge(method, aWWWAuthenticate);
            }
            // DESCRIBE: the SDP was already applied to mediaInfo inside storeHeaders; only
            // Content-Length is kept here.
            case 2: {
                String aDate = headers.get(dateHeader);
                String anExpires   = headers.get(expiresHeader);
                String aContentBase	= headers.get(contentBaseHeader);
                String aContentType  = headers.get(contentTypeHeader);
                String aContentLength = headers.get(contentLengthHeader);
                aSessionId  = headers.get(acceptRetransmitHeader);
                String aRTPInfo  = headers.get(acceptDynamicRateHeader);
                String aCacheControl  = headers.get(cacheControlHeader);

                contentLength = aContentLength;
                return method;
            }
            // Both SETUP replies need Session and Transport headers; a missing Session makes
            // parseTransport throw, giving -1.
            case 3: {
                String aDate = headers.get(dateHeader);
                String anExpires   = headers.get(expiresHeader);
                aSessionId	= headers.get(sessionHeader);
                String aCacheControl  = headers.get(cacheControlHeader);
                String aTransport  = headers.get(transportHeader);

                return parseTransport(method, aSessionId, aTransport);
            }
            case 4: {
                String aDate = headers.get(dateHeader);
                String anExpires   = headers.get(expiresHeader);
                aSessionId	= headers.get(sessionHeader);
                String aCacheControl  = headers.get(cacheControlHeader);
                String aTransport  = headers.get(transportHeader);

                return parseTransport(method, aSessionId, aTransport);
            }
            // PLAY (5) and GET_PARAMETER (6) return their CSeq once headers are stored; no field
            // of this class changes.
            case 5: {
                String aDate = headers.get(dateHeader);
                String anExpires   = headers.get(expiresHeader);
                aSessionId	= headers.get(sessionHeader);
                String aCacheControl  = headers.get(cacheControlHeader);
                String aRange  = headers.get(rangeHeader);
                String aRTPInfo  = headers.get(rtpInfoHeader);
                return method;
            }
            case 6: {
                String aDate = headers.get(dateHeader);
                String anExpires   = headers.get(expiresHeader);
                String aCacheControl  = headers.get(cacheControlHeader);
                return method;
            }
            // TEARDOWN returns 7, because the non-zero CSeq makes parseAuthChallenge return
            // without parsing.
            case 7: {
                String aDate = headers.get(dateHeader);
                String anExpires   = headers.get(expiresHeader);
                aSessionId	= headers.get(sessionHeader);
                String aCacheControl  = headers.get(cacheControlHeader);
                return parseAuthChallenge(method, aCacheControl);
            }
            default:
                return -1;
            }
        } else {
            System.err.println("ERROR MODE" + errorResponse);
            return -1;
        }
    }

    /**
     * Each line is split at its first space; the name loses its last character (the colon) and the
     * value is the text after that space. So "Session: 1234;timeout=60" stores "1234;timeout=60"
     * under sessionHeader. A line without a space makes substring throw, which parseResponse turns
     * into -1. Unlisted names are ignored.
     */
    private void storeHeaders(int method) {

        // For DESCRIBE, every line from the first one starting with v to the end is taken as the
        // SDP body and parsed before the header pass.
        if (method == 2) {  // DESCRIBE
            String sToken = "";
            boolean pFlag = false;
            for (int i = 0; i < responseLines.size(); i++) {
                String theToken   = responseLines.get(i);

                if ("v".equals(theToken.substring(0, 1))) {
                    pFlag = true;
                }

                if (pFlag) {
                    sToken += theToken+"\r\n";
                }
            }
            parseSdp(sToken);
        }

        for (int i = 0; i < responseLines.size(); i++) {
            String theToken = responseLines.get(i).trim();

            // The header pass stops at the SDP start, so SDP lines are not read as headers.
            if (method == 2) {  // DESCRIBE
                if ("v".equals(theToken.substring(0, 1))) {
                    return;
                }
            }

            String shtToken = new StringTokenizer(new String(theToken), " ").nextToken().trim();

            int tLength		= shtToken.length();
            String mToken	= shtToken.substring(0, tLength-1).trim();
            String sToken	= theToken.substring(tLength+1, theToken.length()).trim();

            if ("Accept".equals(mToken)) {
                headers.put(acceptHeader, sToken);
            } else if ("Authorization".equals(mToken)) {
                headers.put(authorizationHeader, sToken);
            } else if ("Cache-Control".equals(mToken)) {
                headers.put(cacheControlHeader, sToken);
            } else if ("Content-Base".equals(mToken)) {
                headers.put(contentBaseHeader, sToken);
            } else if ("Content-Length".equals(mToken)) {
                headers.put(contentLengthHeader, sToken);
            } else if ("Content-Type".equals(mToken)) {
                headers.put(contentTypeHeader, sToken);
            } else if ("CSeq".equals(mToken)) {
                headers.put(cseqHeader, sToken);
            } else if ("Date".equals(mToken)) {
                headers.put(dateHeader, sToken);
            } else if ("Expires".equals(mToken)) {
                headers.put(expiresHeader, sToken);
            } else if ("Public".equals(mToken)) {
                headers.put(publicHeader, sToken);
            } else if ("Range".equals(mToken)) {
                headers.put(rangeHeader, sToken);
            } else if ("RTP-Info".equals(mToken)) {
                headers.put(rtpInfoHeader, sToken);
            } else if ("Session".equals(mToken)) {
                headers.put(sessionHeader, sToken);
            } else if ("Transport".equals(mToken)) {
                headers.put(transportHeader, sToken);
            } else if ("User-Agent".equals(mToken)) {
                headers.put(userAgentHeader, sToken);
            } else if ("WWW-Authenticate".equals(mToken)) {
                headers.put(wwwAuthenticateHeader, sToken);
            } else if ("x-Accept-Retransmit".equals(mToken)) {
                headers.put(acceptRetransmitHeader, sToken);
            } else if ("x-Accept-Dynamic-Rate".equals(mToken)) {
                headers.put(acceptDynamicRateHeader, sToken);
            }
        }
    }

    /**
     * rtpmap payload type 0 is taken as audio and any other as video, a later video rtpmap
     * overwriting an earlier one. "a=rtpmap:96 H264/90000" gives video H264 at 90000, and
     * "a=rtpmap:0 PCMU/8000" gives audio PCMU at 8000. Values reach mediaInfo only at the end, so
     * a missing framesize or framerate line makes Integer.valueOf("") throw and leaves mediaInfo
     * unchanged.
     */
    private void parseSdp(String sdpToken) {
        String tToken[] = sdpToken.split("\r\n");

        String sToken;
        String aToken = "";
        String vToken = "";
        String sWeight = "";
        String sHeight = "";
        String sFramerate = "";
        int a_hertz = 0;
        int v_hertz = 0;

        for (int i = 0; i < tToken.length; i++) {
            if ("a".equals(tToken[i].substring(0, 1))) {
                if (tToken[i].indexOf("rtpmap") > 0) {
                    // The payload type is the text between the first colon and the first space,
                    // "96" in "a=rtpmap:96 H264/90000".
                    sToken = tToken[i].split(" ")[0].split(":")[1];
                    String hToken[] = tToken[i].split(" ");

                    if (sToken.equals("0")) {
                        String aTToken[] = hToken[1].split("/");
                        aToken = aTToken[0];
                        a_hertz = Integer.valueOf(aTToken[1]);
                        continue;
                    }

                    String tTToken[] = hToken[1].split("/");
                    vToken = tTToken[0];
                    v_hertz = Integer.valueOf(tTToken[1]);
                } else if (tToken[i].indexOf("framesize") > 0) {
                    // The second space-separated word is split on "-", so "a=framesize:96
                    // 1920-1080" gives width 1920 and height 1080.
                    sToken = tToken[i].split(" ")[1];
                    String hToken[] = sToken.split("-");
                    sWeight = hToken[0];
                    sHeight = hToken[1];

                    sToken = "sToken = "+tToken[i]+", width = "+sWeight+", height ="+sHeight;
                    LogManager.flushLog();

                    sToken = "RTSP_PROFILE = "+requestUri;
                    LogManager.flushLog();
                } else if (tToken[i].indexOf("framerate") > 0) {
                    sToken = "jdoe framerate ==> "+tToken[i];
                    LogManager.onLogStart();
                    // The value after the colon with its fraction dropped: "a=framerate:29.97"
                    // gives 29.
                    String hToken[] = tToken[i].split(":");
                    sToken = hToken[1].trim();
                    String fToken[] = sToken.split("\\.");
                    if (fToken.length > 0) {
                        sFramerate = fToken[0];
                    } else {
                        sFramerate = hToken[1]; 
                    }

                    sToken = "jdoe framerate value ==> "+sFramerate;
                    LogManager.onLogStart();
                }
            }
        }

        int nWeight	 = Integer.valueOf(sWeight).intValue();
        int nHeight	 = Integer.valueOf(sHeight).intValue();
        int nFrameRate = Integer.valueOf(sFramerate).intValue();
        mediaInfo.videoCodec = vToken;
        mediaInfo.audioCodec = aToken;
        mediaInfo.width = nWeight;
        mediaInfo.height = nHeight;
        mediaInfo.frameRate = nFrameRate;
        mediaInfo.videoSamplingRate = v_hertz;
        mediaInfo.audioSamplingRate = a_hertz;
    }

    /**
     * Only CSeq 0 is parsed; any other CSeq is returned at once. The challenge is split on commas
     * and the first two parts are used by position, so realm must come first and nonce second. For
     * Digest realm="cam", nonce="ab12" the parts split on "=" give "cam" and "ab12" with quotes,
     * which are then cut off. A value containing "=" yields a third token, overflows the two-slot
     * array and ends as -1.
     */
    private int parseAuthChallenge(int method, String challenge) {
        if (method != 0) {
            return method;
        }

        String mToken	= "";
        String sToken	= "";
        String oToken	= "";
        String[] sT = new String[2];
        String[] sTT = new String[2];
        String[] sTTT = new String[2];

        // Parts beyond the second are read and dropped; a challenge with a single part leaves
        // sT[1] null, and the tokenizer below throws.
        StringTokenizer sT1 = new StringTokenizer(new String(challenge), ",");
        int j = 0;
        for (int i = 0; sT1.hasMoreElements(); i++) {
            mToken = sT1.nextToken();
            if (j < sT.length) {
                sT[j++] = mToken;
            }
        }

        StringTokenizer sT2 = new StringTokenizer(new String(sT[0]), "=");
        j = 0;
        for (int i = 0; sT2.hasMoreElements(); i++) {
            sToken = sT2.nextToken();
            sTT[j++] = sToken;
        }

        StringTokenizer sT3 = new StringTokenizer(new String(sT[1]), "=");
        j = 0;
        for (int i = 0; sT3.hasMoreElements(); i++) {
            oToken = sT3.nextToken();
            sTTT[j++] = oToken;
        }

        int rLength = sTT[1].length();
        int nLength = sTTT[1].length();

        // strip the surrounding quotes
        this.realm = sTT[1].substring(1, rLength-1);
        this.nonce = sTTT[1].substring(1, nLength-1);

        String tmp_realm = realm;
        String tmp_nonce = nonce;
        this.realm = tmp_realm;
        this.nonce = tmp_nonce;

        return method;
    }

    /**
     * Reads the first six semicolon segments by position. The fourth segment's value is split on
     * "-" into the two port fields, and a single value fills both: "p=5000" gives 5000 and 5000.
     * The fifth and sixth values become rtpSourceA and rtpSourceB. Fewer than five segments, or a
     * sixth with no value, returns -1; exactly five throws, also ending as -1. Ports are stored
     * before the final check.
     */
    private int parseTransport(int method, String sessionString, String transportString) {
        // Keeps the session value up to the first semicolon, so "1234;timeout=60" gives 1234; a
        // missing Session header throws here.
        sessionId = sessionString.split(";")[0];

        String mToken	= "";
        String sToken	= "";
        String aToken	= "";
        String kToken	= "";

        String[] sT  = new String[4];
        String[] sTT = new String[6];
        String[] sTTT   = new String[2];
        String[] sTTTT   = new String[2];
        String[] sTTTTT   = new String[2];

        StringTokenizer sT1 = new StringTokenizer(new String(transportString), ";");
        int j = 0;
        for (int i = 0; sT1.hasMoreElements(); i++) {
            mToken = sT1.nextToken();
            sT[0] = mToken;
            if (j < sTT.length) {
                sTT[j++] = sT[0];
            }
        }

        // The third slash-separated part of "RTP/AVP/TCP" is TCP; interleaved transport carries no
        // ports here, so only sessionId is set.
        String[] proto = sTT[0].split("/");
        sT[0] = proto.length > 2 ? proto[2] : "";
        if (sT[0].trim().equals("TCP")) {
            return method;
        }

        StringTokenizer sT2 = new StringTokenizer(new String(sTT[3]), "=");
        j = 0;
        for (int i = 0; sT2.hasMoreElements(); i++) {
            sToken = sT2.nextToken();
            sT[1] = sToken;
            sTTT[j++] = sT[1];
        }

        // port range "a-b" overwrites the key/value pair
        StringTokenizer sT3 = new StringTokenizer(new String(sTTT[1]), "-");
        j = 0;
        for (int i = 0; sT3.hasMoreElements(); i++) {
            aToken = sT3.nextToken();
            sT[1] = aToken;			
            sTTT[j++] = sT[1];
        }

        if (sTT[4] == null) {
            return -1;
        }

        StringTokenizer sT4 = new StringTokenizer(new String(sTT[4]), "=");
        j = 0;
        for (int i = 0; sT4.hasMoreElements(); i++) {
            kToken = sT4.nextToken();
            sT[2] = kToken;
            sTTTT[j++] = sT[2];
        }			

        StringTokenizer sT6 = new StringTokenizer(new String(sTT[5]), "=");
        j = 0;
        for (int i = 0; sT6.hasMoreElements(); i++) {
            kToken = sT6.nextToken();
            sT[3] = kToken;
            sTTTTT[j++] = sT[3];
        }

        // SETUP A (CSeq 3) fills the setupPort fields and SETUP B (CSeq 4) fills the playPort
        // fields.
        if (method == 3) {
            this.setupPortA = Integer.parseInt(sTTT[0]);
            this.setupPortB = Integer.parseInt(sTTT[1]);
        } else if (method == 4) {
            this.playPortA = Integer.parseInt(sTTT[0]);
            this.playPortB = Integer.parseInt(sTTT[1]);
        }

        if (sTTTTT[1] == null || "".trim().equals(sTTTTT[1])) {
            return -1;
        } else {
            int sLength = sTTTT[1].length();
            int eLength = sTTTTT[1].length();

            this.rtpSourceA = sTTTT[1].substring(0, sLength);
            this.rtpSourceB = sTTTTT[1].substring(0, eLength);
        }
        return method;
    }

    /**
     * Digest response without qop: HA1 is the hex MD5 of admin:realm:password, HA2 the hex MD5 of
     * OPTIONS:requestUri, and the result the hex MD5 of HA1:nonce:HA2. realm and nonce come from
     * the parsed CSeq 0 reply, so that reply must be handled first. Because HA2 is built with the
     * method OPTIONS, the result matches only the OPTIONS_B request. Strings are encoded with the
     * platform default charset.
     */
    private String computeDigestResponse() {
        StringBuffer digestResponse = null;

        try {
            // Now, compute HA1, given the username, realm and password.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(new String("admin").getBytes());
            md.update((":").getBytes());
            md.update(new String(this.realm).getBytes());
            md.update((":").getBytes());
            md.update(this.password.getBytes());
            byte[] HA1 = md.digest();

            // Convert HA1 to a hex string:
            StringBuffer sb = new StringBuffer();
            for (int i=0; i<HA1.length; i++) {
                // Formatting a Byte with %02x treats negative values as unsigned, so each byte
                // gives exactly two hex digits; -1 gives ff.
                sb.append(String.format("%02x", HA1[i]).toLowerCase());
            }

            // Compute HA2:
            MessageDigest md2 = MessageDigest.getInstance("MD5");
            md2.update(new String("OPTIONS").getBytes());
            md2.update((":").getBytes());
            md2.update(new String(requestUri).getBytes());
            byte[] HA2 = md2.digest();

            // Convert HA2 to a hex string:
            StringBuffer sb2 = new StringBuffer();
            for (int i = 0; i<HA2.length; i++) {
                sb2.append(String.format("%02x", HA2[i]).toLowerCase());
            }

            // Compute the final "response":
            MessageDigest md3 = MessageDigest.getInstance("MD5");
            md3.update(sb.toString().getBytes());
            md3.update((":").getBytes());
            md3.update(new String(nonce).getBytes());
            md3.update((":").getBytes());
            md3.update(sb2.toString().getBytes());
            byte[] response = md3.digest();

            // Convert "response" to a hex string:
            digestResponse = new StringBuffer();
            for (int i=0; i<response.length; i++) {
                digestResponse.append(String.format("%02x", response[i]).toLowerCase());
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return digestResponse.toString();
    }

    // 헤더를 추가함
    public final ArrayList<String> buildGetParameterRequest() {
        // Returns the field itself, so the next call clears and refills the same list the caller
        // holds; Session is the id from the last SETUP reply.
        requestLine = getParameterMethod+" "+requestUri+" "+"RTSP/1.0";
        cseqHeader = "CSeq: 6";
        userAgentHeader = "User-Agent: "+userAgent;
        sessionHeader =	"Session: "+sessionId;

        getParameterHeaders.clear();
        getParameterHeaders.add(0, requestLine);
        getParameterHeaders.add(1, cseqHeader);
        getParameterHeaders.add(2, userAgentHeader);
        getParameterHeaders.add(3, sessionHeader);

        return getParameterHeaders;
    }

    // 헤더를 추가함
    public final ArrayList<String> buildTeardownRequest() {
        // Same four-line shape as GET_PARAMETER, with CSeq 7, which parseStatusAndHeaders maps to
        // its TEARDOWN case.
        requestLine = teardownMethod+" "+requestUri+" "+"RTSP/1.0";
        cseqHeader  =	"CSeq: 7";
        userAgentHeader = "User-Agent: "+userAgent;
        sessionHeader =	"Session: "+sessionId;

        teardownHeaders.clear();
        teardownHeaders.add(0, requestLine);
        teardownHeaders.add(1, cseqHeader);
        teardownHeaders.add(2, userAgentHeader);
        teardownHeaders.add(3, sessionHeader);

        return teardownHeaders;
    }

    /**
     * First OPTIONS, without credentials, at CSeq 0; its reply supplies realm and nonce. Returns
     * the line count, 3.
     */
    private int buildOptionsRequest() {
        requestLine = "OPTIONS "+requestUri+" "+"RTSP/1.0";
        cseqHeader = "CSeq: 0";
        userAgentHeader = "User-Agent: "+userAgent;

        optionsAHeaders.clear();
        optionsAHeaders.add(0, requestLine);
        optionsAHeaders.add(1, cseqHeader);
        optionsAHeaders.add(2, userAgentHeader);
        
        return optionsAHeaders.size();
    }

    /**
     * Second OPTIONS at CSeq 1, with a Digest Authorization line built from realm, nonce,
     * requestUri and computeDigestResponse. It needs password set and the CSeq 0 reply parsed.
     * Returns 4.
     */
    private int buildAuthOptionsRequest() {
        requestLine = "OPTIONS "+requestUri+" "+"RTSP/1.0";
        cseqHeader = "CSeq: 1";

        authorizationHeader = "Authorization: Digest username=\"admin\", realm="+"\""+this.realm+"\""+", "
                        +"nonce="+"\""+this.nonce+"\""+", uri="+"\""+requestUri+"\""+", response="+"\""+computeDigestResponse()+"\"";
        userAgentHeader = "User-Agent: "+this.userAgent;

        optionsBHeaders.clear();
        optionsBHeaders.add(0, requestLine);
        optionsBHeaders.add(1, cseqHeader);
        optionsBHeaders.add(2, authorizationHeader);
        optionsBHeaders.add(3, userAgentHeader);

        return optionsBHeaders.size();
    }

    /**
     * CSeq 2; the SDP in its reply fills mediaInfo. Returns 4.
     */
    private int buildDescribeRequest() {
        requestLine = "DESCRIBE "+requestUri+" "+"RTSP/1.0";
        cseqHeader = "CSeq: 2";
        userAgentHeader = "User-Agent: "+userAgent;
        acceptHeader = "Accept: application/sdp";

        describeHeaders.clear();
        describeHeaders.add(0, requestLine);
        describeHeaders.add(1, cseqHeader);
        describeHeaders.add(2, userAgentHeader);
        describeHeaders.add(3, acceptHeader);
        
        return describeHeaders.size();
    }

    /**
     * SETUP for trackID=v at CSeq 3; it carries no Session line, and its reply sets sessionId.
     * Returns 4.
     */
    private int buildSetupARequest() {
        requestLine = "SETUP "+requestUri+"/trackID=v RTSP/1.0";
        cseqHeader = "CSeq: 3";
        userAgentHeader = "User-Agent: "+userAgent;

        if (this.interleaved) {
            transportHeader = "Transport: RTP/AVP/TCP;unicast;interleaved=0-1";
        } else {
            transportHeader = "Transport: RTP/AVP;unicast;client_port="+this.clientPort+"-"+(this.clientPort+1)+";destination="+getStreamUrl()+";";
        }

        setupAHeaders.clear();
        setupAHeaders.add(0, requestLine);
        setupAHeaders.add(1, cseqHeader);
        setupAHeaders.add(2, userAgentHeader);
        setupAHeaders.add(3, transportHeader);
        
        return setupAHeaders.size();
    }

    /**
     * SETUP for trackID=a at CSeq 4, on the client ports two above those of SETUP A. Returns 5.
     */
    private int buildSetupBRequest() {
        requestLine = "SETUP "+requestUri+"/trackID=a RTSP/1.0";

        cseqHeader = "CSeq: 4";
        userAgentHeader = "User-Agent: "+userAgent;

        if (this.interleaved) {
            transportHeader = "Transport: RTP/AVP/TCP;unicast;interleaved=2-3";
        } else {
            transportHeader = "Transport: RTP/AVP;unicast;client_port="+(this.clientPort+2)+"-"+(this.clientPort+3)+";destination="+getStreamUrl()+";";
        }

        // Uses the sessionId stored from the SETUP A reply.
        sessionHeader = "Session: "+sessionId;

        setupBHeaders.clear();
        setupBHeaders.add(0, requestLine);
        setupBHeaders.add(1, cseqHeader);
        setupBHeaders.add(2, userAgentHeader);
        setupBHeaders.add(3, transportHeader);
        setupBHeaders.add(4, ""+sessionHeader);
        
        return setupBHeaders.size();
    }

    /**
     * CSeq 5, with an open-ended npt range from 0. Returns 5.
     */
    private int buildPlayRequest() {
        requestLine = playMethod+" "+requestUri+" "+"RTSP/1.0";
        cseqHeader = "CSeq: 5";
        userAgentHeader = "User-Agent: "+userAgent;
        sessionHeader = "Session: "+sessionId;
        rangeHeader = "Range: npt=0.000-";

        playHeaders.clear();
        playHeaders.add(0, requestLine);
        playHeaders.add(1, cseqHeader);
        playHeaders.add(2, userAgentHeader);
        playHeaders.add(3, sessionHeader);
        playHeaders.add(4, rangeHeader);
        
        return playHeaders.size();
    }

    /**
     * Destination address written into both UDP SETUP requests.
     */
    public final String getStreamUrl() {
        return (this.useAltAddress ? remoteAddress : serverAddress);
    }

    public final void setNetworkStatus (String sStreamType, String addr, String port) {
        String token = "[setNetworkStatus] sStreamType = "+sStreamType;
        LogManager.onLogStop();
        String rtspLocation = String.format("rtsp://%s:%s/", this.host, this.port);

        if (mediaInfo == null) {
            LogManager.onLogStart();
            return;
        }

        if (sStreamType.equals("XMPP")) {
            mediaInfo.setProfile(Integer.MAX_VALUE);
        } else {
            mediaInfo.selectProfile();
        }

        streamId = mediaInfo.getProfileName();

        if ("TCP".equals(sStreamType) && !NetworkUtils.isBlank(addr)
                && !NetworkUtils.isBlank(port)) {
            requestUri =  "rtsp://"+addr+":"+port+"/"+streamId+"/media.smp";
        } else {
            requestUri =  (rtspLocation + streamId + "/media.smp");
        }

        token = "RTSP_PROFILE = "+requestUri;
        LogManager.onLogStop();
    }

    public final void prepareRequest (String method) {
        if (instance == null) {
            instance = getInstance();
        }

        if (optionsAMethod.equals(method)) {
            result = instance.buildOptionsRequest();
        } else if (optionsBMethod.equals(method)) {
            result = instance.buildAuthOptionsRequest();
        } else if (describeMethod.equals(method)) {
            result = instance.buildDescribeRequest();
        } else if (setupAMethod.equals(method)) {
            result = instance.buildSetupARequest();
        } else if (setupBMethod.equals(method)) {
            result = instance.buildSetupBRequest();
        } else if (playMethod.equals(method)) {
            result = instance.buildPlayRequest();
        } else if (getParameterMethod.equals(method)) {
            result = instance.buildGetParameterRequest().size();
        } else if (teardownMethod.equals(method)) {
            result = instance.buildTeardownRequest().size();
        }
    }

    /**
     * Returns line index of the list last built for method, or an empty string for an unknown
     * name. It reads the singleton directly, so getInstance must have run, and an index at or past
     * that list's size throws.
     */
    public static String getHeader(int index, String method) {
        return "OPTIONS_A".equals(method)     ? instance.optionsAHeaders.get(index) :
               "OPTIONS_B".equals(method)     ? instance.optionsBHeaders.get(index) :
               "DESCRIBE".equals(method)      ? instance.describeHeaders.get(index) :
               "SETUP_A".equals(method)       ? instance.setupAHeaders.get(index)   :
               "SETUP_B".equals(method)       ? instance.setupBHeaders.get(index)   :
               "PLAY".equals(method)          ? instance.playHeaders.get(index)     :
               "GET_PARAMETER".equals(method) ? instance.getParameterHeaders.get(index) :
               "TEARDOWN".equals(method)      ? instance.teardownHeaders.get(index) :
              "";
    }
}
