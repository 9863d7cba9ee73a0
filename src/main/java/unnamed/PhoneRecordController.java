/*
 * Runs recording and playback of a camera stream on the phone through one shared instance. For
 * recording, enqueueVideoFrame queues encoded video, and flushQueues later drains it up to a
 * cut-off timestamp. Along the way it interleaves queued audio in time order and passes both to
 * the MediaStreamManager writer, and the first key frame also saves a thumbnail. For playback, the
 * manager calls onParseMediaFrame, which hands video to a PacketDecoder and decoded PCM audio to
 * the shared audio buffer. Recordings live in numbered directories under the files directory, so
 * the static init must run before any path is built, and recording needs initUser, then
 * setPhoneRecord(true), then initRecording.
 */
package unnamed;

import android.content.Context;

import com.priveria.shc.data.RosterInfo;
import com.priveria.shc.main.live.RendererView;
import com.priveria.shc.mediastream.MediaFrame;
import com.priveria.shc.mediastream.MediaStreamCallback;
import com.priveria.shc.mediastream.MediaStreamLogLevel;
import com.priveria.shc.mediastream.MediaStreamManager;
import com.priveria.shc.mediastream.StreamInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 폰 녹화기능을 담당하는 클래스
 */
public class PhoneRecordController extends MediaStreamCallback implements MediaCallback {

    /**
     * Receives muxing progress and the final output path with its duration; the controller
     * forwards the manager's muxing callbacks here through the listener given to initMuxer.
     */
    public interface MuxingCallback {
        void onProgress(double progress);
        void onFinished(String path, double totalDuration);
    }

    /**
     * Shared controller, created on the first getInstance call; nothing in this class clears it.
     */
    private static PhoneRecordController instance;

    private static String TAG = PhoneRecordController.class.getSimpleName();
    /**
     * Set by init from the Context; every record, playback and mux path is built under filesDir,
     * and MP4 output goes under cacheDir. Until init runs both are empty, so paths start at the
     * separator.
     */
    private static String cacheDir = "";
    private static String filesDir = "";

    /**
     * Set by setPhoneRecord(true) to filesDir plus the current time in ms and cleared by reset;
     * initRecording, the thumbnail and deleteCurrentRecord all use it.
     */
    private String recordDirPath = null;   //폰 녹화파일이 저장될 경로
    private StreamBufferItem audioPipeline = null;
    private RendererView rendererView = null;
    /**
     * Pending encoded video and audio for flushQueues; getInstance, onPlaybackStart and reset
     * empty them.
     */
    private ConcurrentLinkedQueue<EncodedFrame> videoQueue = null;
    public ConcurrentLinkedQueue<AudioPacket> audioQueue = null;

    /**
     * Copies of the latest SPS and PPS frames seen by enqueueVideoFrame; initRecording writes them
     * first so the file starts with the decoder parameters, and reset clears them.
     */
    private EncodedFrame spsFrame = null;
    private EncodedFrame ppsFrame = null;

    /**
     * Reused by getRecordings, which clears and refills it, so a caller holding an earlier result
     * sees it change.
     */
    private ArrayList<MediaItem> recordings = new ArrayList<>();

    /**
     * When false, flushQueues still removes frames from both queues but writes nothing;
     * onRecordingFinished also sets it false.
     */
    public boolean phoneRecording = false;
    // 첫 오디오 프레임의 timestamp 를 기준값으로 설정해야 하는지 여부
    private boolean awaitingFirstAudio = true;
    /**
     * Lets only the first key frame written after reset trigger a thumbnail; it is set even when
     * captureThumbnail returns without saving.
     */
    private boolean captureStarted = false;

    private MediaStreamManager streamManager = null;
    private StreamProfile profile = null;

    private MuxingCallback muxingListener = null;

    // playback
    private PacketDecoder videoSender = null;
    private RosterManager deviceRepo = null;    //대상의 정보를 가져오기 위한 RosterManager instance
    /**
     * Set by reset so onParseMediaFrame drops frames; setPhoneRecord(true) and startPlayback clear
     * it.
     */
    private boolean halted = false;

    public boolean muxing = false;    // 머징 중인 상태

    /**
     * These listeners are called without a null check by onPlaybackStart, onPlaybackFinished and
     * onRecordingFinished, so they must be set first.
     */
    public PlaybackListener playbackListener = null;
    public PhoneRecordListener recordingListener = null;

