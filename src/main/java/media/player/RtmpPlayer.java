/*
 * Captures 16 kHz mono 16-bit PCM from an AudioRecord on its own thread and hands each filled
 * buffer to the onAudioData hook, reporting whether capture began through onStatus. initRecording
 * builds the recorder and starts a RecordThread, which starts capture and keeps reading until
 * stopRecording clears its flag or another thread replaces it; stopRecording then stops and
 * releases the recorder. The lock serializes reads against recorder release and re-creation, so a
 * read never runs on a released AudioRecord. Outgoing text goes through a lazily built TextSender,
 * and incoming frames are passed to b.
 */
package media.player;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Process;

import app.annotation.AnnoBase;
import app.broadcast.TextSender;

import com.gensee.utils.GenseeLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

public class RtmpPlayer extends PlayerBase implements TextSender.EventCallback {
    public static final String TAG = "RtmpPlayer";
    /**
     * Thread currently allowed to read; a RecordThread keeps looping only while it is the one
     * stored here.
     */
    public RecordThread recordThread;
    /**
     * Guards audioRecord: reads, releases and re-creation all happen while holding it.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public AudioRecord audioRecord = null;
    /**
     * Set by initRecording from AudioRecord.getMinBufferSize; also sizes each RecordThread read
     * buffer, so one read returns at most this many bytes.
     */
    public int minBufferSize = 0;

    public class RecordThread extends Thread {
        /**
         * Cleared by stopRecording to end the read loop; set only after the first read returned
         * data, which is what isRecording reports.
         */
        public boolean recording = false;
        public DataOutputStream output;
        public byte[] audioBuffer;

        public RecordThread() {
        }

        /**
         * Writes only when an output stream is attached; an IOException is printed and those bytes
         * are dropped.
         */
        public void writeData(byte[] data, int off, int len) {
            if(this.output != null) {
                try {
                    this.output.write(data, off, len);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void run() {
            int num;
            try {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            } catch (Exception e) {
                GenseeLog.e("RtmpPlayer", e.getMessage());
            }

            // Its return value is ignored; only the first read below decides between status 1 and
            // status 3.
            RtmpPlayer.this.startRecording();
            this.audioBuffer = new byte[RtmpPlayer.this.minBufferSize];
            byte[] buffer = this.audioBuffer;
            if(buffer == null) {
                return;
            }
            // The first read decides the outcome: a positive count reports status 1 and enters the
            // loop, while zero or a negative AudioRecord error code reports status 3 and ends the
            // thread.
            num = RtmpPlayer.this.recordAudio(audioBuffer);
            if(num > 0){
                RtmpPlayer.this.onStatus(1);
                recording = true;
                RtmpPlayer.this.onAudioData(this.audioBuffer, num);
                // Exits when stopRecording clears recording or nulls recordThread, or when
                // initRecording installs a newer thread; reads of zero or negative size are
                // skipped rather than ending the loop.
                while (recording && RtmpPlayer.this.recordThread == this) {
                    final int size = RtmpPlayer.this.recordAudio(this.audioBuffer);
                    if (size > 0) {
                        RtmpPlayer.this.onAudioData(this.audioBuffer, size);
                    }
                }
            } else {
                RtmpPlayer.this.onStatus(3);
                GenseeLog.e(TAG, "run startRecording failed");
            }
        }
    }
    public RtmpPlayer() {
        f(0);
    }

    @Override
    public void sendMessage(String text) {
        // Does nothing while K is null; otherwise the TextSender is created once, with this player
        // as its callback, and reused for every later message.
        if (K == null) {
            return;
        }

        if (L == null) {
            L = new TextSender(this);
        }

        L.send(text);
    }

    @Override
    public void onMessage(AnnoBase frame) {
        b(frame);
    }

    /**
     * Reads up to b.length bytes under the lock; returns 0 when no recorder exists or the read
     * throws, otherwise AudioRecord.read's result, which may be a negative error code.
     */
    public int recordAudio(byte[] b) {
        int readBytes = 0;
        lock.lock();
        try {
            if (audioRecord == null){
                return 0;
            }

            readBytes = audioRecord.read(b, 0, b.length);
        } catch(Exception e){
            GenseeLog.e(TAG, "recordAudio " + e.toString());
        } finally {
            lock.unlock();
        }
        return readBytes;
    }

    public boolean isRecording() {
        return (recordThread != null && recordThread.recording);
    }

    /**
     * 初始化录音相关内容
     *
     * @return 1成功 3不能初始化
     */
    public int initRecording(int sourceType) {
        GenseeLog.a(TAG, "initRecording + "+lock.isLocked());
        lock.lock();
        int ret = 1;
        // Computed before the recorder is built so the same value sizes both the recorder's
        // internal buffer and RecordThread's read buffer.
        minBufferSize = AudioRecord.getMinBufferSize(16000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Releasing the previous recorder under the lock keeps a read in progress from touching it
        // mid-release.
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        try {
            audioRecord = new AudioRecord(
                    7, 16000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
        } catch (Exception e) {
            GenseeLog.e(TAG, "AudioRecord init fail " + e.toString());
            // A constructor failure leaves audioRecord null and skips starting a thread, so the
            // caller gets 3.
            ret = 3;
        } finally {
            lock.unlock();
        }

        if (ret == 1) {
            // Each call starts a new thread; one started before ends its loop once recordThread is
            // another one.
            recordThread = new RecordThread();
            GenseeLog.a(TAG,"recThread id = "+recordThread.getId()+" hashcode = "+recordThread.hashCode());
            recordThread.start();
        }
        return ret;
    }

    /**
     * Called from RecordThread without the lock; returns -1 when the recorder is in a state that
     * rejects starting, otherwise 0.
     */
    public int startRecording() {
        int ret = 0;
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e1) {
            ret = -1;
            e1.printStackTrace();
        }
        return ret;
    }

    public int stopRecording() {
        GenseeLog.a(TAG, "stopRecording");
        int ret = 0;
        // The flag is cleared and recordThread nulled before taking the lock, so the loop exits
        // after its current read; the lock then waits for that read to finish before stopping.
        if (recordThread != null){
            recordThread.recording = false;
        }
        recordThread = null;

        lock.lock();
        try {
            if (audioRecord != null) {
                int state = audioRecord.getRecordingState();
                if (state == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
            } else {
                GenseeLog.a(TAG, "stopRecording rec is null");
            }
        } catch (IllegalStateException e1) {
            ret = -1;
            e1.printStackTrace();
        } finally {
            // Release sits in finally so the recorder is dropped even when stop throws, in which
            // case ret stays -1.
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            lock.unlock();
            GenseeLog.a(TAG, "stopRecording ret = " + ret);
        }
        return ret;
    }

    /**
     * Empty hook called on the record thread with each buffer and its valid byte count; the same
     * array is refilled by the next read.
     */
    public void onAudioData(byte[] data,int len){

    }

    /**
     * Empty hook: receives 1 after the first successful read and 3 when that read fails.
     */
    public void onStatus(int code){

    }

    /**
     * Forwards to the current record thread and does nothing when none exists.
     */
    public void writeData(byte[] data,int off,int len){
        if(recordThread!=null){
            recordThread.writeData(data,off,len);
        }
    }
}
