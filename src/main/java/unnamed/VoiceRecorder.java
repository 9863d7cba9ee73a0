/*
 * Records 8 kHz mono 16-bit PCM from the microphone into memory on a background thread, stores it
 * as numbered voice slot files, and plays a slot back or streams it out in encoded chunks.
 * Recording always lands in temporary slot 99 when the record thread ends, and saveVoice then
 * renames that file into the chosen slot. Slot names live in voiceMap and are persisted as a JSON
 * list file next to the audio files. The recordThread, playThread and recordBuffer fields are
 * shared between callers and the worker threads, and starting a new recording or playback first
 * stops the previous one. The voice directory comes from XmppControl's context, so that context
 * must be set before the singleton is first used.
 */
package unnamed;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * VoiceMessage 음성메시지. 최대 10개.
 */
public class VoiceRecorder {
    private static final String TAG = VoiceRecorder.class.getSimpleName();

    /**
     * The map must exist before loadVoiceList runs, because loadVoiceList returns false at once
     * when voiceMap is null.
     */
    private VoiceRecorder() {
        voiceMap = new Hashtable<>();
        loadVoiceList();
    }

    /**
     * Filled lazily and cached by getVoiceDir on first use.
     */
    private String voiceDirPath = null;

    /**
     * 음성 메시지 번호별 이름. 녹음 시작 시 99번 임시 파일에 저장되며, 저장 시 해당 번호로 옮겨짐.
     */
    public Hashtable<Integer, String> voiceMap = null;

    /**
     * VoiceRecorder 클래스 싱글톤 instance를 획득함. 멀티 스레드 환경에서 instance를 정확하게 동기화함.
     * @return if no initialized instance, create and return;
     *         initialized one, return as it is.
     */
    public static VoiceRecorder getInstance() {
        // The JVM initializes Holder, and so builds the instance, only on first access and does so
        // thread-safely, so no explicit locking is needed here.
        return Holder.instance;
    }

    private AudioRecord audioRecord = null;
    private RecordThread recordThread = null;
    /**
     * Points at the buffer of the running record thread, or is null when none is recording;
     * getRecordingDuration reads it from another thread.
     */
    private ByteArrayOutputStream recordBuffer = null;

    /**
     * Cleared only by stopPlaybackThread, so it stays non-null after a playback thread finishes on
     * its own.
     */
    private PlaybackThread playThread = null;


    /**
     * 현재 녹음 중인 버퍼의 길이(초)를 돌려줌. UI 갱신을 위해 호출함.
     */
    public final float getRecordingDuration() {
        // Copied to a local because the record thread can set the field to null at any moment.
        ByteArrayOutputStream buffer = recordBuffer;
        if (buffer != null) {
            byte[] data = buffer.toByteArray();

            // The value is bytes per second: 8000 samples times 2 bytes, so a 32000-byte buffer
            // gives 2.0 seconds.
            float samplesPerSecond = 16000f; // 8000Hz x 2 => because of encoding (2 bytes per sample)
            float dataLength = data.length;
            float duration = dataLength / samplesPerSecond;

            LogManager.debug();
            return duration;
        } else {
            return 0;
        }
    }

    /**
     * 해당 음성 메시지 파일을 참조하여 duration(초)을 돌려줌.
     */
    public final float getDuration(int uniqueId) {
        // The whole file is read only to take its length; for example 48000 bytes divided by 16000
        // gives 3.0 seconds.
        File file = getVoiceFile(uniqueId);
        if (!fileExists(file)) {
            LogManager.debug();
            return 0f;
        }

        byte[] data = readFile(file);

        float duration = data.length / 16000f; // 8000Hz x 2 => because of encoding (2 bytes per sample)
        LogManager.debug();

        return duration;
    }

    /**
     * 해당 음성 메시지에 이름 부여 후 목록 저장.
     */
    public final boolean setVoiceName(int uniqueId, String voiceName) {
        if (voiceMap == null) {
            return false;
        }

        // An existing name for the same slot is overwritten, and the result of rewriting the list
        // file is returned.
        voiceMap.put(uniqueId, voiceName);

        return saveVoiceList();
    }

    /**
     * 해당 음성 메시지를 삭제.
     */
    public final void deleteVoice(int uniqueId) {
        if (voiceMap == null) {
            return;
        }

        // The name is removed before the list is rewritten; removing the last entry makes
        // saveVoiceList delete the list file instead.
        voiceMap.remove(uniqueId);

        saveVoiceList();

        File file = getVoiceFile(uniqueId);
        if (fileExists(file)) {
            file.delete();
        }
    }