    private RosterInfo rosterInfo = null;  //녹화된 대상의 데이터
    private String userId = null;

    /**
     * Only its bufferSize is used here, raised in onParseMediaFrame.
     */
    private StreamBufferItem audioClock = null;
    /**
     * Reallocated for each audio frame in onParseMediaFrame at twice the payload length.
     */
    private byte[] pcmBuffer = null;

    /**
     * Fetches the shared buffer, roster and stream manager singletons, creates empty queues and
     * sets verbose manager logging; the fields start null, so each check passes on this single
     * construction.
     */
    private PhoneRecordController() {
        if (audioPipeline == null) {
            audioPipeline = StreamBufferItem.getInstance();
        }

        if (videoQueue == null) {
            videoQueue = new ConcurrentLinkedQueue<>();
        }

        if (audioQueue == null) {
            audioQueue = new ConcurrentLinkedQueue<>();
        }

        if (deviceRepo == null) {
            deviceRepo = RosterManager.getInstance();
        }

        if (audioClock == null) {
            audioClock = StreamBufferItem.getInstance();
        }

        if (streamManager == null) {
            streamManager = MediaStreamManager.getInstance();
            streamManager.setLogLevel(MediaStreamLogLevel.MediaStreamLogLevelVerbose);
            streamManager.testLog("=============  message from Android     =============");
        }
    }

    /**
     * Builds the instance on the first call; every later call empties both frame queues first, so
     * fetching the instance drops any frames not yet flushed.
     */
    public static PhoneRecordController getInstance() {
        if (instance == null) {
            instance = new PhoneRecordController();
        } else {
            if (instance.videoQueue != null) {
                new StringBuilder("clearQueueData mQueueData.size() = ").append(instance.videoQueue.size());
                LogManager.log();
                instance.videoQueue.clear();
            }

            if (instance.audioQueue != null) {
                new StringBuilder("clearQueueData mAudioQueueData.size() = ").append(instance.audioQueue.size());
                LogManager.log();
                instance.audioQueue.clear();
            }
        }

        return instance;
    }

    /**
     * userid 와 프로필정보 전달
     *
     * @param id  대상의 아이디
     * @param p  대상으로 부터 얻은 프로필정보
     */
    public final void initUser(String id, StreamProfile p) {
        LogManager.debug();

        this.userId = id;

        // Roster data supplies the nickname and serial that initRecording writes, and the profile
        // stored next is read by setRendererView and initRecording.
        rosterInfo = deviceRepo.getRosterInfo(id);

        this.profile = p;
    }

    /**
     * The view receives whatever profile is held now, which is null if neither initUser nor
     * initPlayer has set one.
     */
    public final void setRendererView(RendererView v) {
        rendererView = v;
        rendererView.setProfileInfo(profile);
    }

    public final void setPhoneRecord(boolean isPhoneRecord) {
        "setPhoneRecordStatus() isPhoneRecord = ".concat(String.valueOf(isPhoneRecord));
        LogManager.debug();

        // Starting makes a new timestamped record directory and re-enables frame parsing; stopping
        // only asks the manager to finish the file.
        phoneRecording = isPhoneRecord;

        if (isPhoneRecord) {
            halted = false;
            createRecordDir();  //녹화 디렉토리 생성
        } else {
            streamManager.finishRecording();
        }
    }

    //녹화파일이 생성될 디렉토리 생성
    private void createRecordDir() {
        Calendar c = Calendar.getInstance();
        // The name is the current time in ms, e.g. 1234 gives filesDir/1234, and getRecordings
        // later parses this name back as the recording date.
        recordDirPath = filesDir + File.separator + c.getTimeInMillis();
        File folder = new File(recordDirPath);
        if (!folder.exists()) {
            folder.mkdir();
        }
    }

    /**
     * SPS and PPS are cloned because flushQueues removes the queued originals, while initRecording
     * needs them again.
     */
    public final void enqueueVideoFrame(EncodedFrame inFrame) {
        if (inFrame.sps) {spsFrame = (EncodedFrame) inFrame.clone();}
        if (inFrame.pps) {ppsFrame = (EncodedFrame) inFrame.clone();}

        videoQueue.offer(inFrame);
    }

    /**
     * timestamp 이전의 비디오 프레임과, 각 비디오 프레임보다 앞선 오디오 프레임을 녹화 파일에 기록한다.
     *
     * @param timestamp 기준 비디오 timestamp
     */
    final void flushQueues(long timestamp) {
        try {
            // This early return fires only if the queue empties between the size check and the
            // peek.
            if (videoQueue != null && videoQueue.size() > 0) {
                final EncodedFrame f0 = videoQueue.peek();
                if (f0 == null) {
                    return;
                }
            }

            boolean looping = true;
            while (looping) {
                //---------- dequeue a frame
                final EncodedFrame f = videoQueue.peek();

                if (f == null)
                    break;

                // Setting looping to false makes the continue end the loop, leaving this and later
                // frames for another call.
                if (f.timestamp >= timestamp) {
                    // 기준 시점 이후의 프레임은 큐에 남겨둔다
                    looping = false;
                    continue;
                }

                // The frame is removed even when not recording, so video is discarded rather than
                // kept while phoneRecording is false.
                final EncodedFrame frame = videoQueue.poll();

                // 비디오 프레임보다 앞선 오디오를 모두 기록
                while (true) {
                    AudioPacket rtcpPkt0 = audioQueue.peek();
                    // Without a profile the video time cannot be computed, so all audio stays
                    // queued.
                    if (rtcpPkt0 == null || profile == null) { break; }

                    // 오디오 기준 시점으로부터의 경과 시간 (ms, 8kHz)
                    final long sampleSeq = (rtcpPkt0.timestamp - audioPipeline.audioBaseTimestamp) / 8;

                    // 비디오 기준 시점으로부터의 경과 시간 (ms)
                    final long aTime = (frame.timestamp - audioPipeline.firstVideoTimeStamp) / (profile.videoSamplingRate / 1000);

                    // Both sides are in milliseconds. Audio ticks at 8 kHz divide by 8, so 16000
                    // ticks give 2000 ms. Video ticks divide by videoSamplingRate/1000; 90000
                    // gives 90, so 180000 ticks give 2000 ms. Audio is written while it is not
                    // later than the current video frame. The divisor uses integer division: 1300
                    // gives 1, and any rate below 1000 gives 0, which throws and ends the flush.
                    if (aTime - sampleSeq >= 0)
                    {
                        // Audio removed here is dropped if phoneRecording is false.
                        final AudioPacket audioFrame = audioQueue.poll();

                        if (phoneRecording) {
                            streamManager.writeAudioFrame(audioFrame.data, audioFrame.data.length, audioFrame.timestamp);
                            LogManager.debug();
                        }
                    } else {
                        break;
                    }

                }

                // Video is written after all audio at or before its time, so the writer gets both
                // streams in timestamp order.
                if (phoneRecording) {
                    writeVideoFrame(frame);
                }

            }
        } catch (Exception e) {
            // Any exception, including the divide by zero above, ends the flush; the frame being
            // handled is lost and the rest stay queued.
            e.printStackTrace();
        }
    }

    /**
     * Null frames are ignored, which lets initRecording pass SPS/PPS that were never seen; the
     * first key frame after reset triggers captureThumbnail before going to the manager.
     */
    private void writeVideoFrame(EncodedFrame frame) {
        if (frame == null) return;
        byte[] data = frame.data;
        long length = data.length;
        long timestamp = frame.timestamp;
        boolean keyFrame = frame.keyFrame;
        boolean sps = frame.sps;
        boolean pps = frame.pps;

        new StringBuilder("isKeyFrame = ").append(keyFrame).append("  , timestamp = ").append(timestamp).append("  , isSPS = ")
                .append(sps).append("  , isPPS = ").append(pps);
        LogManager.log();

        if (!captureStarted && keyFrame) {
            captureThumbnail();
            captureStarted = true;
        }
        streamManager.writeVideoFrame(data, length, timestamp, keyFrame, sps, pps);
    }

    /**
     * 라이브 화면(recorderview)에서 보이는 화면정보를 복사하여 이미지파일로 저장
     */
    private void captureThumbnail() {
        new StringBuilder("setCapture() isPhoneRecord = ").append(phoneRecording).append("  , mRendererView = ").append(rendererView);
        LogManager.debug();
        // Nothing is saved without a view or while not recording; the file name matches the
        // thumbPath that getRecordings builds.
        if (rendererView == null || !phoneRecording) return;
        rendererView.saveSnapshot(recordDirPath, "phone_record_thumbnail.png");    //라이브 화면을 이미지파일로 저장
    }