    /**
     * 녹음 시작. 녹음 완료 후 저장하기 위해 99번임을 돌려줌.
     */
    public final int startRecording() {
        // Returns at once; file 99 is written only later, when the record thread ends after
        // startOrStopRecording(false, ...) interrupts it.
        startOrStopRecording(true, null);

        return 99;
    }

    /**
     * 녹음된 음성(99번)을 해당 번호로 저장함.
     */
    public final boolean saveVoice(int uniqueId) {
        // rename temp file to target voice file.
        File sourceFile = getVoiceFile(99);

        // File 99 exists only after a record thread has ended with captured data.
        if (!fileExists(sourceFile)) {
            LogManager.error();
            return false;
        }

        File destFile = getVoiceFile(uniqueId);
        // An existing slot file is removed first so the rename replaces it.
        if (fileExists(destFile)) {
            destFile.delete();
        }

        // After a successful rename file 99 is gone, so calling saveVoice again fails until a new
        // recording ends.
        boolean moveResult = sourceFile.renameTo(destFile);
        if (!moveResult) {
            LogManager.error();
        }

        return moveResult;
    }

    /**
     * 해당 번호의 녹음된 음성 재생
     */
    public final boolean playVoice(int uniqueId) {
        // check if target voice file exists
        File voiceFile = getVoiceFile(uniqueId);
        if (!fileExists(voiceFile)) {
            return false;
        }

        // Play mode without a callback; any playback already running is stopped first.
        startPlayback(voiceFile, true, true, null);

        return true;
    }

    /**
     * 녹음된 음성재생 중지
     */
    public final boolean stopPlayback() {
        // Returns true even if the thread already finished, since the field is not cleared on
        // natural completion.
        if (playThread == null) {
            return false;
        }

        // With start false only the stop runs, so the file and mode arguments are not used.
        startPlayback(null, false, true, null);

        return true;
    }

    /**
     * 음성 전송 중지
     */
    public final boolean stopSending() {
        if (playThread == null) {
            return false;
        }

        startPlayback(null, false, false, null);

        return true;
    }


    //region audio record

    private int initAudioRecord() {
        // The same size is returned and used by RecordThread as its read chunk length.
        int bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT
                , bufferSize);