    /**
     * Needs recordDirPath from setPhoneRecord(true), plus rosterInfo and profile from initUser, or
     * it throws on null. It registers this object as the recorder callback, then stores owner,
     * sender, serial and the stream formats, and writes the saved SPS and PPS ahead of any frame
     * from flushQueues.
     */
    public final void initRecording(String ownershipInfo, String senderInfo) {
        streamManager.initRecorder(recordDirPath, 30.0D, this);

        String name = rosterInfo.getNickName();
        String serial = rosterInfo.getSerial();
        long width = profile.width;
        long height = profile.height;
        long videoSamplingRate = profile.videoSamplingRate;
        long audioSamplingRate = profile.audioSamplingRate;
        long frameRate = profile.frameRate;

        new StringBuilder("initLibData() name = ").append(name).append("   , serial = ").append(serial)
                .append("   , width = ").append(width).append("   , height = ").append(height)
                .append("   , videoSamplingRate = ").append(videoSamplingRate).append("   , audioSamplingRate = ").append(audioSamplingRate)
                .append("   , frameRate = ").append(frameRate);
        LogManager.debug();

        streamManager.setOwnershipInformation(ownershipInfo, senderInfo, serial);
        streamManager.setAudioInformation(audioSamplingRate, 1L);
        streamManager.setVideoInformation(width, height, videoSamplingRate, frameRate);

        // 녹화 시작 시 저장해 둔 SPS/PPS 프레임을 먼저 기록
        writeVideoFrame(spsFrame);
        writeVideoFrame(ppsFrame);
    }