        return bufferSize;
    }

    //endregion


    //region recording thread

    public interface FinishListener {
        void onFinished();
    }

    /**
     * Case trace: a listener with a running thread is attached to that thread and fires when it
     * ends after the interrupt below; stop with a listener and no thread fires it immediately. If
     * start is true and a thread exists, the listener goes to the old thread being stopped, not
     * the new one.
     */
    public final void startOrStopRecording(boolean start, FinishListener l) {
        if (l != null && recordThread != null) {
            recordThread.listener = l;
        } else if (!start && l != null && recordThread == null) {
            l.onFinished();
            return;
        }

        // The current thread is always stopped before a new one may start, so at most one
        // RecordThread is referenced at a time.
        stopRecordThread();

        if (start) {
            recordThread = new RecordThread();
            recordThread.configure(initAudioRecord(), audioRecord);
            recordThread.start();
        }
    }

    /**
     * interrupt only requests the stop; the thread ends later at its next sleep, and the file
     * write in its finally block happens after this method has already returned.
     */
    private void stopRecordThread() {
        try {
            if (recordThread != null) {
                recordThread.interrupt();
                recordThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final class RecordThread extends Thread {

        private AudioRecord audioRecord;
        private int bufferSize;
        FinishListener listener;

        RecordThread() {
        }

        final void configure(int inBufferSize, AudioRecord inAudioRecord) {
            bufferSize = inBufferSize;
            audioRecord = inAudioRecord;
        }

        @Override
        public final void run() {
            // Discards a buffer left by an earlier thread; closing a ByteArrayOutputStream has no
            // effect on its data.
            if (recordBuffer != null) {
                try {
                    recordBuffer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recordBuffer = null;
            }

            // Kept in a local so the finally block saves this thread's data even if a newer thread
            // has already replaced recordBuffer.
            final ByteArrayOutputStream ownBuffer = new ByteArrayOutputStream();
            recordBuffer = ownBuffer;
            try {
                byte[] buffer = new byte[bufferSize];

                audioRecord.startRecording();
                while (true) {
                    // The sleeps are where an interrupt is noticed; an interrupt that arrives
                    // during read leaves the flag set, so the next sleep throws at once.
                    Thread.sleep(1);

                    // A negative error code from read makes the array allocation throw, which ends
                    // recording through the Exception branch.
                    int bufferReadResult = audioRecord.read(buffer, 0, buffer.length);
                    byte[] mByteBuffer = new byte[bufferReadResult];
                    System.arraycopy(buffer, 0, mByteBuffer, 0, bufferReadResult);

                    ownBuffer.write(mByteBuffer);
                    ownBuffer.flush();

                    LogManager.debug();
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                LogManager.info();
                String strOut = "Audio Record Error IOException Message : " + e.getMessage();
                System.out.println(strOut);
            } catch (Exception e) {
                LogManager.info();
                String strOut = "Audio Record Error Exception Message : " + e.getMessage();
                System.out.println(strOut);
            } catch (Throwable e) {
                LogManager.info();
                String strOut = "Audio Record Error Throwable Message : " + e.getMessage();
                System.out.println(strOut);
            } finally {
                // Whatever was captured is written to slot 99, replacing the earlier file; with no
                // data nothing is written and an older file 99 stays.
                File file = getVoiceFile(99);
                int dataLength = ownBuffer.toByteArray().length;

                if (dataLength > 0) {
                    byte[] buffer = new byte[dataLength];
                    System.arraycopy(ownBuffer.toByteArray(), 0, buffer, 0, dataLength);
                    writeFile(file, buffer);
                }

                try {
                    ownBuffer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared only if no newer thread has installed its own buffer in the meantime.
                if (recordBuffer == ownBuffer) {
                    recordBuffer = null;
                }

                try {
                    // Wrapped in try so a failure here still lets the listener be called.
                    audioRecord.stop();
                    audioRecord.release();

                    audioRecord = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The listener runs on this record thread, not on the caller's thread.
                if (listener != null) {
                    listener.onFinished();
                }
            }
        }
    }

    //endregion


    //region playback thread

    public final void startPlayback(File file, boolean start, boolean isPlayMode, MediaControlListener callback) {
        stopPlaybackThread();

        // Any playback already running was stopped above before this new thread is created.
        if (start) {
            playThread = new PlaybackThread(file, isPlayMode);
            // setListener also forces play mode off, so a callback is set only for send mode.
            if (!isPlayMode && callback != null) {
                playThread.setListener(callback);
            }

            playThread.start();
        }
    }

    private void stopPlaybackThread() {
        try {
            if (playThread != null) {

                // The loop checks this flag before each chunk, and the interrupt breaks a sleep in
                // progress.
                playThread.stopRequested = true;
                playThread.interrupt();
                playThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final class PlaybackThread extends Thread {

        private AudioTrack audioTrack = null;
        private byte[] audioData = null;
        private boolean playMode = false;
        private MediaControlListener listener = null;
        boolean stopRequested = false;

        /**
         * The file is read on the caller's thread when the thread object is built.
         */
        PlaybackThread(File file, boolean isPlayMode) {
            audioData = readFile(file);
            this.playMode = isPlayMode;
        }

        public final void setListener(MediaControlListener l) {
            listener = l;
            playMode = false;
        }

        @Override
        public final void run() {
            int audioDataLen = audioData.length;
            try {
                if (playMode) {
                    int internalBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                            AudioFormat.ENCODING_PCM_16BIT);

                    audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, internalBufferSize * 4, AudioTrack.MODE_STREAM);
                }

                // 8000 bytes is 0.5 s of audio. Example: with 20000 bytes, chunks start at 0 and
                // 8000; at 16000 the next offset 24000 exceeds 20000, so the last 4000 bytes are
                // dropped.
                int bufferSize = 8000;

                int startOffset = 0;

                while (!stopRequested && startOffset < audioDataLen) {
                    int nextOffset = startOffset + bufferSize;

                    // send complete (a trailing partial buffer is neither played nor sent)
                    if (nextOffset > audioDataLen) {
                        // Marks completion so the check after the loop does not notify a second
                        // time.
                        stopRequested = true;
                        LogManager.info();
                        if (listener != null) {
                            listener.onAudioSendStopped();
                        }
                        return;
                    }

                    byte[] audioBuffer = new byte[bufferSize];

                    // 버퍼에 데이터 복사
                    System.arraycopy(audioData, startOffset, audioBuffer, 0, bufferSize);
                    // playOrSend
                    if (playMode) {
                        audioTrack.write(audioBuffer, 0, bufferSize);
                        audioTrack.play();

                        sleep(10);
                    } else {
                        LogManager.info();

                        // Sized to half the chunk, 4000 bytes, and passed to Codec.encode as the
                        // output array.
                        byte[] encoded = new byte[audioBuffer.length / 2];
                        try {
                            // An interrupt here is caught locally, so this chunk is still sent and
                            // the loop ends on the stopRequested check.
                            Thread.sleep(1);
                            Codec adpcmCodec = new Codec();
                            Codec.encode(audioBuffer, audioBuffer.length, encoded);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        try {
                            if (listener != null) {
                                listener.handleBytes(encoded);

                                LogManager.info();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 음성전송 간 딜레이 조절
                        sleep(500);
                    }

                    startOffset = nextOffset;
                    LogManager.debug();
                }

                // Reached when the data ends exactly on a chunk boundary or is empty; an external
                // stop sends no callback.
                if (!stopRequested) {
                    LogManager.info();
                    if (listener != null) {
                        listener.onAudioSendStopped();
                    }
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Only play mode creates a track, so send mode skips this cleanup.
                if (audioTrack != null) {
                    audioTrack.flush();
                    audioTrack.stop();
                    audioTrack.release();
                    audioTrack = null;
                }
                playMode = false;
            }
        }
    }

    //endregion


    //region file system accessor

    private File getVoiceListFile() {
        // The list file sits in the same directory as the slot files.
        String filePath = getVoiceDir() + "/shcmobile_voice.list";

        LogManager.debug();

        return new File(filePath);
    }

    final File getVoiceFile(int voiceKey) {
        String dir = getVoiceDir();
        // For example, key 3 gives ".../shcmobile_voice_file3.bin", and the temporary recording
        // uses key 99.
        String filePath = dir + "/shcmobile_voice_file" + voiceKey + ".bin";

        LogManager.debug();

        return new File(filePath);
    }

    /**
     * exist check before read files.
     */
    static boolean fileExists(File file) {
        return ((file != null) && file.exists());
    }

    /**
     * delete existing file before write.
     */
    private static boolean writeFile(File file, byte[] data) {
        if (file == null || data == null) {
            return false;
        }

        // A failure of createNewFile is only logged; opening the stream below then decides the
        // result.
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(data);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns null when the file is null or missing; if reading throws after allocation, the
     * allocated array is still returned.
     */
    private static byte[] readFile(File file) {
        if (file == null) {
            return null;
        }

        if (!file.exists()) {
            return null;
        }

        byte[] data = null;

        try {
            FileInputStream fis = new FileInputStream(file);
            try {
                data = new byte[(int) file.length()];
                fis.read(data);
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    private boolean saveVoiceList() {
        if (voiceMap == null) {
            return false;
        }

        // An empty map deletes the list file and returns false.
        if (voiceMap.size() == 0) {
            File listFile = getVoiceListFile();
            if (fileExists(listFile)) {
                listFile.delete();
            }
            return false;
        }

        JSONObject jsonObj = new JSONObject();

        try {
            // Keys are written as decimal strings, which loadVoiceList reads back as "0" to "9".
            for (Integer key : voiceMap.keySet()) {
                jsonObj.put(key.toString(), voiceMap.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String listStr = jsonObj.toString();

        LogManager.debug();

        File file = getVoiceListFile();
        boolean result = writeFile(file, listStr.getBytes());
        if (!result) {
            LogManager.debug();
            LogManager.debug();

            return false;
        }

        return true;
    }

    private boolean loadVoiceList() {
        if (voiceMap == null) {
            return false;
        }

        File file = getVoiceListFile();
        if (!fileExists(file)) {
            return false;
        }

        byte[] data = readFile(file);
        if (data == null) {
            LogManager.error();
            return false;
        }

        String jsonString = new String(data);

        LogManager.debug();

        try {
            JSONObject json = new JSONObject(jsonString);

            // Only slots 0 to 9 are loaded; a missing key throws inside getString and is skipped,
            // and other keys are ignored. The method returns true even when the JSON fails to
            // parse.
            for (int i = 0; i < 10; i++) {
                String key = String.valueOf(i);
                String value = null;
                try {
                    value = json.getString(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (value != null) {
                    voiceMap.put(i, value);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    private String getVoiceDir() {
        if (voiceDirPath == null) {
            // Relies on XmppControl's context being set; getDir creates the directory, so the
            // mkdir below usually returns false and only logs.
            voiceDirPath = XmppControl.getInstance().context.getDir("voice", Context.MODE_PRIVATE).getAbsolutePath();

            File dir = new File(voiceDirPath);
            if (!dir.mkdir()) {
                LogManager.debug();
            }
        }

        return voiceDirPath;
    }

    //endregion


    //region helper for initialization of singleton

    private static final class Holder {
        /**
         * Built on first getInstance call; the constructor reads the list file, so the context
         * must already be available.
         */
        static final VoiceRecorder instance = new VoiceRecorder();
    }

    //endregion
}