    /**
     * 녹화된 영상목록을 리스트로 구성
     *
     * @param serial 녹화한 대상의 시리얼정보
     * @return 녹화한 영상 리스트
     */
    public final ArrayList<MediaItem> getRecordings(String serial) {
        // The returned list is the same object on every call.
        recordings.clear();

        String[] recordDirs = NetworkUtils.listFilesReversed(filesDir);

        if (recordDirs != null) {
            // Each child name is treated as a recording directory; one lacking raw_media.strm, or
            // whose stream info shows no video width, is deleted whole.
            for (String dir : recordDirs) {
                try {
                    MediaItem item = new MediaItem();
                    StreamInfo info = getStreamInfo(dir);

                    boolean isValidDir = false;
                    boolean hasVideoContents = false;

                    String[] recordFileList = NetworkUtils.listFilesReversed(filesDir + File.separator + dir);
                    if (recordFileList != null) {
                        for (String file : recordFileList) {
                            if ("raw_media.strm".equals(file)) {
                                isValidDir = true;
                                break;
                            }
                        }
                    }

                    if (info != null && info.getVideoWidth() > 0) {
                        hasVideoContents = true;
                    }

                    if (isValidDir && hasVideoContents) {
                        String _serial = info.getSerial();
                        // A null serial keeps every valid recording; a mismatched one is skipped
                        // but not deleted.
                        if (serial != null && !serial.equals(_serial)) continue;

                        // info is non-null here, so the title always comes from getName.
                        String title = info != null ? info.getName() : "";  //대상 이름
                        String thumbPath = filesDir + File.separator + dir + File.separator + "phone_record_thumbnail.png";    //대상의 썸네일
                        // A name that is not a number throws, is caught below, and the directory
                        // is skipped without deletion; directory 1234 gives timestamp 1234.
                        long date = Long.valueOf(dir.trim());         //녹화된 날짜

                        item.streamInfo = info;
                        item.title = title;
                        // path holds the thumbnail file, not the media directory; initMuxer
                        // rebuilds the media path from timestamp.
                        item.path = thumbPath;
                        item.timestamp = date;

                        recordings.add(item);
                    }else {
                        deleteRecordDir(dir.trim());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return recordings;
    }

    /** 인자로 전달받은 경로의 폴더를 모두 제거한다.
     * @param date
     */
    public static void deleteRecordDir(String date) {
        "deletePhoneRecordFile dirName = ".concat(String.valueOf(date));
        LogManager.debug();
        // The argument is resolved under filesDir, so it must be a directory name like those
        // getRecordings reads, not a full path.
        NetworkUtils.deleteFiles(filesDir + File.separator + date, true);
    }

    /**현재 녹화 디렉토리를 제거한다.*/
    public final void deleteCurrentRecord() {
        new StringBuilder("deletePhoneRecordFile ").append(recordDirPath);
        LogManager.debug();
        String dir = recordDirPath;
        // Nothing is deleted when no record directory was made or reset has cleared it.
        if (dir != null) {
            NetworkUtils.deleteFiles(dir, true);
        }
    }

    /** startMuxing() 수행후에
     * mp4 파일 생성 진행율을 전달한다.
     * @param progress 진행율
     */
    @Override
    public void onMuxingProgress(double progress) {
        "onMuxingProgress : ".concat(String.valueOf(progress));
        LogManager.info();
        // Progress is dropped when initMuxer got no listener.
        if (muxingListener != null) {
            muxingListener.onProgress(progress);
        }
    }

    /** mp4 파일 생성 결과를 전달
     * @param b 성공 여부 (true = 성공)
     * @param filePath 결과 파일 경로
     */
    @Override
    public void onMuxingFinished(boolean b, String filePath, double i) {
        new StringBuilder("onMuxingFinished : ").append(b).append(" ").append(filePath);
        LogManager.info();
        // The success flag b is not passed on; the listener gets the path and duration in both
        // outcomes.
        muxing = false;
        if (muxingListener != null) {
            muxingListener.onFinished(filePath, i);
        }
    }

    @Override
    public void onPlaybackStart(String baseDir, double i) {
        new StringBuilder("onPlaybackStart() basePath = ").append(baseDir).append(", startDuration = ").append(i);
        LogManager.debug();

        // Leftover frames from earlier use are cleared so they do not mix with the played-back
        // stream.
        if (videoQueue != null) {
            videoQueue.clear();
        }

        if (audioQueue != null) {
            audioQueue.clear();
        }

        // playbackListener must be set, or this throws.
        playbackListener.onStartPlayback(i);
    }

    @Override
    public void onParseMediaFrame(MediaFrame mediaFrame) {
        try {
            // Frames are dropped after reset until startPlayback or setPhoneRecord(true) clears
            // halted.
            if(halted) return;
            // Raises the buffer size to a floor of 412 and never lowers it.
            if(audioClock.bufferSize < 412) {
                audioClock.bufferSize = 412;
            }

            if (mediaFrame != null) {
                LogManager.info();
                new StringBuilder("frame.isKeyFrame() = ").append(mediaFrame.isKeyFrame());
                LogManager.info();
                new StringBuilder("frame.getPayloadLength() = ").append(mediaFrame.getPayloadLength());
                LogManager.info();
                new StringBuilder("frame.getTimestamp() = ").append(mediaFrame.getTimestamp());
                LogManager.info();
                new StringBuilder("frame.isVideo() = ").append(mediaFrame.isVideo());
                LogManager.info();
                LogManager.info();
                int length = (int) mediaFrame.getPayloadLength();
                byte[] frameData = new byte[length];
                mediaFrame.getPayload(frameData, length);

                boolean keyFrame = mediaFrame.isKeyFrame();
                long timestamp = mediaFrame.getTimestamp();
                boolean isSPS = mediaFrame.isSpsFrame();
                boolean isPPS = mediaFrame.isPpsFrame();
                boolean isVideo = mediaFrame.isVideo();

                if (isVideo) {
                    // The decoder is made on the first video frame if initPlayer has not made one,
                    // using the current profile.
                    if (videoSender == null) {
                        LogManager.log();
                        videoSender = new PacketDecoder(profile, true, this);
                    }
                    EncodedFrame ef = new EncodedFrame(frameData, keyFrame, timestamp, isSPS, isPPS);
                    // Video goes to the decoder's queue, not videoQueue, so flushQueues never sees
                    // played-back frames.
                    videoSender.frameQueue.offer(ef);
                } else {
                    // PCMU 오디오를 PCM 으로 디코딩
                    {
                        // The payload is read again into a separate array that the PCMU decoder
                        // reads.
                        length = (int) mediaFrame.getPayloadLength();
                        byte[] sampleArr = new byte[length];
                        mediaFrame.getPayload(sampleArr, length);

                        int sampleArrLen = length;
                        // PCMU stores one byte per sample and decoded PCM needs two, so 160
                        // payload bytes give a 320-byte buffer holding 160 16-bit samples.
                        pcmBuffer = new byte[sampleArrLen * 2]; /*2 for shorts*/

                        MediaStreamManager.getInstance().decodePCMUFrame(sampleArr, sampleArrLen, pcmBuffer, pcmBuffer.length);
                        if (pcmBuffer != null) {
                            short [] shorts = NetworkUtils.bytesToShorts(pcmBuffer);
                            final PcmSample samples =
                                    new PcmSample(shorts, pcmBuffer, timestamp);

                            audioPipeline.enqueueAudio(samples);

                            // Only the first audio frame after startPlayback or reset sets the
                            // base timestamp, and flushQueues measures audio from that base.
                            if(awaitingFirstAudio) {
                                // 첫 오디오 프레임의 timestamp 를 기준값으로 설정
                                audioPipeline.setStartTimestamp(timestamp);
                                awaitingFirstAudio = false;
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlaybackFinished(boolean isFinished) {
        "onPlaybackFinished() = ".concat(String.valueOf(isFinished));
        LogManager.info();
        // playbackListener must be set, or this throws.
        playbackListener.onPlaybackFinished(isFinished);
    }

    @Override
    public void onRecordingFinished(double duration) {
        "onRecordingFinished() = ".concat(String.valueOf(duration));
        LogManager.info();
        // Cleared before the listener runs, so flushQueues stops writing; recordingListener must
        // be set.
        phoneRecording = false;
        recordingListener.onRecordingFinished(duration);
    }

    /**
     * Nothing is done for this callback; reset() below holds the controller's own cleanup.
     */
    @Override
    public final void onReset() {

    }

    /**
     * 라이브이외에 녹화된 영상 플레이어 초기화
     *
     * @param context   context
     * @param mediaDir 녹화미디어파일 경로
     */
    public final void initPlayer(Context context, String mediaDir) {
        "======== initPlayer() dirName  =  ".concat(String.valueOf(mediaDir));
        LogManager.debug();

        // mediaDir is a directory name under filesDir, as listed by getRecordings.
        String playPath = filesDir + File.separator + mediaDir;

        streamManager.initPlayer(playPath, this);

        StreamInfo info = getStreamInfo(mediaDir);

        // Roster info is fetched with the stored userId only if initUser has not already set it.
        if (rosterInfo == null) {
            rosterInfo = deviceRepo.getRosterInfo(userId);
        }

        // The profile is filled from the recording before the decoder is made, so a new decoder
        // gets the recording's size and clock.
        applyStreamInfo(context, info);
        LogManager.debug();
        if (videoSender == null) {
            videoSender = new PacketDecoder(profile, true, this);
        }

        "playPath = ".concat(String.valueOf(playPath));
        LogManager.debug();

        new StringBuilder("mMediaStreamManager.isReadyToPlay() = ").append(streamManager.isReadyToPlay());
        LogManager.debug();
    }

    /**
     * 녹화한 동영상정보를 이용하여 프로필정보 설정
     *
     * @param context context
     * @param info    녹화된 동영상 정보
     */
    private void applyStreamInfo(Context context, StreamInfo info) {
        LogManager.info();
        // Without a profile from initUser, one is built from the device model name for userId.
        if (profile == null) {
            String om = deviceRepo.getModelName(userId);
            this.profile = new StreamProfile( context, om);
        }

        if (profile != null) {
            // playbackMode makes selectProfile pick profile 7, and the recording's size, frame
            // rate and video clock then replace the profile's values.
            profile.useAltMode = false;
            profile.playbackMode = true;

            int videoHeight = (int) info.getVideoHeight();
            int videoWidth = (int) info.getVideoWidth();
            int videoFrameRate = (int) info.getVideoFrameRate();
            int videoSamplingRate = (int) info.getVideoSamplingRate();

            profile.height = videoHeight;
            profile.width = videoWidth;
            profile.frameRate = videoFrameRate;
            profile.videoSamplingRate = videoSamplingRate;

            // The audio buffer gets this same profile object, so later changes to it are seen
            // there too.
            audioPipeline.profile = profile;

            new StringBuilder("videoHeight = ").append(videoHeight).append("   ,  videoWidth = ").append(videoWidth)
                    .append("   ,  videoFrameRate = ").append(videoFrameRate).append(", videoSamplingRate = ").append(videoSamplingRate);
            LogManager.debug();
        }
    }

    /**
     * 라이브 이외에 녹화된 영상을 startDuration 에 전달된 시간정보를 이용하여 시작지점부터 재생한다.
     *
     * @param startDuration 조정된 시간정보
     */
    public final void startPlayback(double startDuration) {
        new StringBuilder("start()  mMediaStreamManager.isReadyToPlay() = ").append(streamManager.isReadyToPlay());
        LogManager.debug();
        halted = false;
        // Re-arming this makes the first audio frame of the new run set the audio base timestamp
        // again.
        awaitingFirstAudio = true;

        // If the manager is not ready, nothing starts and no error is reported.
        if (streamManager.isReadyToPlay()) {
            streamManager.startPlay(startDuration);
        }
    }

    /**
     * 녹화 디렉토리의 스트림 정보를 반환한다.
     *
     * @param dirPath 녹화 디렉토리 이름
     * @return 스트림 정보
     */
    public final StreamInfo getStreamInfo(String dirPath) {
        // dirPath is a directory name, resolved under filesDir.
        String playPath = filesDir + File.separator + dirPath;

        return streamManager.getStreamInfo(playPath);
    }

    public final double getCurrentDuration() {
        return streamManager != null ? streamManager.getCurrentDuration() : 0;
    }

    public static void init(Context context) {
        // Directories are read only while either is empty, so later calls keep the first values.
        if (filesDir.isEmpty() || cacheDir.isEmpty()) {
            filesDir = context.getFilesDir().getAbsolutePath();
            cacheDir = context.getCacheDir().getAbsolutePath();
        }

         // Runs on every call, not only the first; cacheDir is also where initMuxer writes MP4
         // files.
         NetworkUtils.deleteFiles(cacheDir, false);
    }

    public final void initMuxer(MediaItem item, MuxingCallback listener) {
        // The item's timestamp rebuilds the directory name; timestamp 1234 and serial ABC read
        // filesDir/1234 and write cacheDir/ABC_ followed by the current ms and .mp4.
        String date = String.valueOf(item.timestamp);
        String serial = item.streamInfo.getSerial();
        String mediaFile = filesDir + File.separator + date;

        String mp4File = cacheDir + File.separator + serial + "_" + System.currentTimeMillis() + ".mp4";

        // Stored here so onMuxingProgress and onMuxingFinished can forward to it.
        muxingListener = listener;

        if (streamManager != null) {
            streamManager.initMuxer(mediaFile, mp4File, this);
        }
    }

    public final void startMuxing() {
        LogManager.debug();

        if (streamManager != null) {
            boolean isReady = streamManager.isReadyToMuxing();
            "isReadyToMuxing ".concat(String.valueOf(isReady));
            LogManager.debug();

            if (isReady) {
                // muxing takes the manager's start result; onMuxingFinished and reset clear it.
                muxing = streamManager.startMuxing();
            }
        }
    }

    public final void cancelMuxing() {
        LogManager.debug();

        if (streamManager != null) {
            streamManager.cancelMuxing();
        }
    }

    public final void cleanUp() {
        if(streamManager != null) {
            streamManager.cleanUp();
        }
    }

    public final boolean stopPlayback() {
        if(streamManager != null) {
            // Returns the manager's stop result, or false when there is no manager.
            return streamManager.stopPlay();
        }
        return false;
    }

    /**
     * Returns the controller to idle: it halts frame parsing, forgets the record directory,
     * thumbnail flag and SPS/PPS, and stops playback. It then releases the decoder, so the next
     * video frame or initPlayer builds a new one, and empties both queues, while phoneRecording,
     * profile and roster info stay as they are.
     */
    public final void reset() {
        LogManager.debug();
        muxing = false;
        halted = true;
        awaitingFirstAudio = true;

        recordDirPath = null;
        captureStarted = false;
        spsFrame = null;
        ppsFrame = null;

        stopPlayback();

        if (videoSender != null) {
            videoSender.release();
            videoSender = null;
        }

        if(videoQueue != null) {
            videoQueue.clear();
        }

        if(audioQueue != null) {
            audioQueue.clear();
        }

        LogManager.debug();
    }


}
